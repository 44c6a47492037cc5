/*
 * Lets the web page move the app to another screen from a JSON "url": a tab path selects a
 * bottom-navigation tab, and anything else is opened as a route. The navigation service is fetched
 * once per call and shared by every tab branch, and each of those branches prepares the tab switch
 * on the app context before selecting. The page gets "1" once navigation is triggered, and "0"
 * when the url is missing or anything throws.
 */
package com.zm.module.task.component

import core.common.base.router.RouteNavigator
import common.AppContextProvider
import org.json.JSONObject
import service.OnBottomNavigationSelected
import wendu.webviewjavascriptbridge.WVJBWebView

object NavigateTabHandler : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any?, response: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            // A null data becomes the text "null", which JSONObject rejects, so the catch replies
            // "0".
            val jsonObject = JSONObject(data.toString())
            if (jsonObject.has("url")) {
                val url = jsonObject.getString("url")
                // This is fetched before the url is inspected, so a failed lookup or cast ends in
                // "0" even for paths that are not tabs.
                val bottomNavigationSelected = RouteNavigator.getService("/main/service")
                    as OnBottomNavigationSelected
                // Tab pages switch the bottom navigation, any other path is routed directly
                when(url) {
                    "/module_walk/index" -> {
                        RouteNavigator.prepareTabSwitch(AppContextProvider.getContext())
                        bottomNavigationSelected.select(url)
                    }
                    "/module_task/index",
                    "/module_task/h5tab" -> {
                        RouteNavigator.prepareTabSwitch(AppContextProvider.getContext())
                        bottomNavigationSelected.select(url)
                    }
                    "/module_task/game" -> {
                        RouteNavigator.prepareTabSwitch(AppContextProvider.getContext())
                        bottomNavigationSelected.select(url)
                    }
                    "/module_stackroom/index" -> {
                        RouteNavigator.prepareTabSwitch(AppContextProvider.getContext())
                        bottomNavigationSelected.select(url)
                    }
                    "/module_task/active" -> {
                        RouteNavigator.prepareTabSwitch(AppContextProvider.getContext())
                        bottomNavigationSelected.select(url)
                    }
                    "/module_mine/index" -> {
                        RouteNavigator.prepareTabSwitch(AppContextProvider.getContext())
                        bottomNavigationSelected.select(url)
                    }
                    else -> RouteNavigator.openPath(url)
                }
                // Tab and non-tab urls both reach this reply: {"url":"/module_mine/index"}
                // switches tabs, {"url":"/x/y"} goes through openPath, and both answer "1".
                response.onResult("1")
            } else {
                response.onResult("0")
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            response.onResult("0")
        }
    }
}
