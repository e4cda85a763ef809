/*
 * Robolectric UI tests that launch MainActivity and use the texts() helper to check several
 * things: the home list from the bundled channel file, going to the player page and back, URL
 * fallback against a local HTTP server, the repository's parsing defaults and caching, and the
 * theme background in each mode. texts() returns texts in composition order, so on the player page
 * index 0 is the back label, 1 is the channel name and 2 is the status line.
 */
package cn.renbezo.tv

import android.content.ContextWrapper
import android.content.res.Resources
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.renbezo.tv.data.Channel
import cn.renbezo.tv.data.ChannelCategory
import cn.renbezo.tv.data.ChannelRepository
import cn.renbezo.tv.ui.PlayerScreen
import cn.renbezo.tv.ui.theme.XTVTheme
import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Each category title is followed by its channels, which is the order in which HomeScreen
     * draws them.
     */
    private val list = listOf("新闻", "新闻综合", "财经频道", "体育", "体育赛事", "足球直播", "影视", "电影频道")

    @Test
    fun startsAndListsTheChannelsOfTheAsset() {
        assertEquals(list, rule.texts())
    }

    @Test
    fun opensAChannelAndLeavesByTheBackControlOrSystemBack() {
        rule.onNodeWithText("财经频道").performClick()
        assertEquals(listOf("返回", "财经频道"), rule.texts().take(2))
        rule.onNodeWithText("返回").performClick()
        assertEquals(list, rule.texts())
        rule.onNodeWithText("电影频道").performClick()
        assertEquals(listOf("返回", "电影频道"), rule.texts().take(2))
        // This goes through the activity's dispatcher, which reaches PlayerScreen's BackHandler.
        rule.activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(list, rule.texts())
    }

    @Test
    fun playsTheNextUrlAfterAnErrorAndReportsFailures() {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = when (exchange.requestURI.path) {
                "/live.m3u8" -> "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXTINF:1,\nseg.ts\n#EXT-X-ENDLIST\n".toByteArray()
                "/seg.ts" -> javaClass.getResource("/seg.ts")!!.readBytes()
                else -> null
            }
            // Paths other than the playlist and the segment get 404, and a length of -1 means no
            // body is sent.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
        val base = "http://127.0.0.1:${server.address.port}"
        // The channel is held in Compose state, so each reassignment recomposes PlayerScreen with
        // the new channel; this channel's first URL returns 404, so reaching Playing shows
        // fallback to the second URL.
        var channel by mutableStateOf(Channel("回退", "测试", 1, listOf("$base/gone.m3u8", "$base/live.m3u8")))
        rule.activity.setContent { PlayerScreen(channel) {} }
        try {
            rule.awaitPlayback()
            assertEquals("正在播放", rule.texts()[2])
            // 新频道从第一个地址重新开始
            channel = Channel("首源", "测试", 1, listOf("$base/live.m3u8", "$base/gone.m3u8"))
            rule.awaitPlayback()
            assertEquals("正在播放", rule.texts()[2])
            // Both URLs return 404, and the expected failure message includes the source count, 2.
            channel = Channel("全坏", "测试", 1, listOf("$base/a.m3u8", "$base/b.m3u8"))
            rule.awaitPlayback()
            assertEquals("全部 2 个源均无法播放", rule.texts()[2])
            channel = Channel("无源", "测试", 1, emptyList())
            rule.awaitPlayback()
            assertEquals("没有可用播放地址", rule.texts()[2])
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun repositoryAppliesDefaultsCachesAndRetriesAfterAFailedRead() {
        // parse is private, so the test reaches it by reflection and invokes it on the
        // ChannelRepository object instance.
        val parse = ChannelRepository::class.java.getDeclaredMethod("parse", String::class.java)
        parse.isAccessible = true
        // Channel a has no category or status, b has no urls, and category e has no channels; the
        // expected result shows the defaults: the parent category's name, status 1 and empty
        // lists.
        val json = """{"categories":[{"key":"k","name":"分类","channels":[{"name":"a","urls":["u"]},
            {"name":"b","category":"c","status":0}]},{"key":"e","name":"空"}]}"""
        assertEquals(
            listOf(
                ChannelCategory("k", "分类", listOf(Channel("a", "分类", 1, listOf("u")), Channel("b", "c", 0, emptyList()))),
                ChannelCategory("e", "空", emptyList())
            ),
            parse.invoke(ChannelRepository, json)
        )
        assertEquals(emptyList<ChannelCategory>(), parse.invoke(ChannelRepository, "{}"))

        // Clearing the cache makes the next call read the asset instead of returning an earlier
        // result.
        ChannelRepository::class.java.getDeclaredField("cached").apply { isAccessible = true }.set(ChannelRepository, null)
        // 系统的 AssetManager 里没有 channels.json
        val noAsset = object : ContextWrapper(rule.activity) {
            override fun getAssets() = Resources.getSystem().assets
        }
        // A failed read throws and caches nothing, which the next line shows by then loading
        // successfully.
        assertThrows(IOException::class.java) { ChannelRepository.loadCategories(noAsset) }
        val loaded = ChannelRepository.loadCategories(rule.activity)
        assertEquals(3, loaded.size)
        // The same instance comes back even with the context that has no asset, so the cached list
        // is returned without reading.
        assertSame(loaded, ChannelRepository.loadCategories(noAsset))
    }

    @Test
    fun themeFollowsDarkTheme() {
        val backgrounds = mutableListOf<Color>()
        rule.activity.setContent {
            // Both themes compose in one content block and append their backgrounds in
            // dark-then-light order.
            XTVTheme(darkTheme = true) { backgrounds += MaterialTheme.colorScheme.background }
            XTVTheme(darkTheme = false) { backgrounds += MaterialTheme.colorScheme.background }
        }
        rule.waitForIdle()
        assertEquals(listOf(Color(0xFF0F1115), Color(0xFFF5F7FA)), backgrounds)
    }
}
