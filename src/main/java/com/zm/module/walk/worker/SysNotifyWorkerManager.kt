package com.zm.module.walk.worker

import android.content.Context
import android.content.Intent
import api.ApiService
import app.SysNotifyReceiver
import com.google.gson.Gson
import configs.BaseTokenApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import network.ApiEndpoints

/**
 * Each run fetches the pending system notifications (those not yet tapped) and hands the first to
 * SysNotifyReceiver, which posts it: the receiver shows one at a time, so the next run shows the next.
 */
class SysNotifyWorkerManager(context: Context) {
    /**
     * Only the application context is kept, so a started run holds no activity.
     */
    private val context = context.applicationContext

    fun start() {
        GlobalScope.launch(Dispatchers.IO) {
            val api = BaseTokenApi.instance.getApi(ApiService::class.java, ApiEndpoints.baseUrl)
            // A failed call, an error code, no data or an empty list ends the run without a
            // broadcast.
            val list = runCatching { api.sysNotifies() }.getOrNull()?.takeIf { it.error_code == 0 }?.data ?: return@launch
            list.firstOrNull()?.let {
                context.sendBroadcast(Intent(context, SysNotifyReceiver::class.java)
                    .putExtra("notifyId", it.id ?: 0).putExtra("entity", Gson().toJson(it)))
            }
        }
    }
}
