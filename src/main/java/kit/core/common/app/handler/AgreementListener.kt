package kit.core.common.app.handler

/** Taps on the links of the user agreement dialog. */
abstract class AgreementListener {
    /**
     * Each link has its own callback, and subclasses must handle both.
     */
    abstract fun onUserAgreementClick()

    abstract fun onPrivacyPolicyClick()
}
