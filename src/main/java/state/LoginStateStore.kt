package state

import androidx.lifecycle.MutableLiveData

/** true after a sign-in with an account, false when the app is back to the tourist. */
object LoginStateStore : MutableLiveData<Boolean>() {
    /**
     * Uses postValue, so any thread may call it, but rapid calls may deliver only the last value.
     */
    fun setJumpFlag(jump: Boolean) = postValue(jump)
}
