package com.zm.module.task.component

import androidx.core.app.ActivityCompat
import b0.a.a_2
import com.zm.base.BaseActivity
import com.zm.base.util.ToastUtils
import com.zm.module.task.R
import core.common.base.router.RouteNavigator
import io.reactivex.rxkotlin.subscribeBy
import k.w.a.b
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
     * callback gets a result only through enableCalendarReminder or the "1" at the end of the
     * request path. Every other path, including a null context, returns without calling it.
     */
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        RouteNavigator.instance.context?.run {
            val requester = b(this)
            var pers = arrayOf(
                android.Manifest.permission.WRITE_CALENDAR,
                android.Manifest.permission.READ_CALENDAR,
            )
            // list holds the permissions for which j returns false. When it is empty, no request
            // is made and the gate below runs at once.
            val list = pers.filter { permission -> !requester.j(permission) }
            if (list.isEmpty()){
                a_2.q("Permissions")
                    .d("requestPermission onSuccess")
                a_2.q("insertCalendar")
                    .d("requestPermission onSuccess")
                val isGranted = requester.j(android.Manifest.permission.WRITE_CALENDAR) && requester.j(android.Manifest.permission.READ_CALENDAR)
                if (isGranted) {
                    val canReadCalender =
                        PermissionConstants.instance.hasPermission(
                            BaseActivity.activity,
                            PermissionConstants.instance.calendarReadPermission()
                        )
                    val canWriteCalender =
                        PermissionConstants.instance.hasPermission(
                            BaseActivity.activity,
                            PermissionConstants.instance.calendarWritePermission()
                        )
                    // The reminder is enabled only when both PermissionConstants checks pass, l
                    // returns false for both permissions, and neither permission has a rationale
                    // to show. If any check fails, nothing further happens and callback is not
                    // called here.
                    if (canReadCalender && canWriteCalender && !requester.l(android.Manifest.permission.READ_CALENDAR)
                        && !requester.l(android.Manifest.permission.WRITE_CALENDAR)
                        && !(ActivityCompat.shouldShowRequestPermissionRationale(
                            BaseActivity.activity,
                            android.Manifest.permission.READ_CALENDAR
                        ) || ActivityCompat.shouldShowRequestPermissionRationale(
                            BaseActivity.activity,
                            android.Manifest.permission.WRITE_CALENDAR
                        ))
                    ) {
                        // GlobalScope is not tied to the context's lifecycle, so this launch keeps
                        // running after the screen goes away.
                        GlobalScope.launch(Dispatchers.Main) {
                            enableCalendarReminder(requester, callback)
                        }
                    }
                }
            }else {
                // buffer(pers.size) gathers up to two emissions into one list, or fewer if the
                // source completes first, so onNext sees them together.
                requester.r(*list.toTypedArray())
                    .buffer(pers.size)
                    .subscribeBy(onError = {
                        a_2.q("Permissions")
                            .e("requestPermission onError")
                    }, onNext = {
                        it.forEach { per ->
                            if (!per.b) {
                                // per.c only chooses which failure is logged. Both branches leave
                                // onNext.
                                per.c.apply {
                                    if (this) {
                                        listOf(per.a).forEach { permission ->
                                            a_2.q("insertCalendar")
                                                .e("requestPermission onFailure" + permission)
                                        }
                                        a_2.q("Permissions")
                                            .e("requestPermission onFailure")
                                        // This returns from the onNext lambda at the first entry
                                        // whose b is false. Later entries are skipped and callback
                                        // gets no result.
                                        return@subscribeBy
                                    } else {
                                        listOf(per.a).forEach { permission ->
                                            a_2.q("insertCalendar")
                                                .e("requestPermission onFailureWithNeverAsk" + permission)
                                        }
                                        a_2.q("Permissions")
                                            .e("requestPermission onFailureWithNeverAsk")
                                        return@subscribeBy
                                    }
                                }
                            }
                        }
                        a_2.q("insertCalendar")
                            .d("requestPermission onSuccess")
                        val isGranted = requester.j(android.Manifest.permission.WRITE_CALENDAR) && requester.j(android.Manifest.permission.READ_CALENDAR)
                        if (isGranted) {
                            val canReadCalender =
                                PermissionConstants.instance.hasPermission(
                                    BaseActivity.activity,
                                    PermissionConstants.instance.calendarReadPermission()
                                )
                            val canWriteCalender =
                                PermissionConstants.instance.hasPermission(
                                    BaseActivity.activity,
                                    PermissionConstants.instance.calendarWritePermission()
                                )
                            // This is the same gate as the branch where no request was needed.
                            if (canReadCalender && canWriteCalender && !requester.l(android.Manifest.permission.READ_CALENDAR)
                                && !requester.l(android.Manifest.permission.WRITE_CALENDAR)
                                && !(ActivityCompat.shouldShowRequestPermissionRationale(
                                    BaseActivity.activity,
                                    android.Manifest.permission.READ_CALENDAR
                                ) || ActivityCompat.shouldShowRequestPermissionRationale(
                                    BaseActivity.activity,
                                    android.Manifest.permission.WRITE_CALENDAR
                                ))
                            ) {
                                GlobalScope.launch(Dispatchers.Main) {
                                    val jsHelper =  WVJBWebViewHelper
                                    // If context is null, the name is interpolated as the text
                                    // "null".
                                    NotifyHelper.show(RouteNavigator.instance.context, "【${RouteNavigator.instance.context?.getString(R.string.project_name)}】签到领金币啦!")
                                    NotifyHelper.show(RouteNavigator.instance.context, "【${RouteNavigator.instance.context?.getString(R.string.project_name)}】手指点一点，奖励轻松得，勤签到快提现")
                                    NotifyHelper.show(RouteNavigator.instance.context, "【${RouteNavigator.instance.context?.getString(R.string.project_name)}】幸运大转盘，看图猜答案，动手动脑赢金币")
                                    // This makes seven calls, scheduleCalendarEvent(0) through
                                    // scheduleCalendarEvent(6), plus a single
                                    // scheduleDailyReminder(0) on the first pass.
                                    for (i in 0..6){
                                        jsHelper.scheduleMorningNotification(i)
                                        if (i == 0){
                                            jsHelper.scheduleAfternoonNotification(i)
                                        }
                                    }
                                    ToastUtils.show("开启签到通知成功")
                                    // "1" is sent only after all seven scheduling calls return.
                                    callback.onResult("1")
                                }
                            }
                        }
                    })
            }
        }
    }
}
