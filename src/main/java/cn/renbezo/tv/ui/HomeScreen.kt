/*
 * Draws the home list as one scrolling column: each category, in the given order, adds a title
 * line followed by one clickable row per channel, and choosing a row passes that Channel to
 * onChannelClick, leaving navigation to the caller.
 */
package cn.renbezo.tv.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cn.renbezo.tv.data.Channel
import cn.renbezo.tv.data.ChannelCategory

/*
 * 文件名称: HomeScreen.kt
 * 文件用途: 首页，按分类列出频道（顺序与 channels.json 一致）
 */

/** 点击（或遥控器确认键）某个频道时回调 [onChannelClick] */
@Composable
fun HomeScreen(categories: List<ChannelCategory>, onChannelClick: (Channel) -> Unit) {
    // verticalScroll sits outside the inset padding and the 16 dp padding, so both of them scroll
    // with the content instead of staying fixed.
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).safeDrawingPadding().padding(16.dp)
    ) {
        // A category with no channels still shows its title line on its own.
        categories.forEach { category ->
            Text(
                category.name,
                Modifier.padding(vertical = 8.dp),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.titleLarge
            )
            // fillMaxWidth comes before clickable, so the whole row width is the touch and focus
            // target, and the later padding lies inside it.
            category.channels.forEach { channel ->
                // clickable 可获得焦点，遥控器的确认键同样触发
                Text(
                    channel.name,
                    Modifier.fillMaxWidth().clickable { onChannelClick(channel) }.padding(12.dp),
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }
    }
}
