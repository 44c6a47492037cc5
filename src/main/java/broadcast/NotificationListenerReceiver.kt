package broadcast

/** Whether the app was opened for a pending unlock (a locked chapter met in the player). */
object NotificationListenerReceiver {
    /**
     * Starts false in each process. Only setPendingOpen changes it.
     */
    @Volatile
    var pendingOpen = false
        private set

    @JvmStatic
    fun setPendingOpen(pending: Boolean) {
        pendingOpen = pending
    }
}
