/*
 * Keeps the app's current user in step with the server: it creates a tourist identity, logs in by
 * phone or WeChat, binds WeChat or a phone number, refreshes VIP status, deletes the account and
 * sends feedback. Each flow sends a request through Kue and parses the reply into an entity. It
 * then writes Room through database, where the online flag marks the current row, and notifies
 * observers through the constructor's Observable, LoginLiveData, WxBindStateLiveData,
 * PhoneLoginFailLiveData or LiveDataExt.update(1). Calls built with setSynch(true) return their
 * result to the caller, who waits for it; the others answer in onSuccess/onError callbacks. The
 * WeChat flows first trade the OAuth code for openid and access_token over plain OkHttp, then
 * forward them to the server from the OkHttp callback thread.
 */
package com.ixvatia.module.mine.repository

import android.text.TextUtils
import android.util.Log
import androidx.core.content.edit
import network.ApiEndpoints
import app.session.UserSessionManager
import com.ixvatia.module.mine.component.LogoutTipsDialog
import com.ixvatia.module.mine.livadata.PhoneLoginFailLiveData
import com.ixvatia.module.mine.service.MineService
import com.jeremyliao.liveeventbus.core.Observable
import com.umeng.analytics.MobclickAgent
import com.zm.base.BaseActivity
import com.zm.base.Kue
import com.zm.base.util.ToastUtils
import configs.Constants
import configs.kueOf
import configs.parseResponse
import configs.prefsOf
import configs.responseCode
import configs.responseMessage
import entity.BaseEntity
import entity.UserInfoEntity
import entity.VipInfoEntity
import livedata.CoinInfoLiveData
import livedata.LoginLiveData
import livedata.WxBindStateLiveData
import app.locator.UserDatabaseHolder
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import repository.UserDatabase
import state.LiveDataExt
import state.LoginStateStore
import app.util.Logger as AppLogger
import java.io.IOException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 用户信息仓库类
 */
class UserInfoRepository(private val liveData: Observable<UserInfoEntity>) {

    // 数据库延迟加载
    val database: UserDatabase by lazy {
        // The holder's database is fetched on first use, so building the repository does not open
        // Room.
        UserDatabaseHolder.getInstance().database
    }

    // 账号已注销的提示弹窗
    private val logoutTipsDialog = LogoutTipsDialog.getInstance()
    
    // 同步请求绑定微信
    private fun sendToServerForBind(openId: String, accessToken: String, type: String): BaseEntity? {
        // Synchronous, so it blocks the thread it runs on; bindWechatByCode calls it from OkHttp's
        // callback thread.
        val baseEntity = Kue.get().kueOf().request {
            setBaseURL(ApiEndpoints.baseUrl.getUrl())
            setUrl("common/bind/wx")
            setSynch(true)
            setData(mapOf(
                "udi" to Constants.getUdi(),
                "open_id" to openId,
                "access_token" to accessToken,
                "type" to type.toInt()
            ))
        }?.parseResponse(UserInfoEntity::class.java)
        // The bound openid is stored only on errorCode 0; a null reply fails this check too.
        if (baseEntity?.errorCode == 0) {
            Constants.saveBoundOpenId(openId)
        }
        // Posted whatever the outcome, including null, so the bind screen always hears back once
        // the request finishes.
        WxBindStateLiveData.postValue(baseEntity)
        return baseEntity
    }
    
    private fun showLogoutTips() {
        try {
            // The dialog instance is shared, so an earlier showing is dismissed first; showing an
            // already added fragment again would throw.
            if (logoutTipsDialog.isAdded) {
                logoutTipsDialog.dismissAllowingStateLoss()
            }
            logoutTipsDialog.setMessage("该账号已注销，如有疑问请联系在线客服")
            // Any Throwable from showing, such as when the current activity cannot host a
            // fragment, is swallowed and the tip is simply skipped.
            logoutTipsDialog.show(BaseActivity.activity.supportFragmentManager, "shoesAddition")
        } catch (t: Throwable) {

        }
    }

