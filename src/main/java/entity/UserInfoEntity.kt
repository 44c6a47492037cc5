package entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A user the app has signed in, as the server sends it; online = 1 marks the current one.
 */
@Entity(tableName = "user_info")
data class UserInfoEntity(
    var token: String? = null,
    var user_name: String? = null,
    var head_img: String? = null,
    @PrimaryKey var id: Int = 0,
    var need_bind_phone: Boolean = false,
    var bingPhone: String? = null,
    var bingWx: String? = null,
    var inviteCode: String? = null,
    var member: Int = 0,
    var online: Int = 0,
    var balance: Float = 0f,
    var vip_expiration_time: String? = null,
    var coin: Int = 0,
    var deleted: Int = 0,
    var isDelete: Boolean = false
) : BaseEntity()
