/*
 * Draws the app root, choosing between the home channel list and the player from one remembered
 * selection: a channel click opens the player, and back clears the selection to return home.
 */
@file:JvmName("MainActivityKt")

package cn.renbezo.tv

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext

import cn.renbezo.tv.data.Channel
import cn.renbezo.tv.data.ChannelRepository
import cn.renbezo.tv.ui.HomeScreen
import cn.renbezo.tv.ui.PlayerScreen

// 简易导航：selectedChannel=null 显示首页，非 null 显示播放页
@Composable
fun XTVApp() {
    val context = LocalContext.current
    // remember keeps recompositions from reloading the categories.
    val categories = remember { ChannelRepository.loadCategories(context) }
    var selectedChannel by remember { mutableStateOf<Channel?>(null) }

    if (selectedChannel == null) {
        HomeScreen(categories, onChannelClick = { selectedChannel = it })
    } else {
        // The !! holds because this branch runs only when the selection is non-null.
        PlayerScreen(channel = selectedChannel!!, onBack = { selectedChannel = null })
    }
}
