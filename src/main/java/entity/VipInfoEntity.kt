package entity

/** The user's VIP state: is_vip 1 is VIP until vip_expiration_time. */
class VipInfoEntity(var is_vip: Int = 0, var vip_expiration_time: String? = null) : BaseEntity()
