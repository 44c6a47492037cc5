package com.zm.module.task.component

import android.view.SoundEffectConstants
import core.common.base.router.RouteNavigator
import wendu.webviewjavascriptbridge.WVJBWebView

/** Plays the system click sound for a tap in the page. */
object SoundEffectHandler : WVJBWebView.WVJBHandler<Any?, Any?> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        // With no context, window or decor view, no sound plays, but the page still gets "1".
        RouteNavigator.getContext()?.window?.decorView?.playSoundEffect(SoundEffectConstants.CLICK)
        callback.onResult("1")
    }
}
