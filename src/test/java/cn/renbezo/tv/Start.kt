/*
 * Runs the real MainActivity under Robolectric as a launcher. It prints the home screen's texts
 * and saves a screenshot; when the channel property is set, it also opens that channel, waits for
 * playback to settle and does the same for the player page. The texts() and awaitPlayback helpers
 * defined here are shared with MainActivityTest.
 */
package cn.renbezo.tv

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/*
 * 文件名称: Start.kt
 * 文件用途: 启动器（Robolectric 是本应用的宿主）：运行真正的 MainActivity，打印屏幕文字并把截图存到 target/；
 *          给出 -Dchannel=频道名 时点开该频道，等到正在播放或失败后再打印、截图。
 * 用法: mvn test -Dtest=Start [-Dchannel=新闻综合]，普通测试不运行它
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        show("home")
        // Without -Dchannel, the run ends after the home screenshot.
        val channel = System.getProperty("channel") ?: return
        rule.onNodeWithText(channel).performClick()
        rule.awaitPlayback()
        show("player")
    }

    private fun show(name: String) {
        rule.waitForIdle()
        println("== $name\n" + rule.texts().joinToString("\n"))
        val view = rule.activity.window.decorView
        // The bitmap is sized to the whole decor view, so the image covers the full window.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The target/ directory must already exist, and the PNG overwrites any earlier file of the
        // same name.
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("截图: target/$name.png")
    }
}

/** 屏幕上的全部文字 */
fun ComposeTestRule.texts(): List<String> =
    onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
        .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }

/** 等播放页离开“加载中…”（正在播放或失败），最多约 30 秒 */
fun ComposeTestRule.awaitPlayback() {
    // Each of the 200 rounds idles the main looper for 100 ms and then sleeps 50 ms in real time;
    // after the last round the loop returns without failing, so the caller's assertion catches a
    // stall.
    for (i in 0 until 200) {
        if ("加载中…" !in texts()) return
        // This advances the main looper's clock, so delayed work posted to it gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        waitForIdle()
        Thread.sleep(50)
    }
}
