package component

/**
 * The jump game's coin card with a feed ad (dialogAdName). The button confirms; with a video ad
 * (videoAdName) it confirms once the video's reward comes.
 */
class JumpDialog : CoinCardDialog() {
    interface ConfirmCallback { fun onConfirm() }

    private var type = 0
    private var activityId = ""
    private var videoAdName = ""
    private var confirmCallback: ConfirmCallback? = null

    fun setType(value: Int) { type = value }
    fun setActivityId(value: String) { activityId = value }
    fun setVideoAdName(value: String) { videoAdName = value }
    /**
     * The dialog ad name is the base's feedAdName.
     */
    fun setDialogAdName(value: String) { feedAdName = value }
    fun setOnDismiss(listener: () -> Unit) { onDismissed = listener }
    fun setOnConfirm(callback: ConfirmCallback) { confirmCallback = callback }

    override fun defaultButtonText() = "领取"
    /**
     * The confirm callback goes to afterRewardVideo instead of being called here, so it follows
     * the video named by videoAdName.
     */
    override fun onAction() = afterRewardVideo(videoAdName) { confirmCallback?.onConfirm() }

    companion object {
        @JvmStatic
        fun newInstance() = JumpDialog()
    }
}
