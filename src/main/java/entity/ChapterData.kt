package entity

//专辑的章节列表
data class ChapterData(
        var data: List<ChapterListData>,
        val count: Int,
        val free: Int,
        val album_id: Long,
        val album_title: String,
        val category_id: String,
        val cover_url_large: String
)
