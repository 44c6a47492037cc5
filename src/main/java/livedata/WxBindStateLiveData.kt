package livedata

import androidx.lifecycle.MutableLiveData
import entity.UserInfoEntity

/** The server's answer to a WeChat bind; null when the request gave nothing. */
object WxBindStateLiveData : MutableLiveData<UserInfoEntity?>()
