/*
 * Bundles a list of track play records with device and app identifiers into one object.
 */
package entity

class BackPlayEntity(
        val track_records: List<ItemBackPlay>,
        val device_id: String,
        val device_id_type: String,
        val app_code: String
)
