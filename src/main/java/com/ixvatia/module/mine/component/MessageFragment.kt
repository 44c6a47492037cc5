/*
 * Shows a fixed page from its layout. Its only behaviour is the toolbar's navigation icon, which
 * takes this page off the activity's navigator stack.
 */
package com.ixvatia.module.mine.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixvatia.module.mine.R
import com.zm.base.BaseFragment

/** 消息: the server sends the app no messages, so the page says there are none. */
@Route(path = "/module_mine/message")
class MessageFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_message, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // navigator comes from the host BaseActivity, so this listener works only while the
        // fragment is attached.
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { navigator.back() }
    }
}
