/*
 * Fills the about page: a back button on the toolbar, a version label, and two rows that open the
 * user agreement and the privacy policy in the same secrets page.
 */
package com.ixvatia.module.mine.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixvatia.module.mine.R
import com.zm.base.BaseFragment
import config.UrlConfig
import configs.Constants

/** 关于我们: the version, and the user agreement and privacy policy. */
@Route(path = "/module_mine/about")
class AboutUsFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_about_us, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { navigator.back() }
        // The label puts V before the version name, so a name of 1.4.2 shows as V1.4.2.
        view.findViewById<TextView>(R.id.app_version_name).text = "V" + Constants.versionName()
        view.findViewById<View>(R.id.user_agreement).setOnClickListener {
            // Both rows use one route and differ only in the title and URL they pass, so the
            // secrets page shows whichever document it is given.
            navigator.navigate("/module_mine/secrets", mapOf("title" to "用户协议", "url" to UrlConfig.userAgreementUrl()))
        }
        view.findViewById<View>(R.id.privacy_policy).setOnClickListener {
            navigator.navigate("/module_mine/secrets", mapOf("title" to "隐私政策", "url" to UrlConfig.privacyPolicyUrl()))
        }
    }
}
