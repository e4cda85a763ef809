package cn.renbezo.tv

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsAndListsTheChannelsOfTheAsset() {
        assertEquals(
            listOf("新闻", "新闻综合", "财经频道", "体育", "体育赛事", "足球直播", "影视", "电影频道"),
            rule.texts()
        )
    }
}
