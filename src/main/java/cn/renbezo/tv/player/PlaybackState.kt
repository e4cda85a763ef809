/*
 * Status of a channel's source attempts; Failed carries a message for the caller.
 */
package cn.renbezo.tv.player

/**
 * 播放状态。
 */
sealed class PlaybackState {
    data object Loading : PlaybackState()
    data object Playing : PlaybackState()
    data class Failed(val message: String) : PlaybackState()
}
