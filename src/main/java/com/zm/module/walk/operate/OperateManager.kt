package com.zm.module.walk.operate

import androidx.fragment.app.Fragment
import com.jeremyliao.liveeventbus.LiveEventBus
import common.app.module.walk.operate.listener.OperateListener

/**
 * The operation bubbles of the bookstore tab. operate() binds the page; setActivityBubble() asks
 * for the activity bubble to be shown again ("activity_bubble" carries the page's class name).
 * No operation data reaches this code, so the bubble's content stays with its host.
 */
object OperateManager {
    private var listener: OperateListener? = null

    /**
     * Only the listener is kept, and a later call replaces the page that setActivityBubble() posts
     * for.
     */
    fun operate(fragment: Fragment, listener: OperateListener) {
        this.listener = listener
    }

    fun setActivityBubble() {
        // Does nothing until operate() has run.
        val page = listener?.fragment ?: return
        LiveEventBus.get("activity_bubble", String::class.java).post(page.javaClass.name)
    }
}
