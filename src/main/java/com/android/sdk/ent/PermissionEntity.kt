package com.android.sdk.ent

/** A permission the launch asks for, with the explanation shown before the system prompt. */
data class PermissionEntity(val permission: String, val title: String, val desc: String)
