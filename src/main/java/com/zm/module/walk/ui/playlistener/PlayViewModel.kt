/*
 * Loads an album's chapters from the backend and the local chapter database, then passes them to
 * observers through LiveData and to the player's song list. getChapterAllList sends the album id
 * as JSON and merges each returned chapter with a locally stored flag. It hands the resulting
 * SongInfo list to AppSettings, then posts the start position and the chapter list. getChapterList
 * pages through the same album fifty chapters at a time and posts the page, or null on any error.
 * addChapterData writes one chapter to the local database, and later fetches read its flags back.
 */
package com.zm.module.walk.ui.playlistener

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.lzx.starrysky.SongInfo

import configs.BaseTokenApi

import entity.ChapterData
import entity.ChapterListData
import entity.TrackOneEntity

import helpers.QmctDbWorkHelper

import app.util.Logger

import kit.media.core.AppSettings
import api.ApiService

import kotlinx.coroutines.launch

import network.ApiEndpoints

import okhttp3.MediaType
import okhttp3.RequestBody

import viewmodel.CommonCollectViewModel

class PlayViewModel : CommonCollectViewModel() {
    /**
     * Built lazily on first access, so the API client is created only when the first request runs.
     */
    val apiService: ApiService by lazy {
        BaseTokenApi.instance.getApi(ApiService::class.java, ApiEndpoints.baseUrl)
    }
    var trackLiveData: MutableLiveData<TrackOneEntity> = MutableLiveData()
    var chapterDataLiveData: MutableLiveData<ChapterData> = MutableLiveData()
    var positionLiveData: MutableLiveData<Int> = MutableLiveData()
    var chapterListLiveData: MutableLiveData<List<ChapterListData>> = MutableLiveData()

    fun addChapterData(chapterListData: ChapterListData) = viewModelScope.launch {
        val result = QmctDbWorkHelper.instance.insertChapter(chapterListData)
        // The insert result is treated as a row id; any value of -1 or below is logged as a
        // failure.
        if (result > -1) {
            Logger.log2.d("SearchTag", "Inserted Successfully $result")
        } else {
            Logger.log2.d("SearchTag", "Inserted Error Occurred")
        }
    }


    fun getChapterAllList(albumId: Long = 0, sourceAlbumId: Long = 0, position: Int = 0) {
        viewModelScope.launch {
            runCatching {
                val map = HashMap<String, Any>()
                map["album_id"] = albumId
                val body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    Gson().toJson(map)
                )
                apiService.fetchChapterAllList(body)
            }.onSuccess {
                if (it.error_code == 0) {

                    // Maps each stored chapter id to its is_advertising value, so a chapter saved
                    // locally with 1 keeps that flag even when the server sends another value.
                    val localFlags =
                        QmctDbWorkHelper.instance.queryAllChapters().associateBy({ it.id }, { it.is_advertising })
                    val list = mutableListOf<SongInfo>()
                    it.data?.data?.forEach { chapterListData ->
                        list.add(
                            SongInfo(
                                chapterListData.id.toString(),
                                songName = chapterListData.track_title,
                                artist = (it.data as ChapterData).album_title,
                                artistId = (it.data as ChapterData).album_id,
                                songCover = (it.data as ChapterData).cover_url_large,
                                currentIndex = chapterListData.position,
                                xmlySongId = chapterListData.source_track_id,
                                xmlyArtistId = sourceAlbumId,
                                // a locally stored flag of 1 takes precedence over the server value
                                isFree = if (localFlags[chapterListData.id] == 1) 1 else chapterListData.is_advertising,
                                categoryId = (it.data as ChapterData).category_id
                            )
                        )
                    }
                    // The song list is installed before the position is posted, so code reacting
                    // to the new position finds the new list already in AppSettings.
                    AppSettings.getInstance().setSongList(list)
                    AppSettings.getInstance().refresh()
                    AppSettings.getInstance().update(100, false)
                    positionLiveData.postValue(position)
                    chapterListLiveData.postValue((it.data as ChapterData).data)
                }
            }.onFailure {
                // A non-zero error_code posts nothing at all; only a thrown request failure posts
                // null here.
                chapterListLiveData.postValue(null)
            }
        }
    }

    fun getChapterList(id: Long, page: Int = 0) {
        viewModelScope.launch {
            runCatching {
                val map = HashMap<String, Any>()
                map["album_id"] = id
                // The offset counts whole pages of 50, so page 2 requests the chapters starting at
                // offset 100.
                map["offset"] = page * 50
                map["limit"] = 50
                val body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    Gson().toJson(map)
                )
                apiService.fetchChapterList(body)
            }.onSuccess {
                if (it.error_code == 0) {
                    chapterDataLiveData.postValue(it.data)
                } else {
                    chapterDataLiveData.postValue(null)
                }
            }.onFailure {
                chapterDataLiveData.postValue(null)
            }
        }
    }
}
