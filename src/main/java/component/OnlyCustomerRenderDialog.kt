/*
 * Reuses the dialog_normal_ad layout with its button hidden and fills frame_ad with the ad
 * sspName. AdManager's callbacks are forwarded to RawCallback. Set the name and the callback
 * before show, since onViewCreated reads them once.
 */
package component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.zm.libSettings.R
import com.zm.lib_ad.AdManager

/** Only a self-rendered ad (sspName): its reward, or a failed load, goes to the raw callback. */
class OnlyCustomerRenderDialog : DialogFragment() {
    interface RawCallback {
        fun onReward()
        fun onLoadFailed()
    }

    /**
     * Stays empty unless setSspName runs before the view is created.
     */
    private var sspName = ""
    private var rawCallback: RawCallback? = null

    fun setSspName(value: String) { sspName = value }
    fun setRawCallback(callback: RawCallback) { rawCallback = callback }

    override fun getTheme(): Int = R.style.NoBackGroundDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_normal_ad, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With the button gone, only the ad and the close icon are left.
        view.findViewById<View>(R.id.btn_action).visibility = View.GONE
        view.findViewById<View>(R.id.img_close).setOnClickListener { dismissAllowingStateLoss() }
        AdManager.requestAd(this, sspName, view.findViewById(R.id.frame_ad), object : AdManager.AdCallback() {
            // A skip of the ad counts as the reward; the dialog stays open afterwards until it is
            // closed.
            override fun onAdSkip() {
                rawCallback?.onReward()
            }

            // A failed load is reported first, then the dialog closes, so the caller gets no
            // reward call for it.
            override fun onAdError() {
                rawCallback?.onLoadFailed()
                dismissAllowingStateLoss()
            }
        })
    }

    companion object {
        @JvmStatic
        fun newInstance() = OnlyCustomerRenderDialog()
    }
}
