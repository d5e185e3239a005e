/*
 * Static one-line wrappers forward each call to an Android view or class-loader API, taking the
 * target object as an argument; they share no state and can be called in any order.
 */
package kotlin.streams.jdk8

import android.graphics.Rect
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.material.appbar.AppBarLayout
import dalvik.system.DelegateLastClassLoader

object ApiModelOutline {
    /**
     * Empty body, so calling it has no effect.
     */
    @JvmStatic
    fun probe() {
    }

    @JvmStatic
    fun setKeyboardNavigationCluster(appBarLayout: AppBarLayout, isCluster: Boolean) {
        appBarLayout.setKeyboardNavigationCluster(isCluster)
    }

    @JvmStatic
    fun createClassLoader(string: String, classLoader: ClassLoader): DelegateLastClassLoader {
        // The returned loader searches the given path before delegating to the parent loader.
        return DelegateLastClassLoader(string, classLoader)
    }

    @JvmStatic
    fun setGestureExclusionRects(defaultTimeBar: DefaultTimeBar, list: List<Rect>) {
        defaultTimeBar.setSystemGestureExclusionRects(list)
    }
}
