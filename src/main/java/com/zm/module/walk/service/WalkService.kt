package com.zm.module.walk.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import core.common.base.router.RouteNavigator
import service.IWalkService
import service.OnBottomNavigationSelected

/** The walk module's service: opening it brings the walk tab forward on the main page. */
@Route(path = "/walk/service")
class WalkService : IWalkService {
    /**
     * Empty: nothing needs setting up when the router creates this service.
     */
    override fun init(context: Context?) {
    }

    override fun open() {
        // Reaches the main module through its service route, so this module needs no direct tie to
        // it.
        RouteNavigator.getService<OnBottomNavigationSelected>("/main/service").select("/module_walk/index")
    }
}
