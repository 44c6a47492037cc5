/*
 * Switches the bottom navigation to the "/module_task/index" tab through the main navigation
 * service, ignoring the call's data.
 */
package com.zm.module.task.component

import core.common.base.router.RouteNavigator
import service.OnBottomNavigationSelected
import wendu.webviewjavascriptbridge.WVJBWebView

object OpenTaskPageHandler : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any, response: WVJBWebView.WVJBResponseCallback<Any>) {
        val bottomNavigationSelected = RouteNavigator.getService("/main/service") as OnBottomNavigationSelected
        bottomNavigationSelected.select("/module_task/index")
    }
}
