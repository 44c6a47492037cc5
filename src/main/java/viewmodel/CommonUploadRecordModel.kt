/*
 * ViewModel that uploads the newest stored records in one batch. It sizes the batch from the
 * online user's member level and the cached config, loads the records through QmctDbWorkHelper and
 * sends them. uploadStatus is set only when the caller asks for it.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.locator.UserDatabaseHolder
import app.util.Logger
import configs.BaseTokenApi
import helpers.QmctDbWorkHelper
import kotlinx.coroutines.launch
import network.ApiEndpoints
import api.ApiService

open class CommonUploadRecordModel : ViewModel() {

    /**
     * Built on first upload; SYNCHRONIZED ensures racing threads share one instance.
     */
    private val commonApiService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        BaseTokenApi.getInstance().getApi(ApiService::class.java, ApiEndpoints.getBaseUrl())
    }
    private val mutableUploadStatus = MutableLiveData<Boolean>()
    val uploadStatus: LiveData<Boolean> = mutableUploadStatus

    public fun uploadRecord(shouldNoticeFinish : Boolean = false){
        viewModelScope.launch {
            var userInfo=  UserDatabaseHolder.getInstance().database.userInfoDao().getOnlineUser()
            // 会员与非会员的上传条数上限不同
            var limit=  if(userInfo?.member ==2){
                QmctDbWorkHelper.qmctConfig?.record?.vip_record_album?:20
            }else{
                QmctDbWorkHelper.qmctConfig?.record?.record_album?:3
            }
            Logger.d("CollectTag"," QmctDbWorkHelper.getQmctConfig()=${QmctDbWorkHelper.qmctConfig},limit="+limit)

            var  reports=QmctDbWorkHelper.getRecordList(limit);
            Logger.d("CollectTag","recordlist=${reports} ")

            // With nothing to send, the request is skipped, but a caller that is waiting is still
            // notified.
            if (reports.size<=0){
                if(shouldNoticeFinish){
                    mutableUploadStatus.postValue(true)
                }
                return@launch
            }
            // Both outcomes post true, so true means that the attempt ended, not that it
            // succeeded.
            runCatching {
                commonApiService.uploadRecords(reports)
            }.onSuccess {
                Logger.d("CollectTag",it.toString());
                if(shouldNoticeFinish){
                    mutableUploadStatus.postValue(true)
                }
            }.onFailure {
                if(shouldNoticeFinish){
                    mutableUploadStatus.postValue(true)
                }
            }
        }
    }
}
