package com.zm.lib_ad

import base.AdView
import kotlin.jvm.internal.Ref
import sdk.data.AdLoadResult
import ad.callback.AdViewCallbacks

/**
 * ref, loadResult and outerAdCallback are kept alongside the superclass arguments. Nothing here
 * writes ref.
 */
class AdViewLoader(
    val ref: Ref.ObjectRef<AdView?>,
    val loadResult: AdLoadResult,
    val outerAdCallback: AdManager.AdCallback?,
    view: AdView?,
    type: Int,
    adName: String,
    callback: AdManager.AdCallback?
) : AdViewCallbacks(view, type, adName, callback) {
}
