package config

import network.ApiEndpoints

/** Addresses of the H5 pages, which the app's server hosts beside its API. */
object UrlConfig {
    @JvmField
    val instance = this

    fun getBaseUrl(): String = ApiEndpoints.getBaseUrl()

    /**
     * No slash is inserted, so a base of "x/api/" gives "x/api/h5/task".
     */
    fun getTaskUrl(): String = getBaseUrl() + "h5/task"

    fun faqUrl(): String = getBaseUrl() + "h5/faq"

    fun userAgreementUrl(): String = getBaseUrl() + "h5/agreement"

    fun privacyPolicyUrl(): String = getBaseUrl() + "h5/privacy"

    fun getVipUrl(): String = getBaseUrl() + "h5/vip"

    fun vipUrl(): String = getVipUrl()
}
