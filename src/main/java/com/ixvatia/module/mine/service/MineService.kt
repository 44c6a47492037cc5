package com.ixvatia.module.mine.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixvatia.module.mine.repository.UserInfoRepository
import com.ixvatia.module.mine.viewmodel.UserInfoViewModel
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zm.base.BaseApplication
import configs.Constants
import entity.UserInfoEntity
import service.IMineService

@Route(path = "/module_mine/service")
class MineService : IMineService {

    /**
     * Lazy, so the bus and repository are made on first use, not when ARouter creates the service.
     */
    private val repository by lazy { UserInfoRepository(UserInfoViewModel.userInfoBus()) }

    override fun init(context: Context?) {}

    override fun initUserInfo(): Boolean = repository.initTourist()

    /** The WeChat reply's code is bound with UserInfoRepository.bindWechatByCode(code, state). */
    override fun bindWx(type: String) = sendAuth(type)

    companion object {
        /** The user last signed in, as the server sent it. */
        @Volatile
        var user: UserInfoEntity? = null
            // Written only through saveUser. Volatile, so a save on any thread is seen by readers.
            private set

        fun saveUser(userInfo: UserInfoEntity) {
            user = userInfo
        }

        /** Asks WeChat for an auth code; its reply comes back to WXEntryActivity with [state]. */
        fun sendAuth(state: String) {
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            // WeChat returns state unchanged in the reply. WXEntryActivity tells login from bind
            // by it.
            req.state = state
            WXAPIFactory.createWXAPI(BaseApplication.getContext(), Constants.wxAppId(), true).sendReq(req)
        }
    }
}
