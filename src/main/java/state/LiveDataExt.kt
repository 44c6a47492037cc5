package state

import androidx.lifecycle.MutableLiveData

/** Tells screens that the user's data changed and should be read again. */
object LiveDataExt : MutableLiveData<Int>() {
    fun update(value: Int) = postValue(value)
}
