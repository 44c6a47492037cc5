package res

import android.content.Context

/** Resource ids looked up by name, for code that doesn't see the app's R. */
object ResUtils {
    /**
     * getIdentifier returns 0 when no resource of that name and type exists.
     */
    @JvmStatic
    fun getLayoutId(context: Context, name: String): Int = context.resources.getIdentifier(name, "layout", context.packageName)

    @JvmStatic
    fun getViewId(context: Context, name: String): Int = context.resources.getIdentifier(name, "id", context.packageName)
}
