/*
 * Builds blue Material 3 light and dark color schemes and a composable wrapper that applies one of
 * them to its content through MaterialTheme. The wrapper chooses by the darkTheme flag, which
 * defaults to the system setting. Both schemes share the primary and secondary blues and differ in
 * background and surface colors.
 */
package cn.renbezo.tv.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// 蓝色系主题（Material 3）
private val BluePrimary: Color = Color(0xFF1E88E5)
/**
 * The lighter blue is the secondary color in both schemes.
 */
private val BlueSecondary: Color = Color(0xFF64B5F6)

/** 暗色主题配色 */
private val DarkColors: ColorScheme = darkColorScheme(
    primary = BluePrimary,
    secondary = BlueSecondary,
    background = Color(0xFF0F1115),
    onBackground = Color(0xFFECEFF4),
    surface = Color(0xFF171A21),
    onSurface = Color(0xFFECEFF4)
)

/** 亮色主题配色 */
private val LightColors: ColorScheme = lightColorScheme(
    primary = BluePrimary,
    secondary = BlueSecondary,
    background = Color(0xFFF5F7FA),
    surface = Color.White
)

/**
 * 应用主题容器
 */
@Composable
fun XTVTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // Composables inside content read these colors from MaterialTheme.colorScheme.
    MaterialTheme(colorScheme = if (darkTheme) DarkColors else LightColors, content = content)
}
