package component

/**
 * A coin-reward card: the coins (and stars) won, a feed ad (dialogAdName) and one button. The
 * button runs the action listener, by default handleAction: with a video ad (vedioAdName) the
 * video plays and its reward doubles the coins, otherwise the coins are confirmed. Either way the
 * result listener gets the type and the dialog closes. The close icon closes it.
 */
class NormalAdDialog : CoinCardDialog() {
    interface DoubleCallback { fun onDouble() }
    interface CloseCallback { fun onClose() }
    interface ConfirmCallback { fun onConfirm() }

    private var type = 0
    private var activityId = ""
    private var videoAdName = ""
    private var starNum = 0
    /**
     * The default is handleAction. A listener set through setOnActionListener replaces it, so the
     * video, callbacks and onResult then run only if the new listener calls handleAction itself.
     */
    private var onActionListener: () -> Unit = { handleAction() }
    private var onResult: (Int) -> Unit = {}
    private var doubleCallback: DoubleCallback? = null
    private var closeCallback: CloseCallback? = null
    private var confirmCallback: ConfirmCallback? = null

    fun setType(value: Int) { type = value }
    fun setActivityId(value: String) { activityId = value }
    fun setVedioAdName(value: String) { videoAdName = value }
    /**
     * Both spellings set the same videoAdName.
     */
    fun setVideoAdName(value: String) = setVedioAdName(value)
    fun setDialogAdName(value: String) { feedAdName = value }
    fun setStarNum(value: Int) { starNum = value }
    fun setOnActionListener(listener: () -> Unit) { onActionListener = listener }
    fun setOnResultListener(listener: (Int) -> Unit) { onResult = listener }
    fun setOnDismiss(listener: () -> Unit) { onDismissed = listener }
    fun setOnDouble(callback: DoubleCallback) { doubleCallback = callback }
    fun setOnClose(callback: CloseCallback) { closeCallback = callback }
    fun setOnConfirm(callback: ConfirmCallback) { confirmCallback = callback }

    /**
     * Zero stars give an empty line, and a negative starNum makes repeat throw.
     */
    override fun lineText() = "★".repeat(starNum)
    /**
     * An empty videoAdName gives "确定", and any name gives "看视频翻倍". Set the name before the button
     * text is read.
     */
    override fun defaultButtonText() = if (videoAdName.isEmpty()) "确定" else "看视频翻倍"
    override fun onAction() = onActionListener()
    override fun onClose() { closeCallback?.onClose() }

    /**
     * The button's action: a rewarded video when one is named, else the coins as they are; then
     * the dialog closes.
     */
    fun handleAction() = afterRewardVideo(videoAdName) {
        // Exactly one of confirm or double runs, chosen by whether a video is named.
        if (videoAdName.isEmpty()) confirmCallback?.onConfirm() else doubleCallback?.onDouble()
        // onResult gets type after the callback, on both paths.
        onResult(type)
    }

    companion object {
        @JvmStatic
        fun newInstance() = NormalAdDialog()
    }
}
