package navigation

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A SimpleDateFormat is made per call, because one instance must not be shared between threads.
 */
object DateUtils {

    /** Now, as the diary shows its entries' time. */
    fun formatNow(): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date())
}
