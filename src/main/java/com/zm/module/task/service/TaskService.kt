package com.zm.module.task.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.zm.module.task.component.WVJBWebViewHelper
import com.zm.module.task.fragment.TaskWebFragment
import service.ITaskService

@Route(path = "/task/service")
class TaskService : ITaskService {
    /**
     * Nothing to set up here.
     */
    override fun init(context: Context?) {}

    /** Reloads every task page that is up; clearHistory also drops their back history. */
    override fun refresh(clearHistory: Boolean) {
        TaskWebFragment.pages.forEach {
            // With no page open, the loop does nothing. Each page is reloaded on its own.
            if (clearHistory) WVJBWebViewHelper.clearHistoryAndReload(it.webView) else it.webView.reload()
        }
    }
}
