package sdk.data

/**
 * Stand-in for the ad SDK's load result (the SDK is not served): the placement asked for and the kind of ad that came,
 * or none when the placement has no config.
 */
class AdLoadResult(val sspName: String, val type: String?) {
    val success: Boolean get() = type != null
}
