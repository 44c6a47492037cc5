package com.ys.peaswalk.activity

import android.os.Bundle
import com.zm.base.BaseActivity

/** The app's one page host: it opens with the splash page, which leads to the entry route. */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) navigator.navigate("/app/splash")
    }
}
