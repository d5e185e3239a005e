/*
 * Robolectric test that puts a VideoPlayerView into a running activity and gives it a hand-written
 * VideoPlayer2 subclass. That subclass keeps the surface and ad container it receives, and logs
 * transport calls as short strings in call order. The test then pushes key events through
 * dispatchKeyEvent, idling the main looper where the view's response is checked only after queued
 * work runs, and reads back the controls flag and the logged calls.
 */
package com.renvivex.commonui.widgets

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import com.caldelin.ott.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import playback.filter.VideoPlayer2

/** The player view hands its surface to the player, shows its controls on a D-pad press and sends remote keys on to the player. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class VideoPlayerViewTest {

    /** Records what the view asks of the player. */
    private class RecordingPlayer : VideoPlayer2() {
        /**
         * Entries look like "play", "seek 5000", "muted true" or "buffer 30000", in the order the
         * view made the calls.
         */
        val calls = mutableListOf<String>()
        /**
         * Holds the last surface passed to setSurface, so the test can compare it by identity with
         * the view's own surface view.
         */
        var shownOn: SurfaceView? = null
        /**
         * Holds the last container passed to attachToContainer.
         */
        var adContainer: ViewGroup? = null
        override fun setClosedCaptionLanguage(language: String) {}
        override fun getDefaultClosedCaptionLanguage() = ""
        override fun setSurface(surfaceView: SurfaceView?) { shownOn = surfaceView }
        override fun setMuted(muted: Boolean) { calls.add("muted $muted") }
        /**
         * Fixed answers describe a live, seekable stream that is always playing and never in an
         * ad; the view's key handling sees only these values.
         */
        override fun isPlaying() = true
        override fun isInAd() = false
        override fun isAtLiveEdge() = false
        override fun play() { calls.add("play") }
        override fun pause() { calls.add("pause") }
        override fun stop() { calls.add("stop") }
        override fun seekTo(position: Long?) { calls.add("seek $position") }
        /**
         * All position and duration queries answer 0.
         */
        override fun getPosition() = 0L
        override fun getDuration() = 0L
        override fun getCurrentPosition() = 0L
        override fun release() { calls.add("release") }
        override fun isDvr() = false
        override fun isLive() = true
        override fun isSeekable() = true
        override fun addListener(playerListener: PlayerListener) {}
        override fun removeListener(playerListener: PlayerListener) {}
        override fun requestThumbnail(position: Long) {}
        override fun setBufferLength(length: Long) { calls.add("buffer $length") }
        override fun attachToContainer(viewGroup: ViewGroup?) { adContainer = viewGroup }
        override fun getClosedCaptionLanguages(): List<String> = emptyList()
        override fun reset() { calls.add("reset") }
    }

    @Test
    fun centerShowsTheControlsAndRemoteKeysReachThePlayer() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = VideoPlayerView(activity)
        activity.setContentView(view)
        val player = RecordingPlayer()
        // Handing over the player is what passes the view's surface and ad container to it; the
        // two assertions that follow check both by identity.
        view.setVideoPlayerProxy(player)
        assertSame(view.findViewById<View>(R.id.player_surface_view), player.shownOn)
        assertSame(view.findViewById<View>(R.id.adContainer), player.adContainer)
        assertFalse(view.isControlsVisible)

        // A full press, down then up, is sent; the controls are checked only after the looper has
        // run.
        view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
        // Runs whatever the key handling posted to the main looper before the visibility is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(view.isControlsVisible)

        // Only up events are sent for the media keys.
        view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE))
        view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY))
        // Other entries such as "play" or "buffer" are filtered out, so only the order holds: the
        // pause key records "pause" and then the play key records "stop" against this
        // always-playing live player.
        assertEquals(listOf("pause", "stop"), player.calls.filter { it == "pause" || it == "stop" })
    }
}
