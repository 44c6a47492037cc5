package com.alibaba.android.arouter.core

import com.alibaba.android.arouter.facade.template.IProviderGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot

/**
 * ARouter finds the route tables by scanning the installed dex files; where there are none to scan
 * (a JVM host), the module's root and provider tables are loaded by their generated names.
 */
object RouteTables {
    private const val PACKAGE = "com.alibaba.android.arouter.routes.ARouter$$"

    @JvmStatic
    fun load(vararg modules: String) = modules.forEach { module ->
        (Class.forName("${PACKAGE}Root$$$module").getConstructor().newInstance() as IRouteRoot)
            .loadInto(Warehouse.groupsIndex)
        (Class.forName("${PACKAGE}Providers$$$module").getConstructor().newInstance() as IProviderGroup)
            .loadInto(Warehouse.providersIndex)
    }
}
