package livedata

import androidx.lifecycle.MutableLiveData

/** The Ximalaya title line over the chapter list: switch (1 = shown) and text. */
object XmlyConfigLiveData : MutableLiveData<Pair<Int, String>>() {
    /**
     * Before any value is set, the title is off (0) and its text is empty.
     */
    fun getTitleSwitch(): Int = value?.first ?: 0

    fun getTitleText(): String = value?.second ?: ""
}
