package event.bus

import androidx.lifecycle.MutableLiveData

/** Posted when chapters change lock or playing state, so open chapter lists redraw. */
object ChapterRefreshEvent : MutableLiveData<Boolean>()
