/*
 * Publishes an album's collected state in collectLiveData. The state is read from and written to
 * the album's play record through QmctDbWorkHelper.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import configs.Constants
import entity.AlbumDetailInfo
import entity.CollectPlayRecord
import helpers.QmctDbWorkHelper

/** Collecting albums: the signed-in user's collect flag of an album, kept in Room with its listen record. */
open class CommonCollectViewModel : ViewModel() {
    val collectLiveData = MutableLiveData<Boolean>()

    /**
     * When there is no record, the album counts as not collected. The value is set directly, so
     * this runs on the main thread.
     */
    fun loadCollectState(albumId: Long) {
        collectLiveData.value = QmctDbWorkHelper.getPlayRecord(albumId)?.isCollect == 1
    }

    fun collect(album: AlbumDetailInfo, collect: Boolean) {
        val flag = if (collect) 1 else 0
        val record = QmctDbWorkHelper.getPlayRecord(album.id)
        if (record != null) {
            // copy keeps the record's listen fields and changes only isCollect.
            QmctDbWorkHelper.updateRecord(record.copy(isCollect = flag))
        } else {
            QmctDbWorkHelper.insertRecord(CollectPlayRecord(album.id, source_album_id = album.source_album_id,
                uid = Constants.uid(), createtime = System.currentTimeMillis(), cover_url = album.cover_url,
                album_title = album.album_title, isCollect = flag, category_id = album.category_id.toString()))
        }
        // Publishes the requested state after the write, without reading the record back.
        collectLiveData.value = collect
    }
}
