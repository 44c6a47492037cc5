/*
 * Observes a Boolean and, only on true, fetches the task service from the router and calls
 * update(false); false values are ignored.
 */
package com.zm.module.task.component

import androidx.lifecycle.Observer
import core.common.base.router.RouteNavigator
import service.ITaskService

object TaskServiceObserver : Observer<Boolean> {

    override fun onChanged(refresh: Boolean) {
        if (refresh) {
            val taskService = RouteNavigator.getService("/task/service") as ITaskService
            taskService.update(false)
        }
    }
}
