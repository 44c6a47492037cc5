package com.ixvatia.module.mine

import android.os.Looper
import android.widget.Switch
import android.widget.TextView
import apiserver.ApiServer
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvatia.module.mine.component.SysSettingFragment
import com.ixvatia.module.mine.service.MineService
import com.zm.base.BaseActivity
import com.zm.base.Kue
import configs.preferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SysSettingFragmentTest {
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = ApiServer.startForApp()
        ARouter.init(RuntimeEnvironment.getApplication())
        MineService().initUserInfo()
    }

    @After
    fun stopServer() = server.stop()

    private fun openSettings(): SysSettingFragment {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val fragment = SysSettingFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    @Test
    fun aSwitchIsStoredAndShownAgainAndTheQqComesFromTheServer() {
        val first = openSettings().requireView()
        first.findViewById<Switch>(R.id.ring_switch).performClick()
        assertFalse(preferences(Kue.instance()).getBoolean("ring_open", true))

        val again = openSettings().requireView()
        assertFalse(again.findViewById<Switch>(R.id.ring_switch).isChecked)

        val end = System.currentTimeMillis() + 10_000
        while (again.findViewById<TextView>(R.id.qq_text).text.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("加qq:800012345", again.findViewById<TextView>(R.id.qq_text).text.toString())
    }
}
