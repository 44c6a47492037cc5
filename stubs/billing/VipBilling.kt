/*
 * Stand-in for the VIP purchase service (WeChat pay behind the VIP page; not rebuilt here): every
 * purchase answers unpaid, unless a test has called setPaidForTest(true).
 */
package billing

object VipBilling {
    private var paid = false

    fun setPaidForTest(paid: Boolean) {
        this.paid = paid
    }

    /** Buys [product]; [result] hears whether it was paid. */
    fun buy(product: String, result: (paid: Boolean) -> Unit) = result(paid)
}
