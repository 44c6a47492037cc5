package app.session

/** The account session of this process: when the user last signed in with an account. */
object UserSessionManager {
    /**
     * 0 until the first sign-in in this process. It isn't stored across processes.
     */
    @Volatile
    var loginTime = 0L
        private set

    fun onLogin() {
        loginTime = System.currentTimeMillis()
    }
}
