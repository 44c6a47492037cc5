/*
 * Loads interest categories and submits the user's chosen categories and gender, each in a
 * coroutine on viewModelScope. It reports results through two LiveData streams the UI observes.
 * runCatching catches network errors, which become a null list or a false result instead of a
 * thrown exception.
 */
package com.ys.peaswalk.viewmodule

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import network.ApiEndpoints
import com.google.gson.Gson
import com.zm.module.walk.data.InfoCategoryEntity
import configs.BaseTokenApi
import configs.getPrefs
import kotlinx.coroutines.launch
import api.ApiService
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 兴趣与性别收集VM
 */
class InfoCollectViewModel : ViewModel() {
    
    // API服务
    val apiService: ApiService by lazy {
        // Built on first use and kept for the ViewModel's lifetime.
        BaseTokenApi.getInstance().getApi(ApiService::class.java, ApiEndpoints.getBaseUrl())
    }
    
    // 分类列表数据
    private val _categoryList = MutableLiveData<List<InfoCategoryEntity>>()
    val categories: LiveData<List<InfoCategoryEntity>> = _categoryList
    
    // 提交结果
    private val _submitResult = MutableLiveData<Boolean>()
    val submitResult: LiveData<Boolean> = _submitResult
    
    /**
     * 加载分类列表
     */
    fun loadCategories() {
        // postValue hands results to observers on the main thread, whatever thread the coroutine
        // resumes on.
        viewModelScope.launch {
            runCatching {
                apiService.getCategories()
            }.onSuccess { response ->
                if (response.error_code == 0) {
                    _categoryList.postValue(response.data)
                } else {
                    // A nonzero error_code is reported the same way as a thrown failure, so
                    // observers must handle a null list.
                    _categoryList.postValue(null)
                }
            }.onFailure {
                _categoryList.postValue(null)
            }
        }
    }
    
    /**
     * 提交用户兴趣和性别信息
     */
    fun submitInfo(category_ids: String, gender: Int) {
        viewModelScope.launch {
            runCatching {
                // Sent as JSON. For example, category_ids "1,2" and gender 1 give an object with
                // category_ids "1,2" and sex 1, and the key order is not fixed.
                val requestMap = HashMap<String, Any>()
                requestMap["category_ids"] = category_ids
                requestMap["sex"] = gender
                
                val requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    Gson().toJson(requestMap)
                )
                
                apiService.submitInfo(requestBody)
            }.onSuccess { response ->
                // The picked gender is kept for the pages that read it (Constants.gender).
                if (response.error_code == 0) getPrefs().edit().putInt("gender", gender).apply()
                // True only for error_code 0, and a thrown error posts false below.
                _submitResult.postValue(response.error_code == 0)
            }.onFailure {
                _submitResult.postValue(false)
            }
        }
    }
}
