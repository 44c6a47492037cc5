/*
 * Posts a system notification built from a JSON entity and handles taps on it, both as broadcasts
 * to this receiver. A broadcast with entity but no router_push goes to showSysNotify, which posts
 * notification 10010 plain or, when background_img is set, with an image loaded by Glide. A tap
 * carrying router_push and entity reports the click, stores a route in the companion object,
 * sometimes with coin parameters, and opens the main activity. A tap with only router_push just
 * opens it.
 */
package app

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.zm.base.BaseApplication
import com.zm.datareport.BDReportHelper

import configs.Constants

import entity.SysNotifyEntity

import repository.SysNotifyRepository

import common.AppContextProvider

import notification.NotificationBuilder
import notification.NotificationHelper

import app.util.Logger

class SysNotifyReceiver : BroadcastReceiver() {

    /**
     * PendingIntent 请求码
     */
    private val requestCode = 400

    /**
     * 解析数据并显示系统通知
     * @param notifyId 系统通知广告id
     * @param notifyShowId 温层id
     */
    private fun showSysNotify(notifyId: Int, notifyShowId: Int, entity: String?) {
        // A null entity does nothing; inside run, this is the raw JSON string, which the image
        // branch puts back into the tap intent.
        entity?.run {
            val sysNotifyEntity = Gson().fromJson(this, SysNotifyEntity::class.java)
            val backgroundImg: String? = sysNotifyEntity.background_img
            val h5Url: String? = sysNotifyEntity.h5_url
            val app = BaseApplication.getApp()
            // Without a background image the tap intent carries no entity, so a tap reaches the
            // router_push-only branch of onReceive and only opens the main activity.
            if (backgroundImg.isNullOrEmpty()) {
                //设置点击
                val pendingIntent = try {
                    //替换广播跳转
                    val intent = Intent(
                        app,
                        SysNotifyReceiver::class.java
                    )
                    intent.putExtra("router_push", AppContextProvider.routerPath())
                    intent.putExtra("notifyId", notifyId)
                    intent.putExtra("showId", notifyShowId)
                    intent.putExtra("isKeepLive", true)
                    // Both branches use request code 400 and the same component, so with
                    // FLAG_UPDATE_CURRENT a newer notification overwrites the extras of an earlier
                    // pending tap instead of creating a second PendingIntent.
                    PendingIntent.getBroadcast(
                        app,
                        requestCode,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                } catch (e: Exception) {
                    PendingIntent.getBroadcast(
                        app,
                        requestCode,
                        Intent(),
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                }
                //创建通知栏Helper
                NotificationHelper.createBuilder(
                    app, pendingIntent, true,
                ).show(10010)
            } else {
                //设置点击
                val pendingIntent = try {
                    //替换广播跳转
                    val intent = Intent(
                        app,
                        SysNotifyReceiver::class.java
                    )
                    // Carrying the entity makes the tap reach the router_push-and-entity branch of
                    // onReceive, which reports the click; a present h5_url replaces the default
                    // route.
                    intent.putExtra("entity", this)
                    intent.putExtra("router_push", h5Url ?: AppContextProvider.routerPath())
                    intent.putExtra("notifyId", notifyId)
                    intent.putExtra("showId", notifyShowId)
                    PendingIntent.getBroadcast(
                        app,
                        requestCode,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                } catch (e: Exception) {
                    PendingIntent.getBroadcast(
                        app,
                        requestCode,
                        Intent(),
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                }
                Logger.tag("NotifyTag").log("个性化 停止 刷新拉活通知")

                Constants.isOpen.set(false)
                //创建通知栏Helper
                val builder = NotificationHelper.createBuilder(
                    app,
                    pendingIntent,
                    false
                )
                //加载大图
                loadNotificationImage(
                    app,
                    10010,
                    builder,
                    backgroundImg,
                )
            }
        }
    }

    /**
     * 使用builder加载图片，并且显示通知
     * @param context 上下文
     * @param notificationId 通知 id
     * @param mBuilder 创建的builder
     * @param imageUrl 图片网络地址
     */
    @Synchronized
    private fun loadNotificationImage(
        context: Context,
        notificationId: Int,
        mBuilder: NotificationBuilder?,
        imageUrl: String?
    ) {
        // NotifyIconTarget handles only onResourceReady, so this notification appears only once
        // the bitmap loads; a null builder or an exception while starting the load leaves nothing
        // shown.
        try {
            mBuilder?.let {
                Glide.with(context).asBitmap()
                    .load(imageUrl).into(NotifyIconTarget(it, notificationId))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("MissingPermission")
    override fun onReceive(context: Context, intent: Intent) {
        val app = BaseApplication.getApp()
        var showId = 0
        var notifyId = 0
        if (intent.hasExtra("showId")) {
            showId = intent.getIntExtra("showId", 0)
        }
        if (intent.hasExtra("notifyId")) {
            notifyId = intent.getIntExtra("notifyId", 0)
        }
        // An entity without router_push is a request to show the notification, using the entity's
        // show_id, or 0 when null, as the show id.
        if (!intent.hasExtra("router_push") && intent.hasExtra("entity")) {
            val entity = intent.getStringExtra("entity")
            val sysNotifyEntity = Gson().fromJson(entity, SysNotifyEntity::class.java)
            val showId: Int? = sysNotifyEntity.show_id
            showSysNotify(notifyId, showId ?: 0, entity)
        }
        if (intent.hasExtra("router_push") && intent.hasExtra("entity")) {
            val routerPath = intent.getStringExtra("router_push")
            val entity = intent.getStringExtra("entity")
            val sysNotifyEntity = Gson().fromJson(entity, SysNotifyEntity::class.java)
            // Every tap with an entity is reported, including repeat taps for an id already seen.
            SysNotifyRepository.notifyAdClick(
                sysNotifyEntity.id,
                sysNotifyEntity.show_id,
                sysNotifyEntity.ad_type
            )
            val id: Int? = sysNotifyEntity.id
            // shownNotifyIds holds ids that already received coin parameters, for the life of the
            // process; a later tap with the same id stores the route unchanged, and a null id is
            // never recorded, so it gets coin parameters every time.
            if (id == null || !shownNotifyIds.contains(id)) {
                id?.let {
                    shownNotifyIds.add(it)
                }
                if (sysNotifyEntity.coin != null && sysNotifyEntity.coin > 0) {
                    val sb = StringBuilder()
                    sb.append(routerPath!!)
                    // Examples: "/a?b=1" gives "/a?b=1&coin_int=..."; with url_str only the text
                    // after the first '?' is checked, so "/w?url_str=p?x=1" uses '&' while
                    // "/w?url_str=p" keeps '?', giving "/w?url_str=p?coin_int=...".
                    var separator = "?"
                    // String templates write a null ad_type, id or show_id as the text null.
                    val option =
                        "coin_int=${sysNotifyEntity.coin}&adtype_int=${sysNotifyEntity.ad_type}&notify_id_int=${sysNotifyEntity.id}&notify_show_id_int=${sysNotifyEntity.show_id}"
                    try {
                        if (routerPath.contains("url_str")) {
                            val query =
                                routerPath.substring(routerPath.indexOf("?") + 1)
                            if (query.isNotEmpty() && query.contains("?")) {
                                separator = "&"
                            }
                        } else if (routerPath.contains("?")) {
                            separator = "&"
                        }
                    } catch (e: Exception) {
                    }
                    sb.append(separator).append(option)
                    setRouterPath(sb.toString())
                } else {
                    setRouterPath(routerPath!!)
                }
            } else {
                setRouterPath(routerPath!!)
            }
            // The check reads the stored route, so appended coin parameters do not affect a match
            // on the vip path.
            if (getRouterPath().contains("/module_walk/vip")) {
                BDReportHelper.report(
                    "zy_p",
                    "xf_c",
                    listOf(
                        "7"
                    )
                )
            }
            // 启动主页
            val intent = Intent(app, Class.forName("com.ys.peaswalk.activity.MainActivity"))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            app.startActivity(intent)
        } else if (intent.hasExtra("router_push")) {
            // 启动主页
            val intent = Intent(app, Class.forName("com.ys.peaswalk.activity.MainActivity"))
            // A router_push without entity, as sent by the plain notification, opens the main
            // activity and leaves the stored route unchanged.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            app.startActivity(intent)

        }
    }

    companion object {
        /**
         * Shared by every instance of this receiver in the process and never cleared in this
         * class.
         */
        private val shownNotifyIds = mutableListOf<Int>()

        /**
         * Empty until the tap branch of onReceive stores a route.
         */
        private var routerPath = ""

        fun getRouterPath(): String {
            return routerPath
        }

        fun setRouterPath(routerPath: String) {
            Companion.routerPath = routerPath

        }
    }
}
