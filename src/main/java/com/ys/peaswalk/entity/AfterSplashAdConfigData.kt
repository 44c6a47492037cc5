package com.ys.peaswalk.entity

/** What follows the splash ad, as the server sets it. */
data class AfterSplashAdConfigData(val type: Int = 0, val everyNth: Int = 0)
