/*
 * Shows the player page: a header with a back button and the channel name, a status line driven by
 * what ChannelPlayerView reports, and the player filling the rest of the height. The playback
 * state lives here and changes only through the view's onStateChange callback.
 */
package cn.renbezo.tv.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cn.renbezo.tv.data.Channel
import cn.renbezo.tv.player.ChannelPlayerView
import cn.renbezo.tv.player.PlaybackState

/*
 * 文件名称: PlayerScreen.kt
 * 文件用途: 播放页，显示频道名、播放状态与播放器；系统返回键或“返回”按钮回到首页
 */

@Composable
fun PlayerScreen(channel: Channel, onBack: () -> Unit) {
    // The state is keyed on channel, so switching to another channel resets the status to Loading
    // until the view reports again.
    var state by remember(channel) { mutableStateOf<PlaybackState>(PlaybackState.Loading) }
    // System back and the on-screen button both call the same onBack.
    BackHandler(onBack = onBack)

    Column(Modifier.fillMaxSize().safeDrawingPadding()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onBack) { Text("返回") }
            Text(channel.name, style = MaterialTheme.typography.titleLarge)
        }
        // Failed 的 message 原样显示
        Text(
            when (val s = state) {
                // These two labels are the exact texts that the tests and awaitPlayback look for.
                PlaybackState.Loading -> "加载中…"
                PlaybackState.Playing -> "正在播放"
                is PlaybackState.Failed -> s.message
            },
            Modifier.padding(horizontal = 16.dp)
        )
        // weight(1f) gives the player the height left under the header and the status line; the
        // callback's second argument is ignored.
        ChannelPlayerView(channel, Modifier.weight(1f), onStateChange = { s, _ -> state = s })
    }
}
