/*
 * Bridge handler that shows a positioned ad dialog. It stores the page's ad name, margins and
 * alignment in WVJBWebViewHelper, applies them to adDialogLayout's RelativeLayout params, makes
 * the layout visible and requests the ad into layout_ad. It replies with JSON holding resultCode
 * and the ad's "rate" extension, and CloseNormalAdDialogHandler later resets the same helper
 * state.
 */
package com.zm.module.task.component

import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.zm.lib_ad.AdManager
import org.json.JSONException
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

class ShowNormalAdDialogHandler(
    private val adDialogLayout: ConstraintLayout?,
    private val layout_ad: FrameLayout?,
    private val fragment: Fragment
) : WVJBWebView.WVJBHandler<Any, Any> {

    @Throws(JSONException::class)
    override fun handler(s: Any, wvjbResponseCallback: WVJBWebView.WVJBResponseCallback<Any>) {

        try {
            Log.e("dev", "调用了：showNormalAdDialog")
            Log.e("dev", "数据：$s")
            val jsonObject = JSONObject(s.toString())
            // The values read here are discarded, but a transId that is not numeric still throws
            // and leads to the catch reply.
            if (jsonObject.has("callBack")) {
                jsonObject.getString("callBack")
            }
            if (jsonObject.has("transId")) {
                jsonObject.getInt("transId")
            }
            WVJBWebViewHelper.adName = if (jsonObject.has("adName")) jsonObject.getString("adName") else ""
            // Missing keys default to 0 margins and CENTER_IN_PARENT, e.g. {"adName":"x","top":40}
            // sets only a top value of 40.
            WVJBWebViewHelper.setTop(if (jsonObject.has("top")) jsonObject.getInt("top") else 0)
            WVJBWebViewHelper.setBottom(if (jsonObject.has("bottom")) jsonObject.getInt("bottom") else 0)
            WVJBWebViewHelper.setLeft(if (jsonObject.has("left")) jsonObject.getInt("left") else 0)
            WVJBWebViewHelper.setRight(if (jsonObject.has("right")) jsonObject.getInt("right") else 0)
            WVJBWebViewHelper.setAlign(if (jsonObject.has("align")) jsonObject.getInt("align") else RelativeLayout.CENTER_IN_PARENT)

            // The setters above must run first, because the margins and rules applied below are
            // read back from WVJBWebViewHelper. A null adDialogLayout, or params that are not
            // RelativeLayout.LayoutParams, throws here and goes to the catch.
            val layoutParams = adDialogLayout!!.layoutParams as RelativeLayout.LayoutParams
            layoutParams.setMargins(
                WVJBWebViewHelper.getMarginLeft(),
                WVJBWebViewHelper.getMarginTop(),
                WVJBWebViewHelper.getMarginRight(),
                WVJBWebViewHelper.getMarginBottom()
            )
            // The old rule is dropped before the new one is added, and the params are reassigned
            // so the layout picks up the change.
            layoutParams.removeRule(WVJBWebViewHelper.getRuleToRemove())
            layoutParams.addRule(WVJBWebViewHelper.getRuleToAdd())
            adDialogLayout.layoutParams = layoutParams

            adDialogLayout.visibility = View.VISIBLE
            layout_ad?.setPadding(0, 0, 0, 0)
            AdManager.requestAdWithViewCallback(fragment, WVJBWebViewHelper.adName, layout_ad!!, NormalAdDialogListener(), AdViewManagerListener())

            val rate = AdManager.getExtendInt(WVJBWebViewHelper.adName, "rate")
            val jsonObjectReturns = JSONObject()
            jsonObjectReturns.put("resultCode", "1")

            jsonObjectReturns.put("rate", rate)
            wvjbResponseCallback.onResult(jsonObjectReturns)
        } catch (e: Throwable) {

            val jsonObjectReturns = JSONObject()
            // On any failure the reply still carries resultCode "1", and rate "-1" is the only
            // sign of the error.
            jsonObjectReturns.put("resultCode", "1")

            jsonObjectReturns.put("rate", "-1")
            wvjbResponseCallback.onResult(jsonObjectReturns)
        }


    }
}
