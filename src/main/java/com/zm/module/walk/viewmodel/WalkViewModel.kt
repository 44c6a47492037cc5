/*
 * Loads the walk screen's data from a Retrofit API and a local database, and publishes each result
 * to its own MutableLiveData field for the UI to observe. Most loaders start a coroutine in
 * viewModelScope, wrap the call in runCatching and post null on any error. The two rank loaders
 * enqueue Retrofit callbacks and post an empty list instead. loadTasks runs in GlobalScope. The
 * search-cache methods write to the database through QmctDbWorkHelper, then call findAllSearch, so
 * searchCache is refreshed after each change that succeeds.
 */
package com.zm.module.walk.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.zm.module.walk.data.AdRecommendEntity
import com.zm.module.walk.data.BannerEntity
import com.zm.module.walk.data.BaseRecommendEntity
import com.zm.module.walk.data.ClassifyAlbumsEntity
import com.zm.module.walk.data.ClassifyEntity
import com.zm.module.walk.data.RankContentData
import com.zm.module.walk.data.RankTypeOriginBean
import com.zm.module.walk.data.RspModel
import com.zm.module.walk.data.SearchEntity
import com.zm.module.walk.data.TaskEntity
import com.zm.module.walk.repository.WalkRepository

import configs.BaseTokenApi

import entity.CollectPlayRecord
import entity.SearchCacheEntity
import entity.UserInfoEntity

import helpers.QmctDbWorkHelper

import app.locator.UserDatabaseHolder
import app.util.Logger

import api.ApiService

import network.ApiEndpoints

import viewmodel.CommonUploadRecordModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

import okhttp3.MediaType
import okhttp3.RequestBody

import kotlin.LazyThreadSafetyMode

