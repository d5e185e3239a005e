/*
 * Robolectric test that places a HomeView in an activity, attaches a listener logging each mode
 * callback by name, and advances the main looper's clock by one second to let transitions finish.
 * It checks when the reported mode changes relative to the callbacks, and the player's preview
 * flag in browse and fullscreen.
 */
package com.renvivex.commonui.widgets.home

import android.app.Activity
import android.os.Looper
import com.caldelin.ott.R
import com.renvivex.commonui.widgets.VideoPlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Mode changes run their transition and tell the mode listener when they start and when they are done. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class HomeViewTest {

    /**
     * Each callback appends a fixed name, so the list shows both which callbacks ran and their
     * order.
     */
    private class RecordingListener : HomeView.ModeTransitionListener {
        val calls = mutableListOf<String>()
        override fun onStartModeStarting() { calls.add("startStarting") }
        override fun onFullscreenExiting() { calls.add("fullscreenExiting") }
        override fun onStartModeFinished() { calls.add("startFinished") }
        override fun onFullscreenEntered() { calls.add("fullscreenEntered") }
        override fun onBrowseModeStarting() { calls.add("browseStarting") }
        override fun onBrowseModeEntered() { calls.add("browseEntered") }
    }

    @Test
    fun browseModeIsEnteredWhenTheExpandEndsAndFullscreenLeavesPreview() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = HomeView(activity)
        activity.setContentView(view)
        val listener = RecordingListener()
        view.modeTransitionListener = listener
        val looper = shadowOf(Looper.getMainLooper())

        // Entering browse mode does not change the mode at once: it stays START until the
        // transition has run.
        view.enterBrowseMode()
        assertEquals(HomeView.Mode.START, view.modeValue)
        // Advancing the clock by one second lets the transition end, which is when the mode
        // becomes BROWSE and the entered callback fires.
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(HomeView.Mode.BROWSE, view.modeValue)
        assertEquals(listOf("browseStarting", "browseEntered"), listener.calls)

        val player = view.findViewById<VideoPlayerView>(R.id.video_player_view)!!
        // Browse mode leaves the player in preview mode.
        assertTrue(player.enablePreviewMode)
        // Clearing the log means the next check sees only the fullscreen callbacks.
        listener.calls.clear()
        view.enterFullscreenMode()
        // Unlike browse, the fullscreen mode value and the preview flag change as soon as the call
        // returns; only the callbacks wait for the looper.
        assertEquals(HomeView.Mode.FULLSCREEN_VIDEO, view.modeValue)
        assertFalse(player.enablePreviewMode)
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("fullscreenExiting", "fullscreenEntered"), listener.calls)
    }
}
