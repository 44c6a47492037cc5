package com.zm.base.enums

/** How a list page's answer goes in: replacing the list or appended to it. */
enum class RefreshType { REFRESH, LOADMORE }
