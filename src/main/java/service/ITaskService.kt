package service

import com.alibaba.android.arouter.facade.template.IProvider

/** The task page's service at "/task/service": reloads the open task pages. */
interface ITaskService : IProvider {
    fun refresh(clearHistory: Boolean)

    /**
     * start and update are other names for refresh; only refresh needs implementing.
     */
    fun start(clearHistory: Boolean) = refresh(clearHistory)

    fun update(clearHistory: Boolean) = refresh(clearHistory)
}
