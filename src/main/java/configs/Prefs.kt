package configs

import android.content.Context
import android.content.SharedPreferences
import com.zm.base.BaseApplication
import com.zm.base.Kue

/**
 * The app's one preference store. Every accessor the code uses reads and writes this same file,
 * which is also the "GLOBAL_SP" file com.zm.lib_ad.AdConfigs opens.
 */
const val PREFS_NAME = "GLOBAL_SP"

/**
 * Uses the application context so no activity is held. Android hands back one instance per file
 * name, so every accessor below shares the same store.
 */
fun getPrefs(context: Context = BaseApplication.getContext()): SharedPreferences =
    context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

/**
 * This and every accessor below open the same file; the names differ only for callers.
 */
fun Context.kuePrefs(): SharedPreferences = getPrefs(this)

fun preferences(kue: Kue): SharedPreferences = getPrefs(kue.getContext())

fun getConfigPrefs(kue: Kue): SharedPreferences = preferences(kue)

fun userConfigs(kue: Kue): SharedPreferences = preferences(kue)

fun Kue.prefs(): SharedPreferences = preferences(this)

fun Kue.prefsOf(): SharedPreferences = preferences(this)

fun Kue.sharedPrefs(): SharedPreferences = preferences(this)

val Kue.sp: SharedPreferences get() = preferences(this)
