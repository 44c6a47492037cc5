package entity

/**
 * What every API answer carries besides its payload.
 */
open class BaseEntity {
    /**
     * Null until parseResponse fills it from the envelope. toEntity alone leaves both fields null.
     */
    var errorCode: Int? = null
    var errorMessage: String? = null
}
