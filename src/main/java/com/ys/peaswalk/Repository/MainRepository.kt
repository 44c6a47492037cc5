package com.ys.peaswalk.Repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import app.locator.UserDatabaseHolder
import auth.TokenStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.JsonParser
import com.ys.peaswalk.entity.NavTabEntity
import com.zm.base.BaseApplication
import com.zm.base.Kue
import configs.kueOf
import configs.preferences
import configs.responseCode
import kotlinx.coroutines.Dispatchers

/** The main screen's data: login state, push token upload and the bottom tabs. */
object MainRepository {

    /** True while a token is stored and its user is the online one. */
    fun getToken(): LiveData<Boolean> = liveData(Dispatchers.IO) {
        // A stored token with no online user in the database still counts as logged out.
        emit(TokenStore.getToken(BaseApplication.getApp()).isNotEmpty() &&
                UserDatabaseHolder.getInstance().database.userInfoDao().getOnlineUser() != null)
    }

    /** Sends the push registration id the vendor handed back, if any. */
    fun uploadPushToken() {
        val prefs = preferences(Kue.getInstance())
        // The HUAWEI id wins when both are stored. With neither stored, nothing is sent.
        val token = prefs.getString("HUAWEI_CID", null) ?: prefs.getString("VIVO_CID", null) ?: return
        Kue.getInstance().kueOf().request {
            setUrl("push/token")
            setData(mapOf("push_token" to token))
        }
    }

    /** The tabs, or null when they can't be had. */
    fun fetchNavTabs(): List<NavTabEntity>? {
        // No answer at all gives null.
        val answer = Kue.getInstance().kueOf().requestSync { setUrl("nav/tabs") } ?: return null
        // Any code other than 0 also gives null.
        if (responseCode(answer) != 0) return null
        // The tabs sit under the body's data field. If that field is missing, Gson returns null.
        val data = JsonParser.parseString(answer.data).asJsonObject.get("data")
        return Gson().fromJson(data, object : TypeToken<List<NavTabEntity>>() {}.type)
    }
}
