package cn.renbezo.tv

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent

/*
 * 文件名称: MainActivity.kt
 * 文件用途: 应用唯一入口 Activity，Compose 容器（单 Activity 架构）
 * 主要功能: 启用 Edge-to-Edge（沉浸式）、封装 Compose 主题与 XTVApp
 */

/** 单 Activity 架构入口，所有页面由 XTVApp 导航控制 */
class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 启用 Edge-to-Edge（沉浸式）
        enableEdgeToEdge()
        // Content is drawn behind the system bars once enableEdgeToEdge runs. Passing the shared
        // lambda means no new lambda is built on each onCreate.
        setContent(content = ComposableSingletonsMainActivityKt.themedApp)
    }
}
