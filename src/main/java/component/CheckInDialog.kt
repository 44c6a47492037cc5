/*
 * Fills CoinCardDialog's text and button hooks; the coins and callbacks must be set before show,
 * since the base class reads them when the view is made.
 */
package component

/** The sign-in card: the coins signed in for; the button confirms, the close icon cancels. */
class CheckInDialog : CoinCardDialog() {
    interface ConfirmCallback { fun onConfirm() }
    interface CancelCallback { fun onCancel() }

    private var confirmCallback: ConfirmCallback? = null
    private var cancelCallback: CancelCallback? = null

    /**
     * Takes ExchangeDialog's listener type; its onDismiss runs whenever the base class destroys
     * the view.
     */
    fun setDismissListener(listener: ExchangeDialog.DismissListener) { onDismissed = listener::onDismiss }
    fun setOnConfirm(callback: ConfirmCallback) { confirmCallback = callback }
    fun setOnCancel(callback: CancelCallback) { cancelCallback = callback }

    override fun coinText() = "签到成功 +$coin 金币"
    override fun defaultButtonText() = "确定"
    /**
     * Confirm runs before dismissing; for the close icon, the base class calls onClose and then
     * dismisses.
     */
    override fun onAction() { confirmCallback?.onConfirm(); dismissAllowingStateLoss() }
    override fun onClose() { cancelCallback?.onCancel() }

    companion object {
        @JvmStatic
        fun newInstance() = CheckInDialog()
    }
}
