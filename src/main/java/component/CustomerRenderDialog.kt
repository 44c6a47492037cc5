package component

/**
 * A coin card around a self-rendered feed ad (adPlacement); the button doubles the coins, after the
 * rewarded video (videoAdName) when one is named.
 */
class CustomerRenderDialog : CoinCardDialog() {
    interface DismissListener { fun onDismiss() }
    interface DoubleCallback { fun onDouble() }

    private var type = 0
    private var videoAdName = ""
    private var doubleCallback: DoubleCallback? = null

    fun setType(value: Int) { type = value }
    /**
     * The placement becomes the base's feed ad name, so an empty one shows no ad.
     */
    fun setAdPlacement(value: String) { feedAdName = value }
    fun setVideoAdName(value: String) { videoAdName = value }
    fun setDismissListener(listener: DismissListener) { onDismissed = listener::onDismiss }
    fun setDoubleCallback(callback: DoubleCallback) { doubleCallback = callback }

    override fun defaultButtonText() = "金币翻倍"
    /**
     * Doubling waits for the video reward when videoAdName is set; otherwise it doubles at once.
     */
    override fun onAction() = afterRewardVideo(videoAdName) { doubleCallback?.onDouble() }

    companion object {
        @JvmStatic
        fun newInstance() = CustomerRenderDialog()
    }
}
