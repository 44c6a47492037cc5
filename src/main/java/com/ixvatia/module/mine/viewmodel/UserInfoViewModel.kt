/*
 * Passes the mine screens' account actions to a UserInfoRepository that posts users on the shared
 * bus. The two MutableLiveData fields carry the results of calls run on the IO dispatcher.
 */
package com.ixvatia.module.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvatia.module.mine.repository.UserInfoRepository
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.Observable
import entity.BaseEntity
import entity.UserInfoEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The user's login, bind, logout and deletion, and the contact QQ, for the mine screens. */
class UserInfoViewModel : ViewModel() {

    /** Each user the repository stores (login, tourist, deletion), with the server's code and message. */
    val userInfo: Observable<UserInfoEntity> = userInfoBus()

    val qqNumber = MutableLiveData<String>()

    private val bindResult = MutableLiveData<BaseEntity?>()

    /**
     * The repository writes to the same bus that userInfo reads, so its posts reach this view
     * model's observers.
     */
    private val repository = UserInfoRepository(userInfo)

    fun bindResult(): MutableLiveData<BaseEntity?> = bindResult

    fun sendCode(phone: String) = repository.sendCode(phone)

    fun loginByMobile(phone: String, code: String) = repository.phoneLogin(phone, code)

    fun bindPhone(phone: String, code: String) {
        // Runs off the main thread, so it uses postValue instead of setValue. A null bind result
        // is posted as it is.
        viewModelScope.launch(Dispatchers.IO) { bindResult.postValue(repository.bindPhoneNumber(phone, code)) }
    }

    fun refresh() {
        viewModelScope.launch(Dispatchers.IO) { qqNumber.postValue(repository.getContractQQ()) }
    }

    fun loadUserInfo() = repository.loadUserInfo()

    fun logout() = repository.logOutToTourist()

    fun deleteAccount() = repository.userDelete()

    companion object {
        const val USER_INFO = "user_info"

        // LiveEventBus returns the channel for the USER_INFO key, so every caller of this function
        // reaches the same bus.
        fun userInfoBus(): Observable<UserInfoEntity> = LiveEventBus.get(USER_INFO, UserInfoEntity::class.java)
    }
}
