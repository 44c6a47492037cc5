/*
 * Checks push registration through MainViewModel.initPush() for different device makers, faked
 * with ShadowBuild.setManufacturer, against a local ApiServer. The register helper polls up to 30
 * times at 100 ms, draining the main looper each time, until a condition on the stored vendor ids
 * or the server's received tokens holds.
 */
package com.ys.peaswalk.viewmodule

import android.os.Looper
import apiserver.ApiServer
import com.ixvatia.module.mine.service.MineService
import com.zm.base.Kue
import configs.preferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val server = ApiServer.startForApp()
    /**
     * Reads the same preferences the app writes, so stored vendor ids are visible here.
     */
    private val prefs = preferences(Kue.getInstance())

    @After
    fun stop() = server.stop()

    private fun register(vendor: String, done: () -> Boolean) {
        ShadowBuild.setManufacturer(vendor)
        MainViewModel().initPush()
        for (i in 1..30) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) break
        }
    }

    @Test
    fun eachVendorIdIsStoredAndTheTokenUploaded() {
        // The user setup must succeed before any registration.
        assertTrue(MineService().initUserInfo())
        register("vivo") { prefs.contains("VIVO_CID") }
        assertNotNull(prefs.getString("VIVO_CID", null))

        register("HUAWEI") { server.pushTokens.isNotEmpty() }
        val token = prefs.getString("HUAWEI_CID", null)
        assertNotNull(token)
        // The server holds exactly one token, equal to the stored HUAWEI id.
        assertEquals(listOf(token), server.pushTokens.values.toList())
    }

    @Test
    fun pushSwitchedOffRegistersNothing() {
        prefs.edit().putBoolean("push_open", false).commit()
        // With push_open false, the condition never holds, so register waits its full three
        // seconds before the check.
        register("vivo") { false }
        assertNull(prefs.getString("VIVO_CID", null))
    }
}
