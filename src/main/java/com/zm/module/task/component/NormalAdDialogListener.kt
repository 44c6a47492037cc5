/*
 * Empty AdManager.AdCallback subclass, passed as the ad callback by ShowNormalAdDialogHandler,
 * which keeps every base callback.
 */
package com.zm.module.task.component

import com.zm.lib_ad.AdManager

class NormalAdDialogListener : AdManager.AdCallback()
