package com.ixvatia.module.mine.livadata

import androidx.lifecycle.MutableLiveData

/** true when a phone login ended without signing in (the account was deleted). */
object PhoneLoginFailLiveData : MutableLiveData<Boolean>()
