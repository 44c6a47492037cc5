package com.zm.module.walk.repository

import api.ApiService
import com.zm.module.walk.data.TaskEntity
import configs.BaseTokenApi
import network.ApiEndpoints

/** The bookstore's task list from the server (the newcomer task is task 16). */
object WalkRepository {
    /**
     * Built on first use, not when the object loads, so the first tasks() call is what creates the
     * API.
     */
    private val api by lazy { BaseTokenApi.instance.getApi(ApiService::class.java, ApiEndpoints.baseUrl) }

    /** Null when the request fails or the server answers an error. */
    suspend fun tasks(): List<TaskEntity>? = runCatching { api.tasks() }.getOrNull()
        ?.takeIf { it.error_code == 0 }?.data
}
