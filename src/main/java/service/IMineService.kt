package service

import com.alibaba.android.arouter.facade.template.IProvider

/** The mine module's service, reached through ARouter at /module_mine/service. */
interface IMineService : IProvider {
    /** Signs in as this device's tourist; true when the server gave a user. Blocks: call off the main thread. */
    fun initUserInfo(): Boolean

    /** Asks WeChat for an auth code to bind the user's WeChat account (type as the H5 page sends it). */
    fun bindWx(type: String)
}
