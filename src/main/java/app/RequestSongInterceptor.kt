/*
 * Decides for each next song whether playback may go on. When Constants.isOpenAppSE is set every
 * song passes. Otherwise a song the online user may hear has its stream address fetched before
 * continuing, and any other song is interrupted and the main activity is opened. The fetch runs in
 * a coroutine on the IO dispatcher and answers through the same callback, so the chain waits until
 * onContinue or onInterrupt is called.
 */
package app

import android.content.Intent

import broadcast.NotificationListenerReceiver

import com.zm.base.BaseApplication
import com.google.gson.Gson
import com.lzx.starrysky.SongInfo
import com.zm.datareport.BDReportHelper

import configs.BaseTokenApi
import configs.Constants

import entity.QmctConfig
import entity.UserInfoEntity

import helpers.QmctDbWorkHelper

import interceptor.SongInterceptCallback
import interceptor.SongInterceptor

import app.util.Logger
import app.util.PrefsManager

import app.locator.UserDatabaseHolder

import network.ApiEndpoints

import api.ApiService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import okhttp3.MediaType
import okhttp3.RequestBody

import java.util.HashMap

class RequestSongInterceptor : SongInterceptor() {

    override fun getTag(): String {
        return "RequestSongCoverInterceptor"
    }

    override fun intercept(
        nextSongInfo: SongInfo?,
        callback: SongInterceptCallback
    ) {
        // A null next song is passed on unchanged.
        if (nextSongInfo == null) return callback.onContinue(null)
        if (Constants.isOpenAppSE) {
            callback.onContinue(nextSongInfo)
        } else {
            val userInfoEntity: UserInfoEntity? =
                UserDatabaseHolder.getInstance().database.userInfoDao().getOnlineUser()
            // The song is fetched only when the stored online user has member 2 or the song has
            // isFree 1; a null user with isFree 0 falls to the interrupt branch.
            if ((userInfoEntity != null && userInfoEntity.member == 2)
                || nextSongInfo.isFree == 1
            ) {
                getTrackOne(nextSongInfo, callback)
            } else {
                callback.onInterrupt("播放广告解锁章节")
                val application = BaseApplication.getApp()
                NotificationListenerReceiver.setPendingOpen(true)
                val intent = Intent(
                    application,
                    Class.forName("com.ys.peaswalk.activity.MainActivity")
                )
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // application context, not from an activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                application.startActivity(intent)
            }
        }
    }

    /**
     * Built on first use by getTrackOne and then reused by this instance; SYNCHRONIZED keeps
     * concurrent IO coroutines from building it twice.
     */
    private val apiService: ApiService by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        BaseTokenApi.getInstance().getApi(
            ApiService::class.java,
            ApiEndpoints.API_API3.get()
        )
    }

    /**
     * Each call makes a new scope on Dispatchers.IO, and intercept does not keep the returned Job,
     * so nothing cancels a request in flight.
     */
    private fun getTrackOne(
        songInfo: SongInfo, callback: SongInterceptCallback
    ): Job {
        // Only error_code 0 with a non-empty play_url_64 calls onContinue, from an IO thread. Any
        // other result or a failed request calls onInterrupt.
        return CoroutineScope(Dispatchers.IO).launch {
            // only the request itself is guarded; failures in the success handling propagate
            runCatching {
                // The body is the JSON object {"track_id": n}; a songId that toLong cannot convert
                // throws inside runCatching and so ends in onInterrupt.
                val params: HashMap<String?, Long?> = HashMap<String?, Long?>()
                params.put(
                    "track_id",
                    songInfo.songId.toLong()
                )
                val requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    Gson().toJson(params)
                )
                apiService.trackOne(requestBody)
            }.onSuccess { response ->
                if (response.error_code == 0) {
                    val data = response.data
                    if (data != null && !data.play_url_64.isNullOrEmpty()) {
                        songInfo.songUrl = data.play_url_64
                        // With skipbegin_open unset or true, the skip is is_skip from the stored
                        // config times 1000, e.g. 5 becomes 5000; a null config leaves the song's
                        // skip as it was. With the preference false the skip is set to 0.
                        if (PrefsManager.getBoolean("skipbegin_open", true)) {
                            val qmctConfig: QmctConfig? =
                                QmctDbWorkHelper.getQmctConfig()
                            if (qmctConfig != null) {
                                songInfo.setSkipBeginSecond(1000L * qmctConfig.is_skip)
                            }
                        } else {
                            songInfo.setSkipBeginSecond(0L)
                        }
                        BDReportHelper.reportBigDataTag(
                            "l", songInfo.artistId.toString(), songInfo.songId
                        )
                        callback.onContinue(songInfo)
                        Logger.d(
                            "RequestSongCoverInterceptor",
                            "getTrackOneThread= ${Thread.currentThread().name} onSuccess"
                        )
                    } else callback.onInterrupt(response.message)
                } else {
                    callback.onInterrupt(response.message)
                    Logger.d(
                        "RequestSongCoverInterceptor",
                        "getTrackOneThread= ${Thread.currentThread().name} error_code ！= 0"
                    )
                }
            }.onFailure { e ->
                Logger.d(
                    "RequestSongCoverInterceptor",
                    "getTrackOneThread= ${Thread.currentThread().name} onFailure=$e"
                )
                // Throwable.message can be null, so onInterrupt may receive a null message here.
                callback.onInterrupt(e.message)
            }
        }
    }

}
