/*
 * Plays a channel by trying its stream URLs in order in an ExoPlayer, reporting progress through
 * onStateChange. sourceIndex is Compose state that starts at 0 for each channel. The first effect
 * loads urls[sourceIndex] whenever that index changes. The error listener in the second effect
 * advances the index, which restarts the first effect on the next URL. Each channel gets its own
 * player, released by the second effect when the channel changes or the view leaves composition.
 */
package cn.renbezo.tv.player

import android.content.Context
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.ui.PlayerView
import cn.renbezo.tv.data.Channel

/**
 * 单频道播放状态回调。
 * - [onStateChange] 每次源尝试状态发生变化都会回调一次。
 */
@Composable
fun ChannelPlayerView(
    channel: Channel,
    modifier: Modifier = Modifier,
    onStateChange: (state: PlaybackState, sourceIndex: Int) -> Unit = { _, _ -> },
) {
    val context = LocalContext.current
    // Keyed on channel, so switching channels starts again from the first URL.
    var sourceIndex by remember(channel) { mutableIntStateOf(0) }

    // 每个频道一个 ExoPlayer 实例
    val player = remember(channel) {
        buildPlayer(context)
    }

    // 源切换副作用：源序号变化时换 MediaSource
    DisposableEffect(channel, sourceIndex) {
        val urls = channel.urls
        if (urls.isEmpty()) {
            onStateChange(PlaybackState.Failed("没有可用播放地址"), sourceIndex)
        } else if (sourceIndex >= urls.size) {
            onStateChange(PlaybackState.Failed("全部 ${urls.size} 个源均无法播放"), sourceIndex)
        } else {
            onStateChange(PlaybackState.Loading, sourceIndex)
            val url = urls[sourceIndex]

            // Connect and read time out after 8 seconds, and redirects may switch between http and
            // https.
            val dataSourceFactory = DefaultHttpDataSource.Factory()
                .setUserAgent("Mozilla/5.0 (Linux; Android 13) XTV/1.0")
                .setConnectTimeoutMs(8_000)
                .setReadTimeoutMs(8_000)
                .setAllowCrossProtocolRedirects(true)

            // Every URL is loaded as HLS, whatever its form.
            val mediaSource = HlsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(url))

            // Replaces the previous source on the same player rather than building a player per
            // source.
            player.setMediaSource(mediaSource)
            player.prepare()
            player.playWhenReady = true
        }

        // Left empty because one player serves every source of the channel.
        onDispose { /* 播放器由下方 DisposableEffect 释放 */ }
    }

    // 播放器释放 + 监听回调
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                when (state) {
                    // After Loading, only READY is reported as Playing; buffering and ended states
                    // are not passed on.
                    Player.STATE_READY -> onStateChange(PlaybackState.Playing, sourceIndex)
                    // 其他状态不回调
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                // 还有下一个源就切换，否则报告失败
                if (sourceIndex < channel.urls.size - 1) {
                    // Writing the state triggers recomposition, and the first effect re-runs with
                    // the next URL.
                    sourceIndex++
                } else {
                    onStateChange(PlaybackState.Failed("全部 ${channel.urls.size} 个源均无法播放"), sourceIndex)
                }
            }
        }
        player.addListener(listener)
        onDispose {
            player.removeListener(listener)
            // Runs when the player key changes, which happens on a new channel, or when leaving
            // composition.
            player.release()
        }
    }

    Box(modifier.fillMaxSize()) {
        AndroidView(
            factory = { _ ->
                PlayerView(context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                    )
                    useController = true
                    this.player = player
                }
            },
            modifier = Modifier.fillMaxSize(),
        )
    }
}

/**
 * 构建默认配置的 ExoPlayer。
 */
private fun buildPlayer(context: Context): ExoPlayer {
    return ExoPlayer.Builder(context).build()
}
