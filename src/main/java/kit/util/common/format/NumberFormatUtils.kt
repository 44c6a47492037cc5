package kit.util.common.format

/** Counts as shown in lists: below 10 000 as is, then in 万 with one decimal ("1.2万"). */
object NumberFormatUtils {
    /**
     * 12345 gives "1.2万". The decimal separator follows the default locale.
     */
    fun formatCount(count: Long): String =
        if (count < 10000) count.toString() else String.format("%.1f万", count / 10000.0)
}
