package service

import com.alibaba.android.arouter.facade.template.IProvider

/** The walk module's service, routed at /walk/service; open and initialize are its one start. */
interface IWalkService : IProvider {
    fun open()

    /**
     * initialize only calls open, so implementers override open.
     */
    fun initialize() = open()
}
