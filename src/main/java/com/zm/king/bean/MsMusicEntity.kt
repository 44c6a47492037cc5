/*
 * Holds a music item: title, songurl string and Int bg_res value.
 */
package com.zm.king.bean

data class MsMusicEntity (val title: String,val songurl: String,val bg_res: Int)