class WalkViewModel : CommonUploadRecordModel() {
    /**
     * Built once on first use, under a lock, so coroutines and Retrofit callbacks touching it at
     * the same moment still share a single ApiService.
     */
    val apiService: ApiService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BaseTokenApi.instance.getApi(ApiService::class.java, ApiEndpoints.baseUrl) }
    var banner = MutableLiveData<ArrayList<BannerEntity>>()
    var classifyAlbums = MutableLiveData<ArrayList<ClassifyAlbumsEntity>>()
    var classify = MutableLiveData<ArrayList<ClassifyEntity>>()
    var localRecords = MutableLiveData<List<CollectPlayRecord>>()
    var recommend = MutableLiveData<List<BaseRecommendEntity>>()
    val tasks = MutableLiveData<List<TaskEntity>>()
    val rankTypes = MutableLiveData<List<RankTypeOriginBean>>()
    val rankContent = MutableLiveData<List<RankContentData>>()
    var classifyTags = MutableLiveData<ArrayList<String>>()


    var searchResult= MutableLiveData<SearchEntity>()//发起搜索后得到的结果
    var searchCache= MutableLiveData<List<SearchCacheEntity>>()//搜索后缓存

    /**
     * page is zero-based, so page 2 gives offset 40 with limit 20. A non-zero error_code and a
     * thrown exception both post null, so observers must treat null as a failed search.
     */
    fun search(search: String, page: Int) {
        viewModelScope.launch {
            kotlin.runCatching {
                val params: HashMap<String, Any?> = HashMap()
                params["search"] = search
                params["offset"] = page * 20
                params["limit"] = 20
                // The body is a JSON object holding the search text, offset and limit.
                val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(params))
                apiService.search(requestBody)
            }.onSuccess {
                if (it.error_code == 0) {
                    searchResult.postValue(it.data)
                } else {
                    searchResult.postValue(null)
                }
            }.onFailure {
                Logger.d("SearchTag","getSearch exception=${it}")
                searchResult.postValue(null)
            }
        }
    }
    fun loadTasks() {
        // Runs outside viewModelScope, so clearing the ViewModel does not cancel it. Whatever
        // WalkRepository.tasks() returns is posted as it is.
        GlobalScope.launch {
            tasks.postValue(WalkRepository.tasks())
        }
    }

    /**
     * search result cache section
     */
    fun addSearchCache(searchCacheEntity: SearchCacheEntity) = viewModelScope.launch{
        val cacheId = QmctDbWorkHelper.addSearchCache(searchCacheEntity)

        // Any id of zero or more counts as a successful insert; -1 only logs. On success the full
        // cache is read again so searchCache includes the new entry.
        if (cacheId > -1){
            findAllSearch()
            Logger.d("SearchTag","Inserted Successfully ${cacheId}")
        }else{
            Logger.d("SearchTag","Inserted Error Occurred")
        }
    }

    fun deleteAllSearch(){
        viewModelScope.launch {
            val deletedItems = QmctDbWorkHelper.deleteAllSearch()
            // Only a count above zero triggers a refresh. Clearing an empty table returns 0, which
            // logs and leaves searchCache unchanged.
            if (deletedItems>0){
                findAllSearch()
                Logger.d("SearchTag","${deletedItems} Deleted Successfully")

            }else{
                Logger.d("SearchTag","${deletedItems} Deleted Error Occurred")
            }
        }
    }


    /**
     * Queries the database twice, once for the log line and once for the posted value. It returns
     * the launched Job.
     */
    fun findAllSearch() = viewModelScope.launch {

        val currentThread = Thread.currentThread()

        Logger.tag("ThreadTag").log("viewModelScope=${currentThread.name}")

        Logger.d("SearchTag","findAllSearch${QmctDbWorkHelper.findAllSearch()}")
        // postValue delivers on the main thread whichever thread the coroutine is on when it
        // reaches this line.
        searchCache.postValue(QmctDbWorkHelper.findAllSearch())
    }

    /**
     * Success needs both a completed call and error_code 0. Anything else posts null, the same
     * pattern as loadClassify.
     */
    fun loadBanner() {
        viewModelScope.launch {
            kotlin.runCatching {
                apiService.getBanner()
            }.onSuccess {
                if (it.error_code == 0) {
                    banner.postValue(it.data)
                } else {
                    banner.postValue(null)
                }
            }.onFailure {
                banner.postValue(null)
            }
        }
    }

    fun loadClassify() {
        viewModelScope.launch {
            kotlin.runCatching {
                apiService.getClassify()
            }.onSuccess {
                if (it.error_code == 0) {
                    classify.postValue(it.data)
                } else {
                    classify.postValue(null)
                }
            }.onFailure {
                classify.postValue(null)
            }
        }
    }

    /**
     * The tag defaults to an empty string but is still sent. page is zero-based here: page 1 gives
     * offset 20.
     */
    fun loadClassifyAlbums(categoryId: Long, tag: String = "", page: Int) {
        viewModelScope.launch {
            kotlin.runCatching {
                val params: HashMap<String, Any?> = HashMap()
                params["category_id"] = categoryId
                params["tag"] = tag
                params["offset"] = page * 20
                params["limit"] = 20
                val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(params))
                apiService.getClassifyAlbums(requestBody)
            }.onSuccess {
                if (it.error_code == 0) {
                    classifyAlbums.postValue(it.data)
                } else {
                    classifyAlbums.postValue(null)
                }
            }.onFailure {
                classifyAlbums.postValue(null)
            }
        }
    }

    /**
     * Only the category id is sent. The tags list is posted as the API returns it, or null on an
     * error code or exception.
     */
    fun loadClassifyTags(categoryId: Long){
        viewModelScope.launch {
            kotlin.runCatching {
                val params: HashMap<String, Any?> = HashMap()
                params["category_id"] = categoryId
                val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(params))
                apiService.getClassifyTags(requestBody)
            }.onSuccess {
                if (it.error_code == 0) {
                    classifyTags.postValue(it.data)
                } else {
                    classifyTags.postValue(null)
                }
            }.onFailure {
                classifyTags.postValue(null)
            }
        }
    }

    fun loadLocalRecords() {
        viewModelScope.launch {
            val entity: UserInfoEntity? = UserDatabaseHolder.getInstance().database.userInfoDao().getOnlineUser()
            // member == 2 selects the VIP limit. If config or its record section is missing, the
            // fallbacks apply: 20 for that member, 3 for anyone else, including when no user is
            // online.
            val limit: Int = if (entity != null && entity.member == 2) {
                QmctDbWorkHelper.config()?.record?.vip_record_album ?: 20
            } else {
                QmctDbWorkHelper.config()?.record?.record_album ?: 3
            }
            localRecords.postValue(QmctDbWorkHelper.findLocalRecords(limit))
        }
    }

     /**
      * Both requests start at once through async. The whole block is capped at 8000 ms, and a
      * timeout throws inside runCatching, so it posts null.
      */
     fun loadMergeRecommend() {
        viewModelScope.launch {
            kotlin.runCatching {
                withTimeout(8000) {
                    val deferredRecommend = async { apiService.getRecommend() }
                    val deferredAdRecommend = async { apiService.getRecommendList() }
                    //推荐的
                    val recommend = deferredRecommend.await()
                    //推荐列表
                    val adRecommend = deferredAdRecommend.await()
                    val list = ArrayList<BaseRecommendEntity>()

                    val adList = adRecommend.data
                    // The list is built back to front. With two ad items A and B and a recommend
                    // R, the steps are [A, B], then [A, Ad, B], then [R, A, Ad, B], then [R, Ad,
                    // A, Ad, B].
                    if (adRecommend.error_code == 0 && adList != null && adList.size > 0) {
                        adList.forEach {
                            list.add(it)
                        }
                        // adList is non-empty here, so index 1 is valid. A single item A gives [A,
                        // Ad].
                        list.add(1,AdRecommendEntity())
                    }else{
                        // If the ad call fails or returns an empty list, the list starts as [Ad].
                        // A successful recommend then gives [R, Ad, Ad]; a failed one gives [Ad,
                        // Ad].
                        list.add(0,AdRecommendEntity())
                    }
                    //推荐的
                    val recommendData = recommend.data
                    if (recommend.error_code == 0 && recommendData != null) {
                        // The single recommend entity always goes first, followed by an
                        // AdRecommendEntity.
                        list.add(0, recommendData)
                        list.add(1,AdRecommendEntity())
                    }else{
                        list.add(0,AdRecommendEntity())
                    }
                    this@WalkViewModel.recommend.postValue(list)
                }
            }.onFailure {
                this@WalkViewModel.recommend.postValue(null)
            }
        }
    }

    /**
     * Unlike the coroutine loaders, failures here post an empty list, never null.
     */
    fun loadRankTypes() {

        apiService.getRankTypes().enqueue(object : Callback<RspModel<List<RankTypeOriginBean>>> {
            override fun onFailure(call: Call<RspModel<List<RankTypeOriginBean>>>, t: Throwable) {
                Logger.log("===========error===")
                this@WalkViewModel.rankTypes.postValue( arrayListOf())
            }

            override fun onResponse(call: Call<RspModel<List<RankTypeOriginBean>>>, response: Response<RspModel<List<RankTypeOriginBean>>>) {
                Logger.log("=========输出内容==${response.body()?.data?.size}")
                // Success checks only the HTTP status and that data is present. error_code is not
                // read, so a body carrying an error code but non-null data is still posted.
                if (response.isSuccessful() && response.body() != null && response.body()!!.data != null) {
                    this@WalkViewModel.rankTypes.postValue(response.body()!!.data)
                }else{
                    this@WalkViewModel.rankTypes.postValue(arrayListOf())
                }
            }

        })
    }

    /**
     * page is one-based here: page 1 gives offset 0, and page 3 with limit 20 gives 40. Page 0
     * would give offset -20.
     */
    fun loadRankContent(id: Int, page: Int, limit: Int = 20) {
        val params: HashMap<String, Any?> = HashMap()
        params["level2_rank_id"] = id
        params["offset"] = (page - 1) * limit
        params["limit"] = limit
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(params))
        apiService.getRankContent(requestBody).enqueue(object : Callback<RspModel<List<RankContentData>>> {
            // A failure posts an empty list, as a failed response does.
            override fun onFailure(call: Call<RspModel<List<RankContentData>>>, t: Throwable) {
                Logger.log("===========error==${t.message}")
                rankContent.postValue(arrayListOf())
            }

            override fun onResponse(call: Call<RspModel<List<RankContentData>>>, response: Response<RspModel<List<RankContentData>>>) {
                Logger.log("===========获取排行榜内容==${response.body()?.data?.size}")

                // As in loadRankTypes, error_code is not checked. A successful HTTP response with
                // non-null data is enough.
                if (response.isSuccessful() && response.body() != null && response.body()!!.data !=null) {
                    rankContent.postValue(response.body()!!.data)
                }else{
                    rankContent.postValue(arrayListOf())
                }
        }
    })
    }
}
