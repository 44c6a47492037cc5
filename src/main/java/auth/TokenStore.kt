package auth

import android.content.Context
import app.locator.UserDatabaseHolder

/** The user's API token: the one the server gave the signed-in (online) user kept in Room. */
object TokenStore {
    @JvmField
    val instance = this

    /**
     * With no online user, or a null token, this returns an empty string.
     */
    @Suppress("UNUSED_PARAMETER")
    fun getToken(context: Context): String =
        UserDatabaseHolder.getInstance().database.userInfoDao().getOnlineUser()?.token ?: ""
}
