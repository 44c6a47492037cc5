package livedata

import androidx.lifecycle.MutableLiveData

/** WeChat login state: 0 started, 1 signed in, 2 failed. */
object LoginLiveData : MutableLiveData<Int>()
