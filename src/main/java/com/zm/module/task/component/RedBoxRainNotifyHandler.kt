/*
 * Bridge handler that runs one of two reminder classes: RedBoxRainReminder when no calendar
 * permission is missing, or RedBoxRainReminderAfterGrant after a request.
 */
package com.zm.module.task.component

import android.Manifest
import com.tbruyelle.rxpermissions2.RxPermissions
import core.common.base.router.RouteNavigator
import io.reactivex.rxkotlin.subscribeBy
import wendu.webviewjavascriptbridge.WVJBWebView

/** 开启红包雨提醒: with the calendar permissions held, or once they are granted, schedules the red-packet rain reminder. */
object RedBoxRainNotifyHandler : WVJBWebView.WVJBHandler<Any?, Any?> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>?) {
        // With no current context the call returns here and the callback is never answered.
        val requester = RxPermissions(RouteNavigator.getContext() ?: return)
        val missing = arrayOf(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR).filter { !requester.isGranted(it) }
        if (missing.isEmpty()) return RedBoxRainReminder(requester, data, callback).run()
        // buffer(missing.size) gathers one result per requested permission into a single list. The
        // reminder is therefore set once, and only if every permission was granted.
        requester.requestEach(*missing.toTypedArray()).buffer(missing.size).subscribeBy(onNext = { results ->
            if (results.all { it.granted }) RedBoxRainReminderAfterGrant(data, callback).run()
        })
    }
}
