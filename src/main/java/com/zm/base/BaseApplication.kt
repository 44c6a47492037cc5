/*
 * Sets the static instance first in onCreate, then loads the route tables and starts ARouter.
 * Every static accessor reads that instance, so calling any of them before onCreate throws.
 */
package com.zm.base

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.core.RouteTables
import com.alibaba.android.arouter.launcher.ARouter

/**
 * The app's Application: holds the process-wide instance that the rest of the code reaches statically.
 */
open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        RouteTables.load("arouterapi", "app")
        ARouter.init(this)
    }

    companion object {
        @JvmStatic
        lateinit var instance: BaseApplication
            /**
             * The renamed getter avoids a JVM signature clash with the getInstance function below.
             */
            @JvmName("instanceProperty") get
            private set

        @JvmStatic
        val app: BaseApplication
            @JvmName("appProperty") get() = instance

        @JvmStatic
        fun getInstance(): BaseApplication = instance

        @JvmStatic
        fun getApp(): BaseApplication = instance

        /**
         * Returns the application context rather than the Application object itself.
         */
        @JvmStatic
        fun getContext(): Context = instance.applicationContext

        @JvmStatic
        fun appContext(): Context = instance.applicationContext
    }
}
