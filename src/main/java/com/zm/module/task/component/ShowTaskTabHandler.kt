/*
 * Switches the bottom navigation to the /module_task/index tab by casting the /main/service route
 * service to OnBottomNavigationSelected; the payload is ignored and no reply is sent.
 */
package com.zm.module.task.component

import android.util.Log
import core.common.base.router.RouteNavigator
import service.OnBottomNavigationSelected
import wendu.webviewjavascriptbridge.WVJBWebView

object ShowTaskTabHandler: WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, jsResultCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        Log.e("ahq", "正在加showTaskTab")
        (RouteNavigator.getService("/main/service") as OnBottomNavigationSelected).selectTab("/module_task/index")
    }
}
