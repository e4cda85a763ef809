/*
 * Holds one parsed channel: its name, category label, status code and URLs.
 */
package cn.renbezo.tv.data

data class Channel(
    val name: String,
    val category: String,
    val status: Int,
    val urls: List<String>
)
