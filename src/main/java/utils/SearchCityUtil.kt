package utils

import android.app.Activity
import org.json.JSONArray

/**
 * Looks up provinces, cities and districts by name in the asset city.json, each a map with its "name" and
 * "adcode". loadCityData reads the file once; searches before that find nothing.
 */
class SearchCityUtil private constructor() {

    /**
     * Volatile so that a list loaded on one thread is seen whole by searches on another. The list
     * is replaced, never changed in place.
     */
    @Volatile
    private var cities: List<Map<String, String>> = emptyList()

    /** Reads the city data through the activity's assets; nothing happens without an activity or once loaded. */
    fun loadCityData(activity: Activity?) {
        // A file with no entries leaves the list empty, so every later call reads the file again.
        if (activity == null || cities.isNotEmpty()) return
        val array = JSONArray(activity.assets.open(FILE).bufferedReader().use { it.readText() })
        cities = (0 until array.length()).map { i ->
            val item = array.getJSONObject(i)
            mapOf(NAME to item.getString(NAME), ADCODE to item.getString(ADCODE))
        }
    }

    /**
     * The places whose name is the given name or starts with it ("朝阳" finds "朝阳区"), exact names first; an
     * empty name finds nothing.
     */
    fun searchCity(name: String): List<Map<String, String>> {
        if (name.isEmpty()) return emptyList()
        // getValue can't throw here, because every map gets NAME when loaded.
        val found = cities.filter { it.getValue(NAME).startsWith(name) }
        // Exact matches come first, then the other prefix matches, each group in file order.
        return found.filter { it[NAME] == name } + found.filter { it[NAME] != name }
    }

    companion object {
        const val NAME = "name"
        const val ADCODE = "adcode"
        private const val FILE = "city.json"
        private val instance = SearchCityUtil()

        @JvmStatic
        fun getInstance(): SearchCityUtil = instance
    }
}
