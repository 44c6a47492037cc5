/*
 * Fetches album details and chapter pages from the server, sends each request as a JSON body and
 * publishes the answers on live data. A failed call or a non-zero error_code publishes null.
 * Chapters unlocked on the page are written to the local database through QmctDbWorkHelper.
 */
package com.zm.module.walk.ui.album

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.ApiService
import com.google.gson.Gson
import configs.BaseTokenApi
import entity.AlbumDetailInfo
import entity.ChapterData
import entity.ChapterListData
import helpers.QmctDbWorkHelper
import kotlinx.coroutines.launch
import network.ApiEndpoints
import okhttp3.MediaType
import okhttp3.RequestBody
import viewmodel.CommonCollectViewModel

/** The album page: the album's details, its chapters 50 a page (pages from 1), and chapters unlocked here. */
class AlbumViewModel : CommonCollectViewModel() {
    private val apiService by lazy { BaseTokenApi.instance.getApi(ApiService::class.java, ApiEndpoints.baseUrl) }
    /**
     * Kept private. chapterLiveData() hands it out as read-only LiveData.
     */
    private val chapters = MutableLiveData<ChapterData?>()
    val albumLiveData = MutableLiveData<AlbumDetailInfo?>()

    fun chapterLiveData(): LiveData<ChapterData?> = chapters

    fun loadAlbum(albumId: Long) = viewModelScope.launch {
        // viewModelScope runs on the main thread, so value is set directly rather than posted.
        albumLiveData.value = runCatching { apiService.fetchAlbumDetail(body(mapOf("album_id" to albumId))) }
            .getOrNull()?.takeIf { it.error_code == 0 }?.data
    }

    fun loadChapters(albumId: Long, page: Int) = viewModelScope.launch {
        chapters.value = runCatching {
            // Turns a page counted from 1 into an offset of 50 per page. Page 1 asks from 0 and
            // page 3 from 100, and a page below 1 would give a negative offset.
            apiService.fetchChapterList(body(mapOf("album_id" to albumId, "offset" to (page - 1) * 50, "limit" to 50)))
        }.getOrNull()?.takeIf { it.error_code == 0 }?.data
    }

    fun saveUnlockedChapter(chapter: ChapterListData) = viewModelScope.launch {
        QmctDbWorkHelper.insertChapter(chapter.copy())
    }

    /**
     * Gson turns the map into a UTF-8 JSON body. For example, album 5 gives {"album_id":5}.
     */
    private fun body(map: Map<String, Any>) =
        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
}
