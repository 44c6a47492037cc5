package com.zm.module.walk.data

/** A recommend block: its title, page size and albums. */
data class RecommendEntity(
    val title: String = "",
    val number: Int = 0,
    val list: List<ClassifyAlbumsEntity> = emptyList()
) : BaseRecommendEntity() {
    /**
     * Every recommend block reports item type 0 to the list holding it.
     */
    override val itemType: Int get() = 0
}
