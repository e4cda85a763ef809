/*
 * Keeps three ready-made composable lambdas that draw XTVApp bare, inside a full-size Surface, or
 * with XTVTheme around that Surface; as object fields each is built once and reused.
 */
package cn.renbezo.tv

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import cn.renbezo.tv.ui.theme.XTVTheme

/*
 * 文件名称: ComposableSingletonsMainActivityKt.kt
 * 文件用途: 为 MainActivity 提供 XTVApp 的静态 lambda
 */

internal object ComposableSingletonsMainActivityKt {
    @JvmField
    val app: @Composable () -> Unit = { XTVApp() }

    @JvmField
    val appInSurface: @Composable () -> Unit = {
        Surface(modifier = Modifier.fillMaxSize()) {
            XTVApp()
        }
    }

    /**
     * MainActivity passes this variant to setContent.
     */
    @JvmField
    val themedApp: @Composable () -> Unit = {
        XTVTheme {
            Surface(modifier = Modifier.fillMaxSize()) {
                XTVApp()
            }
        }
    }
}
