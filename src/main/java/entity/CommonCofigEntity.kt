/*
 * Immutable holder for one integer setting, with no logic attached.
 */
package entity

data class CommonCofigEntity (
    val control_xmly_upload_number: Int
)
