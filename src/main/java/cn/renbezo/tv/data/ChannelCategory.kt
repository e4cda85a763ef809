/*
 * Groups the channels parsed under one category, identified by key and name.
 */
package cn.renbezo.tv.data

data class ChannelCategory(
    val key: String,
    val name: String,
    val channels: List<Channel>
)
