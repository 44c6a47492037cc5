/*
 * Holds one record's content and time, both shown as plain text.
 */
package com.zm.king.bean

data class MsRecordEntity (val content: String, val time: String)
