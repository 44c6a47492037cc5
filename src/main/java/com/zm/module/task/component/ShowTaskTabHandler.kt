package com.zm.module.task.component

import android.util.Log
import lib.common.base.router.RouteNavigator
import service.OnBottomNavigationSelected

object ShowTaskTabHandler: ZmX5WebView.BridgeHandler<Any, Any> {
    override fun handle(data: Any, jsResultCallback: ZmX5WebView.JsResultCallback<Any>) {
        Log.e("ahq", "正在加showTaskTab")
        (RouteNavigator.getService("/main/service") as OnBottomNavigationSelected).selectTab("/module_task/index")
    }
}
