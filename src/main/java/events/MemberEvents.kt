package events

import androidx.lifecycle.MutableLiveData

/** The signed-in user's member level, posted when it changes (2 = VIP). */
object MemberEvents : MutableLiveData<Int>()
