package com.zm.module.walk.data

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A row of the bookstore home: a recommend block (type 0) or a feed ad (type 1). */
abstract class BaseRecommendEntity : MultiItemEntity
