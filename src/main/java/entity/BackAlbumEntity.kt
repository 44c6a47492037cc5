/*
 * Bundles a list of album browse records with device and app identifiers into one object.
 */
package entity

class BackAlbumEntity(
        val browse_records: List<BaseItemBackAlbum>,
        val device_id: String,
        val device_id_type: String,
        val app_code: String
)
