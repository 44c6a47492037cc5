package configs

import android.content.pm.PackageManager
import android.provider.Settings
import app.locator.UserDatabaseHolder
import com.zm.base.BaseApplication
import entity.UserInfoEntity
import kit.core.common.app.AgreementManager
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The app's identity and state flags. The user's values come from the signed-in (online) user
 * in Room; the rest are kept in the one preference store (configs.getPrefs) under the keys below.
 */
object Constants {
    /** Audit ("hw") state: 1 while the app is under store review, set from the server's HW state. */
    const val KEY_HW_STATE = "hw_state"
    const val KEY_CHANNEL = "channel"

    @JvmField
    val settings = this

    @JvmField
    val appSettings = this

    @JvmField
    var isOpenAppSE = false

    /**
     * Starts true. The value is atomic, so threads see each other's updates.
     */
    @JvmField
    val isOpen = AtomicBoolean(true)

    private fun context() = BaseApplication.getContext()

    /**
     * Every read of uid, userName, inviteCode or isLogin queries Room again. Nothing is cached
     * here.
     */
    private fun user(): UserInfoEntity? = UserDatabaseHolder.getInstance().database.userInfoDao().getOnlineUser()

    val ver: String get() = versionName()

    /**
     * The getter is renamed so it does not clash with fun getQid().
     */
    @get:JvmName("qidValue")
    val qid: String get() = qid()

    /**
     * The getter is renamed so it does not clash with fun getUid().
     */
    @get:JvmName("uidValue")
    val uid: Int get() = uid()

    val tag: String get() = channel()

    val loggedIn: Boolean get() = isLogin()

    /**
     * Unset reads as 0.
     */
    val gender: Int get() = getPrefs().getInt("gender", 0)

    fun versionName(): String =
        context().packageManager.getPackageInfo(context().packageName, 0).versionName ?: ""

    fun getVersion() = versionName()

    fun version() = versionName()

    fun appVersion() = versionName()

    fun appId(): String = context().packageName

    /**
     * With no stored channel the answer is "official".
     */
    fun channel(): String = getPrefs().getString(KEY_CHANNEL, null) ?: "official"

    fun qid() = channel()

    fun getQid() = channel()

    /** This install's own id, made once and kept. */
    fun udi(): String = getPrefs().getString("udi", null)
        ?: UUID.randomUUID().toString().also { getPrefs().edit().putString("udi", it).apply() }

    fun getUdi() = udi()

    fun uuid() = udi()

    fun getUuid() = udi()

    /**
     * ANDROID_ID, or an empty string when the system gives none.
     */
    fun deviceId(): String = Settings.Secure.getString(context().contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    fun getDeviceId() = deviceId()

    /** Apps can't read the IMEI; the server gets none. */
    fun imei() = ""

    fun getImei() = imei()

    /**
     * No online user gives 0.
     */
    fun uid(): Int = user()?.id ?: 0

    fun getUid() = uid()

    fun currentUserId() = uid()

    fun getCurrentUserId() = uid()

    fun userName(): String = user()?.user_name ?: ""

    fun nickname() = userName()

    fun getNickname() = userName()

    fun inviteCode(): String = user()?.inviteCode ?: ""

    fun getInviteCode() = inviteCode()

    /** Signed in with an account, not as the tourist (member 0) the app starts as. */
    fun isLogin(): Boolean = (user()?.member ?: 0) != 0

    fun isLoggedIn() = isLogin()

    fun isGuest() = !isLogin()

    /** The phone page signs a guest in, and binds a phone for a signed-in user. */
    fun isLoginMode() = isGuest()

    fun isRevealEnabled() = isLogin()

    /**
     * Only the stored value 1 means audit. A missing key reads as 0.
     */
    fun isAuditMode(): Boolean = getPrefs().getInt(KEY_HW_STATE, 0) == 1

    /**
     * This and the following flags all follow isAuditMode, so changing KEY_HW_STATE moves them
     * together.
     */
    fun isInitComplete() = isAuditMode()

    fun isHwTheme() = isAuditMode()

    fun isRestricted() = isAuditMode()

    fun isVipEntryHidden() = isAuditMode()

    fun skipAdUnlock() = isAuditMode()

    fun isYouth(): Boolean = getPrefs().getBoolean("youth_mode", false)

    fun isAgreementRequired(): Boolean = !AgreementManager.isAgreed(context())

    fun isNewUserReported(): Boolean = getPrefs().getBoolean("new_user_reported", false)

    fun setNewUserReported(reported: Boolean) = getPrefs().edit().putBoolean("new_user_reported", reported).apply()

    /**
     * With no meta-data or no UMENG_APPKEY entry the answer is "".
     */
    fun getAppKey(): String = context().packageManager
        .getApplicationInfo(context().packageName, PackageManager.GET_META_DATA).metaData?.getString("UMENG_APPKEY") ?: ""

    /** WeChat open-platform app id and secret: the system property of the key, else the preference. */
    fun wxAppId(): String = System.getProperty("wx_app_id") ?: getPrefs().getString("wx_app_id", null) ?: ""

    /**
     * As with wxAppId, a set system property wins over the preference.
     */
    fun wxSecret(): String = System.getProperty("wx_secret") ?: getPrefs().getString("wx_secret", null) ?: ""

    fun clipLabel(): String = context().applicationInfo.loadLabel(context().packageManager).toString()

    /** The bound phone goes on the signed-in user, where the my-center page reads it. */
    fun savePhone(phone: String) = user()?.let {
        // This runs only when an online user exists. With none, the phone is not kept anywhere and
        // null is returned.
        it.bingPhone = phone
        UserDatabaseHolder.getInstance().database.userInfoDao().updateUserInfo(it)
    }

    fun saveBoundOpenId(openId: String) = getPrefs().edit().putString("bound_open_id", openId).apply()

    /**
     * A null value removes the key, as putString with null does.
     */
    fun saveWxOpenId(openId: String?) = getPrefs().edit().putString("wx_open_id", openId).apply()

    fun saveWxAccessToken(token: String?) = getPrefs().edit().putString("wx_access_token", token).apply()
}
