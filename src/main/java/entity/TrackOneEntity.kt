/*
 * Holds one track's play_url_64, defaulting to an empty string.
 */
package entity

data class TrackOneEntity(
    val play_url_64: String = ""
)
