/*
 * Loads the user's listening records from the network and publishes them through the records
 * LiveData, falling back to the local record store when that fails. A response with error_code 0
 * is posted as-is, and every returned record is then upserted locally with isRecordTag 1. A change
 * event is posted for each record. A non-zero error_code and a thrown exception both lead to a
 * limited read of local records, with the limit chosen from stored config by member status. Values
 * are published with postValue, so observers receive them on the main thread.
 */
package com.zm.module.walk.ui.record

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jeremyliao.liveeventbus.LiveEventBus
import configs.BaseTokenApi
import configs.Constants
import app.locator.UserDatabaseHolder
import entity.CollectPlayRecord
import helpers.QmctDbWorkHelper
import kotlinx.coroutines.launch
import api.ApiService
import network.ApiEndpoints

class RecordViewModel : ViewModel() {
    // 使用懒加载来初始化 apiService，避免重复创建
    private val apiService: ApiService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        BaseTokenApi.instance.getApi(ApiService::class.java, ApiEndpoints.baseUrl)
    }

    private val recordsData = MutableLiveData<List<CollectPlayRecord>>()
    val records: LiveData<List<CollectPlayRecord>> = recordsData

    // 加载记录列表
    fun loadRecords() {
        viewModelScope.launch {
            // 尝试从 API 获取记录
            val result = runCatching {
                apiService.fetchRecords()
            }
            // 从 API 获取数据成功时，处理返回的记录
            if (result.isSuccess) {
                // getOrThrow cannot throw here because isSuccess was checked just above.
                val response = result.getOrThrow()
                // 检查 API 返回码
                if (response.error_code == 0) {
                    // data is posted even when it is null; the fragment ignores null or empty
                    // lists.
                    recordsData.postValue(response.data)
                    response.data?.forEach {
                        // Records are matched by album_id. An existing local entry only has
                        // isRecordTag set to 1 and keeps its other stored fields. A missing one is
                        // inserted from the server fields with the current user id. For example,
                        // if albums 5 and 7 arrive and only 5 is stored, 5 is updated and 7 is
                        // inserted.
                        val local = QmctDbWorkHelper.hasRecord(it.album_id)
                        if (local) {
                            QmctDbWorkHelper.getRecord(it.album_id)?.let {
                                it.isRecordTag = 1
                                QmctDbWorkHelper.updateRecord(it)
                            }
                        } else {
                            QmctDbWorkHelper.insertRecord(
                                CollectPlayRecord(
                                    it.album_id,
                                    it.source_track_id,
                                    it.source_album_id,
                                    Constants.currentUserId(),
                                    it.isfree,
                                    it.createtime,
                                    it.play_time,
                                    it.position,
                                    it.cover_url,
                                    it.track_title,
                                    it.album_title,
                                    it.track_id,
                                    isRecordTag = 1,
                                    category_id = it.category_id,
                                )
                            )
                        }
                        // One event is posted per record, not per response, so three returned
                        // records give listeners three true events.
                        LiveEventBus.get("play_record_change", Boolean::class.java).post(true)
                    }
                } else {
                    // API 返回错误码时，从本地数据库获取记录
                    val user = UserDatabaseHolder.getInstance().database.userInfoDao().getOnlineUser()
                    // Member value 2 uses vip_record_album, and everyone else uses record_album.
                    // If the config or its record section is missing, the limits default to 20 and
                    // 3. For example, a non-member with no config gets at most 3 records.
                    val num: Int = if (user != null && user.member == 2) {
                        QmctDbWorkHelper.getConfig()?.record?.vip_record_album ?: 20
                    } else {
                        QmctDbWorkHelper.getConfig()?.record?.record_album ?: 3
                    }
                    recordsData.postValue(QmctDbWorkHelper.getRecordsByLimit(num))
                }
            }

            // 从 API 获取数据失败时，从本地数据库加载记录
            if (result.isFailure) {
                val user = UserDatabaseHolder.getInstance().database.userInfoDao().getOnlineUser()
                val num: Int = if (user != null && user.member == 2) {
                    QmctDbWorkHelper.getConfig()?.record?.vip_record_album ?: 20
                } else {
                    QmctDbWorkHelper.getConfig()?.record?.record_album ?: 3
                }
                recordsData.postValue(QmctDbWorkHelper.getRecordsByLimit(num))
            }
        }
    }


}
