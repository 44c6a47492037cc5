package component

/** A game level's result: passed or failed, the coins and energy won; the button asks to double them. */
class GameAdDialog : CoinCardDialog() {
    interface DoubleCallback { fun onDouble() }

    private var energy = ""
    private var success = false
    private var doubleCallback: DoubleCallback? = null

    fun setEnergy(value: String) { energy = value }
    fun setSuccess(value: Boolean) { success = value }
    fun setDismissCallback(callback: () -> Unit) { onDismissed = callback }
    fun setDoubleCallback(callback: DoubleCallback) { doubleCallback = callback }

    /**
     * energy is shown as given. For example, success true and energy "5" give "闯关成功 体力 5".
     */
    override fun lineText() = (if (success) "闯关成功" else "闯关失败") + " 体力 $energy"
    override fun defaultButtonText() = "金币翻倍"
    /**
     * The double callback runs before the dialog closes.
     */
    override fun onAction() { doubleCallback?.onDouble(); dismissAllowingStateLoss() }

    companion object {
        @JvmStatic
        fun newInstance() = GameAdDialog()
    }
}
