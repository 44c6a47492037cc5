/*
 * Declares the app's server endpoints for Retrofit: each method's annotation gives the relative
 * path and the HTTP verb, and each answer is parsed into the RspModel envelope around a typed
 * payload. All but two calls are suspend functions run from a coroutine; the two rank calls
 * instead return a Call that the caller must execute or enqueue. GET endpoints take no arguments.
 * Every POST takes a prebuilt RequestBody except uploadRecords, whose list is serialized by the
 * Retrofit instance's converter.
 */
package api

import com.zm.module.walk.data.BannerEntity
import com.zm.module.walk.data.ClassifyAlbumsEntity
import com.zm.module.walk.data.ClassifyEntity
import com.zm.module.walk.data.InfoCategoryEntity
import com.zm.module.walk.data.RankContentData
import com.zm.module.walk.data.RankTypeOriginBean
import com.zm.module.walk.data.RecommendEntity
import com.zm.module.walk.data.RspModel
import com.zm.module.walk.data.SearchEntity
import com.zm.module.walk.data.TaskEntity
import entity.AlbumDetailInfo
import entity.ChapterData
import entity.CollectPlayRecord
import entity.CommonCofigEntity
import entity.QmctConfig
import entity.SysNotifyEntity
import entity.TrackOneEntity
import retrofit2.Call
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** The app's server API (Retrofit); bodies are JSON, answers the RspModel envelope. */
interface ApiService {
    /**
     * Paths are relative, so each one is resolved against the Retrofit instance's base URL; a base
     * URL without a trailing slash would lose its last segment.
     */
    @GET("config/common")
    suspend fun fetchCommonConfig(): RspModel<CommonCofigEntity>

    @POST("config/qmct")
    suspend fun fetchQmctConfig(@Body body: RequestBody): RspModel<QmctConfig>

    @GET("info/categories")
    suspend fun getCategories(): RspModel<List<InfoCategoryEntity>>

    @POST("info/submit")
    suspend fun submitInfo(@Body body: RequestBody): RspModel<Any>

    @GET("banner/list")
    suspend fun getBanner(): RspModel<ArrayList<BannerEntity>>

    @GET("classify/list")
    suspend fun getClassify(): RspModel<ArrayList<ClassifyEntity>>

    @POST("classify/tags")
    suspend fun getClassifyTags(@Body body: RequestBody): RspModel<ArrayList<String>>

    @POST("classify/albums")
    suspend fun getClassifyAlbums(@Body body: RequestBody): RspModel<ArrayList<ClassifyAlbumsEntity>>

    @GET("recommend")
    suspend fun getRecommend(): RspModel<RecommendEntity>

    @GET("recommend/list")
    suspend fun getRecommendList(): RspModel<List<RecommendEntity>>

    @POST("search")
    suspend fun search(@Body body: RequestBody): RspModel<SearchEntity>

    /**
     * Unlike the suspend calls, this returns a Call that sends nothing until execute or enqueue is
     * called, and each Call can be run only once.
     */
    @GET("rank/types")
    fun getRankTypes(): Call<RspModel<List<RankTypeOriginBean>>>

    @POST("rank/content")
    fun getRankContent(@Body body: RequestBody): Call<RspModel<List<RankContentData>>>

    @POST("album/detail")
    suspend fun fetchAlbumDetail(@Body body: RequestBody): RspModel<AlbumDetailInfo>

    @POST("album/chapters")
    suspend fun fetchChapterList(@Body body: RequestBody): RspModel<ChapterData>

    @POST("album/chapters/all")
    suspend fun fetchChapterAllList(@Body body: RequestBody): RspModel<ChapterData>

    @POST("track/one")
    suspend fun trackOne(@Body body: RequestBody): RspModel<TrackOneEntity>

    @POST("record/upload")
    suspend fun uploadRecords(@Body records: List<CollectPlayRecord>): RspModel<Any>

    @GET("record/list")
    suspend fun fetchRecords(): RspModel<List<CollectPlayRecord>>

    @GET("task/list")
    suspend fun tasks(): RspModel<List<TaskEntity>>

    @GET("notify/list")
    suspend fun sysNotifies(): RspModel<List<SysNotifyEntity>>
}
