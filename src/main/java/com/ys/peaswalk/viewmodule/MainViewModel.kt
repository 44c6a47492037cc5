/*
 * Backs the main screen by fetching remote settings and pushing the results either into LiveData
 * fields for observers or into shared preferences and a local database. Network calls use either
 * the okHttp helper, whose callback posts to afterSplashAdConfigData, or coroutines over the
 * lazily built apiService. Login state is exposed only through switchMap on a private trigger, so
 * it stays silent until triggerRefresh is called. Push registration picks one vendor client per
 * device and stores any token it gets under a vendor-specific preference key. City lookup works
 * through the shared SearchCityUtil instance that initCityData loads.
 */
package com.ys.peaswalk.viewmodule

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.coloros.mcssdk.PushManager
import com.coloros.mcssdk.callback.PushCallback
import com.coloros.mcssdk.mode.SubscribeResult
import com.google.gson.Gson
import com.huawei.agconnect.config.AGConnectServicesConfig
import com.huawei.hms.aaid.HmsInstanceId
import com.vivo.push.IPushActionListener
import com.vivo.push.PushClient
import com.xiaomi.mipush.sdk.MiPushClient
import com.ys.peaswalk.Repository.MainRepository
import com.ys.peaswalk.entity.AfterSplashAdConfigData
import com.ys.peaswalk.entity.NavTabEntity
import com.zm.base.BaseActivity
import com.zm.base.BaseApplication
import com.zm.base.Kue
import configs.BaseTokenApi
import configs.okHttp
import configs.preferences
import configs.responseCode
import configs.toEntity
import utils.PushVendor
import utils.SearchCityUtil
import helpers.QmctDbWorkHelper
import app.util.Logger
import api.ApiService
import network.ApiEndpoints
import okhttp3.MediaType
import okhttp3.RequestBody
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.IOException

class MainViewModel : ViewModel() {

    /**
     * Built on first use, which happens inside getQmctConfig or getUploadXmlyCount, and then
     * reused for every later call.
     */
    private val apiService: ApiService by lazy {
        BaseTokenApi.getInstance().getApi(ApiService::class.java, ApiEndpoints.getBaseUrl())
    }

    val navTabsData = MutableLiveData<List<NavTabEntity>>()
    private val trigger = MutableLiveData<Int>()
    private val counter = MutableLiveData<Int>()
    val afterSplashAdConfigData = MutableLiveData<AfterSplashAdConfigData>()
    /**
     * Each new trigger value makes switchMap call MainRepository.getToken again and swap to the
     * LiveData it returns. Before any trigger value is set, this emits nothing.
     */
    val loginState: LiveData<Boolean> = trigger.switchMap {
        MainRepository.getToken()
    }

    /**
     * Every callback body is empty, so the outcome of the OPPO registration is not stored. The
     * vivo and Huawei branches, by contrast, save their ids.
     */
    private val pushCallback = object : PushCallback {
        override fun onRegisterFailure(code: Int, message: String) {
        }

        override fun onSubAliasStatus(alias: String, status: Int) {
        }

        override fun onSubTagsStatus(tags: String, status: Int) {
        }

        override fun onRegister(code: Int, registerId: String, extra: String) {
        }

        override fun onUnRegister(code: Int) {
        }

        override fun onGetPushStatus(code: Int, status: Int) {

        }

        override fun onGetNotificationStatus(code: Int, status: Int) {

        }

        override fun onGetAliases(code: Int, aliases: List<SubscribeResult>) {

        }

        override fun onGetTags(code: Int, tags: List<SubscribeResult>) {

        }

        override fun onUnRegister(code: Int, success: Boolean) {

        }
    }

    // Registers with the push service of the device vendor, if push is enabled
    private fun registerPush() {
        // When the push_open key is absent, the default of true enables push.
        if (preferences(Kue.getInstance()).getBoolean("push_open", true)) {
            if (PushVendor.isOppo()) {
                val supportPush = PushManager.isSupportPush(BaseApplication.getContext())
                if (supportPush) {
                    PushManager.getInstance().register(BaseApplication.getContext(),
                        "", "", pushCallback)
                }
                // OPPO devices stop here whether or not push is supported, so no other vendor
                // branch is tried.
                return
            }

            if (PushVendor.isVivo()) {
                PushClient.getInstance(BaseApplication.getContext()).initialize()
                val pushClient = PushClient.getInstance(BaseApplication.getContext())
                try {
                    if (pushClient.isSupport()) {
                        pushClient.checkManifest()
                        pushClient.initialize()
                        pushClient.turnOnPush(object : IPushActionListener {
                            override fun onStateChanged(state: Int) {
                                // Only when the reported state is 0 is regId read, and an empty id
                                // is not written to VIVO_CID.
                                if (state == 0) {
                                    val regId = pushClient.regId
                                    if (!TextUtils.isEmpty(regId)) {
                                        val edit = preferences(Kue.getInstance()).edit()
                                        edit.putString("VIVO_CID", regId)
                                        edit.apply()
                                    }
                                }
                            }
                        })
                    }
                } catch (e: Exception) {
                    // Any exception from the vivo client is logged and swallowed, so initPush
                    // never sees it.
                    Logger.tag("VIVOPush").exception(e)
                }
            } else {
                if (PushVendor.isHuawei()) {
                    try {
                        val appId =
                            AGConnectServicesConfig.fromContext(BaseApplication.getContext()).getString("client/app_id")
                        // getToken blocks, which is one reason registerPush runs in a coroutine
                        // from initPush. The token is saved with apply before
                        // MainRepository.uploadPushToken is called.
                        val token =
                            HmsInstanceId.getInstance(BaseApplication.getContext())
                                .getToken(appId, "HCM")
                        if (!TextUtils.isEmpty(token)) {
                            val edit = preferences(Kue.getInstance()).edit()
                            edit.putString("HUAWEI_CID", token)
                            edit.apply()
                            MainRepository.uploadPushToken()
                            Logger.tag("HUAWEIPush").info("get token:$token")
                        }
                    } catch (e: Exception) {
                        Logger.tag("HUAWEIPush").error("getToken failed, $e")
                    }
                } else if (PushVendor.isXiaomi()) {
                    MiPushClient.registerPush(BaseApplication.getContext(), "", "")
                }
            }
        }
    }

