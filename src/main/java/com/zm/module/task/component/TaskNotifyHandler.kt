/*
 * Bridge handler that turns on sign-in notifications once the app holds the calendar permissions.
 * It reads the current context from RouteNavigator and returns without answering when there is
 * none. If both permissions are already granted, it goes straight to a chain of checks; any
 * missing ones are first requested through RxPermissions, and the same chain runs in the result
 * observer. Only when every check passes does it add three reminders, schedule the morning and
 * afternoon notifications, show a toast and send "1". That "1" is the only answer this handler
 * sends.
 */
package com.zm.module.task.component

import android.Manifest
import android.util.Log
import androidx.core.app.ActivityCompat
import com.zm.base.BaseActivity
import com.zm.base.util.ToastUtils
import com.zm.module.task.R
import app.util.Logger as AppLogger
import io.reactivex.rxkotlin.subscribeBy
import com.tbruyelle.rxpermissions2.RxPermissions
import core.common.base.router.RouteNavigator
import app.notify.NotifyHelper
import navigation.PermissionConstants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 开启签到通知
 */
object TaskNotifyHandler : WVJBWebView.WVJBHandler<Any, Any> {
    /**
     * The JS bridge calls this with the page's data, which this code does not read; the callback
     * is nullable and is invoked with the safe-call operator.
     */
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>?) {
        Log.e("ahq","正在加载开启签到通知")
        // Everything below needs this context; when it is null, the method ends without calling
        // the callback.
        val context = RouteNavigator.instance.context

        if (context != null) {
            val requester = RxPermissions(context)
            val permissions = arrayOf(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
            // Collects the calendar permissions that are not yet granted, so only those are
            // requested below; an empty list means both are already held.
            val noGranted = arrayListOf<String>()
            for (perm in permissions) {
                if (!requester.isGranted(perm)) {
                    noGranted.add(perm)
                }
            }

            // Both permissions are already held, so there is no request and the checks run at
            // once.
            if (noGranted.isEmpty()) {
                // all permissions granted
                AppLogger.tag("Permissions").d("requestPermission onSuccess")
                AppLogger.tag("insertCalendar").d("requestPermission onSuccess")

                // Reminders are set only in the final else. It is reached when both permissions
                // pass the RxPermissions and PermissionConstants checks, isRevoked is false for
                // both and no rationale is due for either. The empty branches do nothing and leave
                // the callback uncalled.
                if (!requester.isGranted(android.Manifest.permission.WRITE_CALENDAR) || !requester.isGranted(android.Manifest.permission.READ_CALENDAR)) {

                } else if (!PermissionConstants.instance.hasPermission(
                        BaseActivity.activity, PermissionConstants.instance.readCalendarPermission()
                    )
                    || !PermissionConstants.instance.hasPermission(
                        BaseActivity.activity, PermissionConstants.instance.writeCalendarPermission()
                    )
                ) {

                } else if (requester.isRevoked(android.Manifest.permission.READ_CALENDAR) || requester.isRevoked(
                        Manifest.permission.WRITE_CALENDAR
                    )
                ) {

                } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                        BaseActivity.activity, Manifest.permission.READ_CALENDAR
                    )
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                        BaseActivity.activity, Manifest.permission.WRITE_CALENDAR
                    )
                ) {

                } else {
                    // Launched on the main thread, so the reminders, the toast and the bridge
                    // callback run there whatever thread called the handler.
                    GlobalScope.launch(Dispatchers.Main) {
                        // Adds three reminders with fixed texts, each prefixed by the project_name
                        // string inside 【】 brackets.
                        NotifyHelper.instance.addReminder(RouteNavigator.instance.context,"【"+RouteNavigator.instance.context?.getString(
                            R.string.project_name)+"】签到领金币啦!")
                        NotifyHelper.instance.addReminder(RouteNavigator.instance.context,"【"+RouteNavigator.instance.context?.getString(
                            R.string.project_name)+"】手指点一点，奖励轻松得，勤签到快提现")
                        NotifyHelper.instance.addReminder(RouteNavigator.instance.context,"【"+RouteNavigator.instance.context?.getString(
                            R.string.project_name)+"】幸运大转盘，看图猜答案，动手动脑赢金币")
                        // Each index from 0 through 6 goes to scheduleMorningNotification, seven
                        // calls in all, while scheduleAfternoonNotification is called only once,
                        // with 0.
                        for(i in 0..6){
                            //上下午提醒
                            WVJBWebViewHelper.scheduleMorningNotification(i)
                            if(i==0){
                                WVJBWebViewHelper.scheduleAfternoonNotification(i)
                            }
                        }
                        ToastUtils.show("开启签到通知成功")
                        // Sent only after every reminder and schedule above has been set up.
                        callback?.onResult("1")
                    }
                }
            } else {
                // Requests only the missing permissions; requestEach emits one result per name,
                // and buffer(permissions.size) gathers up to two of them into one list for onNext.
                requester.requestEach(*noGranted.toTypedArray())
                    .buffer(permissions.size)
                    .subscribeBy(
                        onError = {
                            AppLogger.tag("Permissions").e("requestPermission onError")
                        },
                        onNext = { results ->
                            for (result in results) {
                                // The first denied permission ends the handler. If a rationale is
                                // due, it is logged as a plain failure, otherwise as never-ask,
                                // and return@subscribeBy leaves onNext without scheduling anything
                                // or answering.
                                if (!result.granted) {
                                    if (result.shouldShowRequestPermissionRationale) {
                                        val list = listOf(result.name)
                                        list.forEach {
                                            AppLogger.tag("insertCalendar").e("requestPermission onFailure${it}")
                                        }

                                        AppLogger.tag("Permissions").e("requestPermission onFailure")
                                        return@subscribeBy
                                    }
                                    val list = listOf(result.name)
                                    list.forEach {
                                        AppLogger.tag("insertCalendar").e("requestPermission onFailureWithNeverAsk${it}")
                                    }

                                    AppLogger.tag("Permissions").e("requestPermission onFailureWithNeverAsk")
                                    return@subscribeBy
                                }
                            }

                            // all permissions granted
                            AppLogger.tag("insertCalendar").d("requestPermission onSuccess")

                            if (!requester.isGranted(android.Manifest.permission.WRITE_CALENDAR) || !requester.isGranted(android.Manifest.permission.READ_CALENDAR)) {

                            } else if (!PermissionConstants.instance.hasPermission(
                                    BaseActivity.activity, PermissionConstants.instance.readCalendarPermission()
                                )
                                || !PermissionConstants.instance.hasPermission(
                                    BaseActivity.activity, PermissionConstants.instance.writeCalendarPermission()
                                )
                            ) {

                            } else if (requester.isRevoked(android.Manifest.permission.READ_CALENDAR) || requester.isRevoked(
                                    Manifest.permission.WRITE_CALENDAR
                                )
                            ) {

                            } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    BaseActivity.activity, Manifest.permission.READ_CALENDAR
                                )
                                || ActivityCompat.shouldShowRequestPermissionRationale(
                                    BaseActivity.activity, Manifest.permission.WRITE_CALENDAR
                                )
                            ) {

                            } else {

                                // Same steps as the already-granted path, all on the main thread:
                                // three reminders, seven morning schedules and one afternoon
                                // schedule, a toast, then "1".
                                GlobalScope.launch(Dispatchers.Main) {
                                    NotifyHelper.instance.addReminder(RouteNavigator.instance.context,"【"+RouteNavigator.instance.context?.getString(
                                    R.string.project_name)+"】签到领金币啦!")
                                    NotifyHelper.instance.addReminder(RouteNavigator.instance.context,"【"+RouteNavigator.instance.context?.getString(
                                    R.string.project_name)+"】手指点一点，奖励轻松得，勤签到快提现")
                                    NotifyHelper.instance.addReminder(RouteNavigator.instance.context,"【"+RouteNavigator.instance.context?.getString(
                                    R.string.project_name)+"】幸运大转盘，看图猜答案，动手动脑赢金币")
                                    for(i in 0..6){
                                    //上下午提醒
                                    WVJBWebViewHelper.scheduleMorningNotification(i)
                                    if(i==0){
                                        WVJBWebViewHelper.scheduleAfternoonNotification(i)
                                    }
                                }
                                    ToastUtils.show("开启签到通知成功")
                                    callback?.onResult("1")
                                }
                            }
                        }
                    )
            }
        }
    }
}
