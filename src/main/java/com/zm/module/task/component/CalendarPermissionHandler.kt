/*
 * Handles a web-page bridge call that asks to turn on calendar-based sign-in reminders. It makes
 * sure the calendar read and write permissions are granted, and requests any that are missing
 * through RxPermissions. Once the permissions are granted, it runs a second set of checks. If all
 * of them pass, enableCalendarReminder runs on the main dispatcher, adds reminders, schedules
 * notifications and replies "1". The callback gets a result only from enableCalendarReminder, and
 * nothing runs at all when RouteNavigator.instance.context is null.
 */
package com.zm.module.task.component

import androidx.core.app.ActivityCompat
import app.util.Logger
import com.zm.base.BaseActivity
import com.zm.base.util.ToastUtils
import com.zm.module.task.R
import core.common.base.router.RouteNavigator
import io.reactivex.rxkotlin.subscribeBy
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import navigation.PermissionConstants
import app.notify.NotifyHelper
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 日历权限申请处理器
 */
object CalendarPermissionHandler : WVJBWebView.WVJBHandler<Any, Any> {
    /**
     * The whole body runs inside ?.apply on the navigator context, so `this` below is that
     * context.
     */
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        RouteNavigator.instance.context?.apply {
            val requester = RxPermissions(this)
            // pers lists the two calendar permissions; its size (2) also sets the buffer count
            // used on the request stream.
            var pers = arrayOf(
                android.Manifest.permission.WRITE_CALENDAR,
                android.Manifest.permission.READ_CALENDAR,
            )
            // list holds the permissions for which isGranted returns false. When it is empty, no request
            // is made and the gate below runs at once.
            val list = pers.filter { permission -> !requester.isGranted(permission) }
            if (list.isEmpty()){
                Logger.tag("Permissions")
                    .d("requestPermission onSuccess")
                Logger.tag("insertCalendar")
                    .d("requestPermission onSuccess")
                // In this branch list is empty, so this repeats the filter's result and is true
                // unless a grant changed in between.
                val isGranted = requester.isGranted(android.Manifest.permission.WRITE_CALENDAR) && requester.isGranted(android.Manifest.permission.READ_CALENDAR)
                if (isGranted) {
                    // These two checks go through PermissionConstants with BaseActivity.activity,
                    // apart from the RxPermissions instance built on the navigator context.
                    val canReadCalender =
                        PermissionConstants.instance.hasPermission(
                            BaseActivity.activity,
                            PermissionConstants.instance.readCalendarPermission()
                        )
                    val canWriteCalender =
                        PermissionConstants.instance.hasPermission(
                            BaseActivity.activity,
                            PermissionConstants.instance.writeCalendarPermission()
                        )
                    // The reminder is enabled only when both PermissionConstants checks pass, isRevoked
                    // returns false for both permissions, and neither permission has a rationale
                    // to show. If any check fails, nothing further happens and callback is not
                    // called here.
                    if (canReadCalender && canWriteCalender && !requester.isRevoked(android.Manifest.permission.READ_CALENDAR)
                        && !requester.isRevoked(android.Manifest.permission.WRITE_CALENDAR)
                        && !(ActivityCompat.shouldShowRequestPermissionRationale(
                            BaseActivity.activity,
                            android.Manifest.permission.READ_CALENDAR
                        ) || ActivityCompat.shouldShowRequestPermissionRationale(
                            BaseActivity.activity,
                            android.Manifest.permission.WRITE_CALENDAR
                        ))
                    ) {
                        // Launching on Dispatchers.Main lets enableCalendarReminder show its toast
                        // on the main thread. The job lives in GlobalScope, so it is not cancelled
                        // with any screen.
                        GlobalScope.launch(Dispatchers.Main) {
                            enableCalendarReminder(requester, callback)
                        }
                    }
                }
            }else {
                // Only the missing permissions are requested. buffer(2) gathers the results into
                // one list. If only one permission was missing, that one-item list is emitted when
                // the request stream completes.
                requester.requestEach(*list.toTypedArray())
                    .buffer(pers.size)
                    .subscribeBy(onError = {
                        Logger.tag("Permissions")
                            .e("requestPermission onError")
                    }, onNext = {
                        it.forEach { per ->
                            if (!per.granted) {
                                // per.shouldShowRequestPermissionRationale only chooses which failure is logged. Both branches leave
                                // onNext.
                                per.shouldShowRequestPermissionRationale.apply {
                                    // `this` is the Boolean from
                                    // shouldShowRequestPermissionRationale. True logs onFailure;
                                    // false logs onFailureWithNeverAsk.
                                    if (this) {
                                        // This loop has one element, so it logs the denied
                                        // permission name once.
                                        listOf(per.name).forEach { permission ->
                                            Logger.tag("insertCalendar")
                                                .e("requestPermission onFailure" + permission)
                                        }
                                        Logger.tag("Permissions")
                                            .e("requestPermission onFailure")
                                        // This returns from the onNext lambda at the first entry
                                        // whose granted is false. Later entries are skipped and callback
                                        // gets no result.
                                        return@subscribeBy
                                    } else {
                                        listOf(per.name).forEach { permission ->
                                            Logger.tag("insertCalendar")
                                                .e("requestPermission onFailureWithNeverAsk" + permission)
                                        }
                                        Logger.tag("Permissions")
                                            .e("requestPermission onFailureWithNeverAsk")
                                        // This is the same early exit as the other branch, leaving
                                        // callback without a result.
                                        return@subscribeBy
                                    }
                                }
                            }
                        }
                        Logger.tag("insertCalendar")
                            .d("requestPermission onSuccess")
                        val isGranted = requester.isGranted(android.Manifest.permission.WRITE_CALENDAR) && requester.isGranted(android.Manifest.permission.READ_CALENDAR)
                        if (isGranted) {
                            // The code after the denial loop runs only when every buffered result
                            // was granted. It repeats the gate from the branch where nothing
                            // needed requesting.
                            val canReadCalender =
                                PermissionConstants.instance.hasPermission(
                                    BaseActivity.activity,
                                    PermissionConstants.instance.readCalendarPermission()
                                )
                            val canWriteCalender =
                                PermissionConstants.instance.hasPermission(
                                    BaseActivity.activity,
                                    PermissionConstants.instance.writeCalendarPermission()
                                )
                            // The conditions match the immediate branch. A failure here also ends
                            // silently without calling callback.
                            if (canReadCalender && canWriteCalender && !requester.isRevoked(android.Manifest.permission.READ_CALENDAR)
                                && !requester.isRevoked(android.Manifest.permission.WRITE_CALENDAR)
                                && !(ActivityCompat.shouldShowRequestPermissionRationale(
                                    BaseActivity.activity,
                                    android.Manifest.permission.READ_CALENDAR
                                ) || ActivityCompat.shouldShowRequestPermissionRationale(
                                    BaseActivity.activity,
                                    android.Manifest.permission.WRITE_CALENDAR
                                ))
                            ) {
                                // As in the other branch, the reminder setup is posted to the main
                                // dispatcher rather than run inside the Rx callback.
                                GlobalScope.launch(Dispatchers.Main) {
                                    enableCalendarReminder(requester, callback)
                                }
                            }
                        }
                    })
            }
        }
    }

    /** Clears and schedules the sign-in reminders, then tells the page "1". */
    private fun enableCalendarReminder(requester: RxPermissions, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        // Each of the three messages puts the project_name string inside 【】 before its text.
        NotifyHelper.addReminder(RouteNavigator.instance.context, "【${RouteNavigator.instance.context?.getString(R.string.project_name)}】签到领金币啦!")
        NotifyHelper.addReminder(RouteNavigator.instance.context, "【${RouteNavigator.instance.context?.getString(R.string.project_name)}】手指点一点，奖励轻松得，勤签到快提现")
        NotifyHelper.addReminder(RouteNavigator.instance.context, "【${RouteNavigator.instance.context?.getString(R.string.project_name)}】幸运大转盘，看图猜答案，动手动脑赢金币")
        // This makes seven calls, scheduleMorningNotification(0) through
        // scheduleMorningNotification(6), plus a single
        // scheduleAfternoonNotification(0) on the first pass.
        for (i in 0..6){
            WVJBWebViewHelper.scheduleMorningNotification(i)
            if (i == 0){
                WVJBWebViewHelper.scheduleAfternoonNotification(i)
            }
        }
        // The toast and the "1" reply come only after every reminder and schedule call above has
        // returned without throwing.
        ToastUtils.show("开启签到通知成功")
        callback.onResult("1")
    }
}
