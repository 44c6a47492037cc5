package com.ys.peaswalk.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ixvatia.module.mine.repository.UserInfoRepository
import com.ixvatia.module.mine.viewmodel.UserInfoViewModel
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import configs.Constants

/**
 * Receives WeChat's replies. An auth reply's code signs in ([LOGIN] state, from the login page) or
 * binds the WeChat account (any other state: the bind type the task page sent).
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent) {
        // Passes the reply to onReq or onResp. The activity then closes without showing anything.
        WXAPIFactory.createWXAPI(this, Constants.wxAppId(), true).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        // Cancelled, denied and non-auth replies are dropped with no message.
        if (resp !is SendAuth.Resp || resp.errCode != BaseResp.ErrCode.ERR_OK) return
        val repository = UserInfoRepository(UserInfoViewModel.userInfoBus())
        // Any state other than LOGIN is passed on as the bind type.
        if (resp.state == LOGIN) repository.loginByWechat(resp.code) else repository.bindWechatByCode(resp.code, resp.state)
    }

    companion object {
        const val LOGIN = "login"
    }
}