    /**
     * Sends an asynchronous request and sets only a success callback. Results reach observers
     * through postValue, which is safe from the callback thread.
     */
    fun getAfterSplashAdConfig() {
        okHttp(Kue.getInstance())
            .request {
                url = "/get_kaiping_dialog"
                isSynch = false
                success {
                    val code = responseCode(it)
                    // A missing code or any nonzero code, for example 1, posts the fixed fallback
                    // AfterSplashAdConfigData(2, 0) instead of parsing the body.
                    if (code == null || code != 0) {
                        afterSplashAdConfigData.postValue(
                            AfterSplashAdConfigData(2, 0)
                        )
                    } else {
                        afterSplashAdConfigData.postValue(
                            toEntity(
                                it, AfterSplashAdConfigData::class.java
                            )
                        )
                    }
                }
            }
    }

    @Throws(IOException::class)
    fun findCityMap(city: String, district: String): Map<String, String> {
        var currentAdcodeAndCityName2: Map<String, String> = HashMap()
        if (SearchCityUtil.getInstance().searchCity(district).size > 0) {
            return SearchCityUtil.getInstance()
                .searchCity(district)[0] as Map<String, String>
        }
        // Retry with the last character of the name dropped
        if (SearchCityUtil.getInstance().searchCity(
                district.substring(0, (district.length - 1).coerceAtLeast(0))
            ).size > 0
        ) {
            return SearchCityUtil.getInstance().searchCity(
                district.substring(
                    0, (district.length - 1).coerceAtLeast(0)
                )
            )[0] as Map<String, String>
        }
        // Reached only when both district lookups are empty. The city result is assigned rather
        // than returned at once.
        if (SearchCityUtil.getInstance().searchCity(city).size > 0) {
            currentAdcodeAndCityName2 = SearchCityUtil.getInstance()
                .searchCity(city)[0] as Map<String, String>
        } else if (SearchCityUtil.getInstance().searchCity(
                city.substring(0, (city.length - 1).coerceAtLeast(0))
            ).size > 0
        ) {
            currentAdcodeAndCityName2 = SearchCityUtil.getInstance().searchCity(
                city.substring(
                    0, (city.length - 1).coerceAtLeast(0)
                )
            )[0] as Map<String, String>
        }
        return currentAdcodeAndCityName2
    }

    fun getNavTabs() {
        // Runs in GlobalScope, so clearing the ViewModel does not cancel it. A null result posts
        // nothing, and observers keep the previous tab list.
        GlobalScope.launch() {
            MainRepository.fetchNavTabs()?.let {
                navTabsData.postValue(it)
            }
        }
    }

    fun getQmctConfig() {
        viewModelScope.launch {
            // runCatching turns any exception thrown while building the body or fetching into the
            // onFailure branch.
            runCatching {
                // The request body serializes to the JSON object {"city":""}.
                val params = HashMap<String, String?>()
                params["city"] = ""
                val requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    Gson().toJson(params)
                )
                apiService.fetchQmctConfig(requestBody)
            }.onSuccess {
                Logger.tag("CollectTag").debug("收藏页执行了 getFooterView")
                // The config is saved only when a response is present and error_code is 0.
                if (it != null && it.getError_code() == 0) {
                    QmctDbWorkHelper.saveQmctConfig(it.getData())
                }
            }.onFailure {
                Logger.tag("CollectTag").debug("getQmctConfig throw=$it")
            }
        }
    }

    fun triggerRefresh() {
        // setValue requires the main thread. Each call, even with the same value 1, re-runs the
        // switchMap and fetches the token again.
        trigger.value = 1
    }

    fun getUploadXmlyCount() {
        viewModelScope.launch {
            // Failures have no handler here, so a failed fetch leaves the stored xmly_upload_count
            // unchanged.
            runCatching { apiService.fetchCommonConfig() }
                .onSuccess {
                    if (it != null && it.getError_code() == 0) {
                        val editor = preferences(Kue.getInstance()).edit()
                        editor.putInt(
                            "xmly_upload_count", it.getData()
                                .control_xmly_upload_number
                        )
                        editor.apply()
                    }
                }
        }
    }

    fun initCityData() {
        GlobalScope.launch {
            // Loads city data in the background into the same SearchCityUtil instance that
            // findCityMap searches.
            SearchCityUtil.getInstance().loadCityData(BaseActivity.activity)
        }
    }

    fun initPush() {
        // Runs registerPush on Dispatchers.Default, keeping blocking vendor calls such as the
        // Huawei getToken off the caller's thread.
        GlobalScope.launch {
            registerPush()
        }
    }
}
