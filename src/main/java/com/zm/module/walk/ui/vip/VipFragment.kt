/*
 * onFragmentFirstVisible wires the back icon and the buy button first, then loads the handed URL
 * into the WebView.
 */
package com.zm.module.walk.ui.vip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import billing.VipBilling
import com.zm.base.BaseFragment
import com.zm.module.walk.R

/** The VIP page (/module_walk/vip {__url__, comefrom}): the page at the URL it is handed, and buying VIP. */
class VipFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_vip, container, false)

    override fun onFragmentFirstVisible() {
        val view = requireView()
        view.findViewById<View>(R.id.ivBack).setOnClickListener { navigator.back() }
        view.findViewById<View>(R.id.btnBuyVip).setOnClickListener {
            // The purchase tag comes from comefrom: a missing key gives "vip_from_0", and missing
            // arguments give "vip_from_null".
            VipBilling.buy("vip_from_${arguments?.getInt("comefrom")}") { paid ->
                showToast(getString(if (paid) R.string.vip_paid else R.string.vip_unpaid))
            }
        }
        // Without a URL the method returns here; the WebView stays blank, but both listeners are
        // already set.
        view.findViewById<WebView>(R.id.vipWeb).loadUrl(arguments?.getString("__url__") ?: return)
    }
}
