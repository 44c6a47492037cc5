package androidx.fragment.app

/** Reaches FragmentManager's package-private state reset, so commits after onSaveInstanceState don't fail. */
object FragmentMgrHelper {
    /**
     * Clears the saved-state flag. Call it before a commit that may come after
     * onSaveInstanceState.
     */
    @JvmStatic
    fun noteStateNotSaved(fragmentManager: FragmentManager) {
        fragmentManager.noteStateNotSaved()
    }
}
