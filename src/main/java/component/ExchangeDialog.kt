/*
 * A coin card with the same confirm and cancel flow as CheckInDialog. It also keeps a type and an
 * AdView that the caller stores and reads back. Callbacks set after the view is made still apply,
 * because they are read on each click.
 */
package component

import base.AdView

/** The coin exchange card: the coins exchanged; the button confirms, the close icon cancels. */
class ExchangeDialog : CoinCardDialog() {
    /**
     * CheckInDialog's setDismissListener takes this same interface.
     */
    interface DismissListener { fun onDismiss() }
    interface ConfirmCallback { fun onConfirm() }
    interface CancelCallback { fun onCancel() }

    private var type = 0
    private var confirmCallback: ConfirmCallback? = null
    private var cancelCallback: CancelCallback? = null
    private var adView: AdView? = null

    fun setType(value: Int) { type = value }
    fun setDismissListener(listener: DismissListener) { onDismissed = listener::onDismiss }
    fun setOnConfirm(callback: ConfirmCallback) { confirmCallback = callback }
    fun setOnCancel(callback: CancelCallback) { cancelCallback = callback }
    /**
     * Null is accepted; getAdView returns whatever was stored last.
     */
    fun setAdView(view: AdView?) { adView = view }
    fun getAdView() = adView

    override fun defaultButtonText() = "确定"
    /**
     * The confirm callback runs first, then the dialog dismisses itself; the cancel path relies on
     * the base class to dismiss.
     */
    override fun onAction() { confirmCallback?.onConfirm(); dismissAllowingStateLoss() }
    override fun onClose() { cancelCallback?.onCancel() }

    companion object {
        @JvmStatic
        fun newInstance() = ExchangeDialog()
    }
}