    /**
     * Blocks until the server answers; returns null when no reply could be parsed, and saves the
     * phone locally only on errorCode 0.
     */
    fun bindPhoneNumber(phoneNumber: String, code: String): BaseEntity? {
        val baseEntity = Kue.get().kueOf().request {
            setBaseURL(ApiEndpoints.baseUrl.getUrl())
            setUrl("common/bind/phone")
            setSynch(true)
            setData(mapOf(
                "udi" to Constants.getUdi(),
                "phone" to phoneNumber,
                "code" to code
            ))
        }?.parseResponse(BaseEntity::class.java)
        if (baseEntity?.errorCode == 0) {
            Constants.savePhone(phoneNumber)
        }
        return baseEntity
    }

    /**
     * Exchanges the WeChat OAuth code for openid and access_token, then binds them on the server.
     * A network failure or an unreadable reply posts null to WxBindStateLiveData.
     */
    fun bindWechatByCode(code: String,type: String){
        val tokenUrl = "${ApiEndpoints.WX_API}sns/oauth2/access_token?appid=${Constants.wxAppId()}&secret=${Constants.wxSecret()}&code=${code}&grant_type=authorization_code"
        // HttpUrl.parse returns null for a URL it cannot read, and the !! then throws on the
        // caller's thread before anything is enqueued.
        val httpUrl = HttpUrl.parse(tokenUrl)
        val urlBuilder = httpUrl!!.newBuilder()
        val client = OkHttpClient()
        val request: Request = Request.Builder()
            .url(urlBuilder.build())
            .get()
            .build()

        val call: Call = client.newCall(request)
        call.enqueue(object : Callback{
            override fun onResponse(call: Call, response: Response) {
                try {
                    // With a null body nothing is posted to WxBindStateLiveData at all.
                    if(response.body()!=null){
                        //返回数据
                        val body = response.body()?.string()
                        val respJson = JSONObject(body)
                        // getString throws JSONException when the key is missing, and an empty
                        // body makes the JSONObject constructor throw; both reach the catch and
                        // post null.
                        val wechatOpenId = respJson.getString("openid")
                        val wechatAccessToken = respJson.getString("access_token")
                        if(!TextUtils.isEmpty(wechatOpenId) && !TextUtils.isEmpty(wechatAccessToken)){
                            // The server bind runs before the token is saved locally, so if it
                            // throws, neither openid nor access_token is stored.
                            sendToServerForBind(wechatOpenId, wechatAccessToken, type)
                            Constants.saveWxOpenId(wechatOpenId)
                            Constants.saveWxAccessToken(wechatAccessToken)
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    WxBindStateLiveData.postValue(null)
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                WxBindStateLiveData.postValue(null)
            }

        })

    }

    /**
     * Returns the server's reply directly, so the caller waits for it; a non-zero code or no reply
     * yields the fixed fallback text.
     */
    fun getContractQQ(): String {
        val response = Kue.get().kueOf().requestSync {
            setBaseURL(ApiEndpoints.baseUrl.getUrl())
            setUrl("common/config/get?config=powerful")
            setSynch(true)
        }

        // A null response also makes this comparison true and returns the fallback. Past this
        // line response is non-null. A reply without a "data" key throws JSONException to the
        // caller.
        if (response?.responseCode() != 0) {
            return "加qq:123456789"
        }

        val jObj = JSONObject(response.data)

        return jObj.getString("data")
    }

    /**
     * Asynchronous; network errors are ignored and nothing is updated.
     */
    fun getVipInfo() {
        Kue.get().kueOf().request {
            setBaseURL(ApiEndpoints.baseUrl.getUrl())
            setUrl("common/user/vip_info")
            onSuccess {
                try {
                    val resCode = it.responseCode()
                    if (resCode == 0) {
                        val resData = it.parseResponse(VipInfoEntity::class.java)
                        // Only is_vip == 1 touches the database: the online row gets member 2 and
                        // the server's expiration time. A non-VIP reply leaves the row as it was.
                        if(resData.is_vip == 1){
                            var user: UserInfoEntity? = UserDatabaseHolder.getInstance().database.userInfoDao().getOnlineUser()

                            user?.member = 2
                            user?.vip_expiration_time = resData.vip_expiration_time

                            UserDatabaseHolder.getInstance().database.userInfoDao().updateUserInfo(user)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Outside the try, so screens are told to reload after every successful reply,
                // even when the code was non-zero or parsing threw.
                LiveDataExt.update(1)
            }
            onError { }
        }
    }

    /**
     * 初始化用户信息 - 创建游客身份
     */
    fun initTourist(): Boolean {
        // Stays false unless the synchronous request returned a reply that parsed, which is the
        // only path that sets it.
        var ret = false
        Kue.get().kueOf().let { http ->
            http.request {
                setBaseURL(ApiEndpoints.baseUrl.getUrl())
                setUrl("common/login/temp")
                setSynch(true)
                setData(mapOf(
                    "udi" to Constants.getUdi()
                ))
            }?.parseResponse(UserInfoEntity::class.java)?.let { userEntity ->
                ret = true
                // A tourist has member 0; logOutToTourist relies on this value to recognise that
                // the user is already a tourist.
                userEntity.member = 0
                userEntity.online = 1
                MineService.saveUser(userEntity)
                // 先清空数据库表再插入，不做更新
                database.userInfoDao().deleteAll()
                // After deleteAll the table holds only this tourist row, so getOnlineUser finds
                // it.
                database.userInfoDao().insert(userEntity)
                this.liveData.post(userEntity)
                // 游客初始化成功
                LoginStateStore.setJumpFlag(false)

                LiveDataExt.update(1)

                // 有邀请码且需要刷新时，在后台处理邀请信息
                var refreshRWXI = Kue.get().prefsOf().getBoolean("refreshRWXI", false)
                // The invitation payload is stored as JSON text; when it is absent or empty, the
                // refresh flag is reset so a stale true cannot linger.
                val invitationCodeStr = Kue.get().prefsOf().getString("invitationCode","")
                if (invitationCodeStr.isNullOrEmpty()) {
                    Kue.get().prefsOf().edit { putBoolean("refreshRWXI", false)  }
                } else {
                    // A stored payload that is not valid JSON throws out of initTourist, after the
                    // tourist has already been saved and posted.
                    val rwxi = JSONObject(invitationCodeStr)
                    if(refreshRWXI == true){
                        // The flag is cleared before the coroutine starts, so a second initTourist
                        // call cannot send the same invitation twice.
                        Kue.get().prefsOf().edit { putBoolean("refreshRWXI", false)  }
                        GlobalScope.launch {
                            handleInvitation(rwxi)?.let { baseEntity ->
                                if (baseEntity.errorCode == 0) {
                                    // On errorCode 0 the coin balance is reloaded, and
                                    // refreshFlags is set for other screens to read.
                                    CoinInfoLiveData.fetch()

                                    //邀请成功，标记需要刷新
                                    Kue.get().prefsOf().edit { putBoolean("refreshFlags", true)  }
                                }
                                AppLogger.tag("OpenInstall").d("获取返回参数:${baseEntity.errorCode} & ${baseEntity.errorMessage}")
                            }
                        }
                    }
                }
            }
        }
        return ret
    }

    /**
     * 刷新游客身份
     */
    fun refreshTourist(): Boolean {
        // Same request and side effects as initTourist, including wiping the user table.
        return initTourist()
    }

    /**
     * 退出登录 - 切换到游客身份
     */
    fun logOutToTourist() {
        // Runs in the background because initTourist blocks on its request.
        GlobalScope.launch {
            try {
                // 当前就是游客，不处理
                var user = database.userInfoDao().getOnlineUser()
                // An online tourist (member 0) needs no change; when no user is online at all, the
                // code goes on and creates a tourist.
                if(user!=null && user.member == 0){
                    return@launch
                }
                // 删除当前用户id对应的数据
                database.userInfoDao().deleteUserById(Constants.getCurrentUserId())
                // 重新初始化游客身份
                initTourist()
            } catch (t: Throwable) {
                // Any failure, including one thrown inside initTourist, is only printed, so the
                // caller gets no signal.
                t.printStackTrace()
            }
        }
    }

    /**
     * 微信第三方登录
     */
    fun loginByWechat(code: String) {
        val tokenUrl = "${ApiEndpoints.WX_API}sns/oauth2/access_token?appid=${Constants.wxAppId()}&secret=${Constants.wxSecret()}&code=${code}&grant_type=authorization_code"
        val httpUrl = HttpUrl.parse(tokenUrl)
        val urlBuilder = httpUrl!!.newBuilder()
        val client = OkHttpClient()
        val request: Request = Request.Builder()
            .url(urlBuilder.build())
            .get()
            .build()

        val call: Call = client.newCall(request)
        // 0 is posted before the request goes out; every failure path below posts 2, and
        // sendToServer posts 1 on success.
        LoginLiveData.postValue(0)
        call.enqueue(object : Callback{
            override fun onFailure(call: Call, e: IOException) {
                Log.d("loginByWechat", e.message)
                ToastUtils.show("\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u6c42\u5fae\u4fe1\u9519\u8bef")
                LoginLiveData.postValue(2)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // A null body posts nothing, so LoginLiveData keeps the 0 posted above.
                    if(response.body()!=null){
                        //返回数据
                        val body = response.body()?.string()
                        val respJson = JSONObject(body)
                        // A missing openid or access_token throws JSONException here and ends in
                        // the catch, which shows a toast and posts 2.
                        val wechatOpenId = respJson.getString("openid")
                        val wechatAccessToken = respJson.getString("access_token")
                        if(!TextUtils.isEmpty(wechatOpenId) && !TextUtils.isEmpty(wechatAccessToken)){
                            // The server login is asynchronous, so the openid and token are saved
                            // locally before its reply arrives.
                            sendToServer(wechatOpenId, wechatAccessToken)
                            Constants.saveWxOpenId(wechatOpenId)
                            Constants.saveWxAccessToken(wechatAccessToken)
                        }else{
                            ToastUtils.show("\u767b\u5f55\u5931\u8d25\uff0c\u5fae\u4fe1openId\u6216accessToken\u4e3anull")
                            LoginLiveData.postValue(2)
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    ToastUtils.show("\u767b\u5f55\u5931\u8d25\uff0c\u5fae\u4fe1\u6570\u636e\u89e3\u6790\u5931\u8d25")
                    LoginLiveData.postValue(2)
                }
            }

        })
    }

    /**
     * 手机号登录
     */
    fun phoneLogin(phoneNumber: String, safeCode: String) {
        // Asynchronous; the reply is handled in onSuccess and a failed request in onError.
        Kue.get().kueOf().request {
            setBaseURL(ApiEndpoints.baseUrl.getUrl())
            setUrl("common/login/phone")
            setData(mapOf(
                "phone" to phoneNumber,
                "code" to safeCode,
                "udi" to Constants.getUdi()
            ))
            onSuccess {
                try {
                    val resCode = it.responseCode()
                    var user = if (resCode == 0) {
                        val userEntity = it.parseResponse(UserInfoEntity::class.java)
                        //如果已经注销了
                        if (userEntity.deleted == 1){
                            PhoneLoginFailLiveData.postValue(true)
                            showLogoutTips()
                            return@onSuccess
                        }

                        // 登录成功
                        UserSessionManager.onLogin()

                        userEntity.online = 1
                        // Marking every row offline before inserting keeps exactly one online row,
                        // the one getOnlineUser later returns.
                        database.userInfoDao().setAllOffline()
                        database.userInfoDao().insert(userEntity)
                        MineService.saveUser(userEntity)
                        // The server's user id becomes the analytics sign-in id.
                        MobclickAgent.onProfileSignIn(userEntity.id.toString())
                        userEntity
                    } else {
                        ToastUtils.show("登录失败，${it.responseMessage()}")
                        LiveDataExt.update(1)
                        // On a non-zero code an empty entity stands for the failed login; it gets
                        // the server's code and message below before it is posted.
                        UserInfoEntity()
                    }
                    // getVipInfo runs after the insert above, so its getOnlineUser read finds this
                    // user's row.
                    if (resCode == 0) {
                        ToastUtils.show("登录成功")
                        // 登录成功
                        LoginStateStore.setJumpFlag(true)

                        // 获取vip信息
                        getVipInfo()
                    }
                    // Observers tell success from failure by errorCode: 0 for a real user,
                    // otherwise the server's code.
                    user.errorCode = it.responseCode()
                    user.errorMessage = it.responseMessage()
                    this@UserInfoRepository.liveData.post(user)
                } catch (ex: Exception) {
                    // A parse failure posts nothing to liveData and nothing to
                    // PhoneLoginFailLiveData.
                    ex.printStackTrace()
                }
            }
            // A request that fails hides the login spinner, as a deleted account does.
            onError { PhoneLoginFailLiveData.postValue(true) }
        }
    }

    /** Reloads the signed-in user from the server into Room; LiveDataExt tells the screens to read it again. */
    fun loadUserInfo() {
        Kue.get().kueOf().request {
            setBaseURL(ApiEndpoints.baseUrl.getUrl())
            setUrl("common/user/info")
            onSuccess {
                // A non-zero code leaves the stored user and the screens untouched.
                if (it.responseCode() != 0) return@onSuccess
                val userEntity = it.parseResponse(UserInfoEntity::class.java)
                userEntity.online = 1
                MineService.saveUser(userEntity)
                // The same offline-then-insert step as in phoneLogin keeps one online row.
                database.userInfoDao().setAllOffline()
                database.userInfoDao().insert(userEntity)
                LiveDataExt.update(1)
            }
            onError { }
        }
    }

    /**
     * Fire and forget: no callbacks are set, so the caller never learns whether the code was sent.
     */
    fun sendCode(phoneNumber: String) {
        Kue.get().kueOf().request {
            setBaseURL(ApiEndpoints.baseUrl.getUrl())
            setUrl("common/send_code_check")
            setData(mapOf(
                "phone" to phoneNumber
            ))
        }
    }
    
    // open_id	微信openid
    // access_token	微信access_token
    fun sendToServer(openId: String, accessToken: String) {
        // Asynchronous; reached from loginByWechat's OkHttp callback with the openid and token it
        // just fetched.
        Kue.get().kueOf().request {
            setBaseURL(ApiEndpoints.baseUrl.getUrl())
            setUrl("common/login/wx")
            setData(mapOf(
                "open_id" to openId,
                "access_token" to accessToken,
                "udi" to Constants.getUdi()
            ))
            onSuccess {
                // Three outcomes: 1000 means a phone number must be bound first, 0 is a login, and
                // any other code is a failure.
                when (it.responseCode()) {
                    // 需要绑定手机号
                    1000 -> {
                        // An empty user carrying need_bind_phone = true is posted so the screen
                        // can move to phone binding; nothing is written to Room.
                        val user = UserInfoEntity("", "", "")
                        user.need_bind_phone = true
                        this@UserInfoRepository.liveData.post(user)
                        LoginStateStore.setJumpFlag(false)
                        ToastUtils.show("登录失败，${it.responseMessage()}")
                        LoginLiveData.postValue(2)
                    }
                    // 登录成功
                    0 -> {
                        try {
                            val userEntity = it.parseResponse(UserInfoEntity::class.java)
                            //如果已经注销了
                            if (userEntity.deleted == 1){
                                // A deleted account posts 2 and shows the tips dialog without
                                // saving or posting the user.
                                LoginLiveData.postValue(2)
                                showLogoutTips()
                                return@onSuccess
                            }

                            UserSessionManager.onLogin()

                            userEntity.online = 1
                            MineService.saveUser(userEntity)

                            // 微信登录，need_bind_phone设为false
                            userEntity.need_bind_phone = false

                            database.userInfoDao().setAllOffline()
                            database.userInfoDao().insert(userEntity)
                            // 获取vip信息
                            getVipInfo()
                            LoginStateStore.setJumpFlag(true)

                            this@UserInfoRepository.liveData.post(userEntity)
                            // 1 is posted only after the user has been stored and posted, so a
                            // LoginLiveData observer can read the new user at once.
                            LoginLiveData.postValue(1)
                            ToastUtils.show("登录成功")
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            ToastUtils.show("登录失败，数据解析失败")
                            LoginLiveData.postValue(2)
                        }
                    }
                    else -> {
                        // 微信登录失败
                        ToastUtils.show("登录失败，${it.responseMessage()}")
                        // The server's message is shown and 2 ends the loading state posted by
                        // loginByWechat.
                        LoginLiveData.postValue(2)
                    }
                }
            }
            // A failed request posts nothing to any observer.
            onError { }
        }
    }

    /**
     * 注销用户
     */
    fun userDelete() {
        Kue.get().kueOf().request {
            setBaseURL(ApiEndpoints.baseUrl.getUrl())
            setUrl("common/user/delete")
            onSuccess {
                // A non-zero code only shows the server's message; the stored user is kept.
                if (it.responseCode() != 0) return@onSuccess ToastUtils.show(it.responseMessage())
                // 注销成功，返回新的游客用户
                val userEntity = it.parseResponse(UserInfoEntity::class.java)
                userEntity.member = 0
                userEntity.online = 1
                // isDelete is set to true only on this path, so observers can tell a tourist created
                // by account deletion from one created by initTourist.
                userEntity.isDelete = true
                MineService.saveUser(userEntity)
                // 先清空数据库表再插入，不做更新
                database.userInfoDao().deleteAll()
                database.userInfoDao().insert(userEntity)

                LoginStateStore.setJumpFlag(false)
                this@UserInfoRepository.liveData.post(userEntity)

                LiveDataExt.update(1)

                // 有邀请码且需要刷新时，在后台处理邀请信息
                var refreshRWXI = Kue.get().prefsOf().getBoolean("refreshRWXI", false)
                val invitationCodeStr = Kue.get().prefsOf().getString("invitationCode","")
                if (invitationCodeStr.isNullOrEmpty()) {
                    Kue.get().prefsOf().edit { putBoolean("refreshRWXI", false)  }
                } else {
                    // As in initTourist, a stored payload that is not valid JSON throws here,
                    // after the new tourist has been saved and posted.
                    val rwxi = JSONObject(invitationCodeStr)
                    if(refreshRWXI == true){
                        // Cleared before launching, so the invitation is sent at most once for
                        // each true flag.
                        Kue.get().prefsOf().edit { putBoolean("refreshRWXI", false)  }
                        GlobalScope.launch {
                            handleInvitation(rwxi)?.let { baseEntity ->
                                if (baseEntity.errorCode == 0) {
                                    CoinInfoLiveData.fetch()

                                    //邀请成功，标记需要刷新
                                    Kue.get().prefsOf().edit { putBoolean("refreshFlags", true)  }
                                }
                                AppLogger.tag("OpenInstall").d("获取返回参数:${baseEntity.errorCode} & ${baseEntity.errorMessage}")
                            }
                        }
                    }
                }
            }
        }
    }

    /** 意见反馈: [done] gets the server's code and message, or null when the request fails. */
    fun sendFeedback(content: String, done: (BaseEntity?) -> Unit) {
        Kue.get().kueOf().request {
            setBaseURL(ApiEndpoints.baseUrl.getUrl())
            setUrl("common/feedback")
            setData(mapOf("udi" to Constants.getUdi(), "content" to content))
            // Every reply, including one with a non-zero code, is parsed and passed on, so done
            // must check errorCode itself.
            onSuccess { done(it.parseResponse(BaseEntity::class.java)) }
            onError { done(null) }
        }
    }

    fun handleInvitation(rwxi: JSONObject): BaseEntity? {
        return null
    }
}
