/*
 * Loads channel categories from a bundled JSON asset once and caches them for later calls.
 * loadCategories checks the volatile cache, then checks it again under a lock before it reads the
 * asset and hands the text to parse. Only one thread can then parse the file. parse walks the
 * category, channel and URL arrays in turn and fills missing fields with defaults.
 */
package cn.renbezo.tv.data

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

object ChannelRepository {
    private const val ASSET_FILE_NAME = "channels.json"

    @Volatile
    private var cached: List<ChannelCategory>? = null

    fun loadCategories(context: Context): List<ChannelCategory> {
        cached?.let { return it }
        synchronized(this) {
            // Checked again inside the lock because another thread may have filled the cache while
            // this one waited.
            cached?.let { return it }
            val json = context.assets.open(ASSET_FILE_NAME).bufferedReader(Charsets.UTF_8).use {
                it.readText()
            }
            // An asset or JSON error is thrown before the cache is set, so a later call tries
            // again.
            return parse(json).also { cached = it }
        }
    }

    private fun parse(jsonText: String): List<ChannelCategory> {
        val root = JSONObject(jsonText)
        // A missing categories array gives an empty list, which is then cached like any other
        // result.
        val categoryArray = root.optJSONArray("categories") ?: JSONArray()
        val result = mutableListOf<ChannelCategory>()

        for (i in 0 until categoryArray.length()) {
            val categoryObj = categoryArray.getJSONObject(i)
            val categoryKey = categoryObj.optString("key")
            val categoryName = categoryObj.optString("name")
            val channelArray = categoryObj.optJSONArray("channels") ?: JSONArray()
            val channels = mutableListOf<Channel>()

            for (j in 0 until channelArray.length()) {
                val channelObj = channelArray.getJSONObject(j)
                val urlArray = channelObj.optJSONArray("urls") ?: JSONArray()
                val urls = mutableListOf<String>()
                for (k in 0 until urlArray.length()) {
                    urls += urlArray.getString(k)
                }
                // A channel without its own category takes the enclosing category's name, and its
                // status defaults to 1.
                channels += Channel(
                    name = channelObj.optString("name"),
                    category = channelObj.optString("category", categoryName),
                    status = channelObj.optInt("status", 1),
                    urls = urls
                )
            }

            result += ChannelCategory(key = categoryKey, name = categoryName, channels = channels)
        }

        return result
    }
}
