/*
 * Bridge handler that switches the bottom navigation to the "/module_task/index" tab through the
 * "/main/service" service, ignoring the payload.
 */
package com.zm.module.task.component

import core.common.base.router.RouteNavigator
import service.OnBottomNavigationSelected
import wendu.webviewjavascriptbridge.WVJBWebView

object NavigateToTaskHandler : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        ((RouteNavigator.getService("/main/service")) as OnBottomNavigationSelected).selectTab(
            "/module_task/index"
        )
    }
}
