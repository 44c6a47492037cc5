package core.common.base.state

/** Whether the splash shown on a return to the app (a hot start) has finished. */
object HotStartState {
    /**
     * Volatile so a change made on one thread is seen on the others. Outside code writes it only
     * through setFinished.
     */
    @Volatile
    @JvmStatic
    var isFinished = false
        private set

    @JvmStatic
    fun setFinished(finished: Boolean) {
        isFinished = finished
    }
}
