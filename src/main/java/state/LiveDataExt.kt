package state

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData

/** Tells screens that the user's data changed and should be read again. */
object LiveDataExt : MutableLiveData<Int>() {
    /** From any thread; each update is posted to the main thread on its own, none waits on another. */
    fun update(value: Int) {
        // setValue on the main thread, unlike postValue, delivers every value instead of merging
        // quick updates into the last one.
        Handler(Looper.getMainLooper()).post { setValue(value) }
    }
}
