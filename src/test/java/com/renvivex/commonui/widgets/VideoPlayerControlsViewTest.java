/*
 * Robolectric test on a landscape television configuration that builds the player controls with no
 * attributes and no parent. It chooses the control types, feeds in a duration and a position, and
 * reads the labels back. It then sends a rewind key and a play-pause key straight to onKeyDown,
 * checking the seeking flag and the visibility of viewIdP after each.
 */
package com.renvivex.commonui.widgets;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.caldelin.ott.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class VideoPlayerControlsViewTest {

    @Test
    public void seekingShowsElapsedAndRemainingTimeAndPlayPauseLeavesSeekMode() {
        VideoPlayerControlsView view = new VideoPlayerControlsView(RuntimeEnvironment.getApplication(), null);
        view.setPlayPauseControlsType(VideoPlayerControlsView.PlayControlsType.PLAY_PAUSE_15RW_15FW_WITH_SEEKBAR);
        view.setSeekBarControlsType(VideoPlayerControlsView.SeekControlsType.SEEKBAR_WITH_POSITION_AND_DURATION);
        view.setDurationAsMillis(90_000L);
        // 30 000 ms played of 90 000 ms: the elapsed label reads "0:30" and the remaining 90 000 −
        // 30 000 = 60 000 ms reads "1:00 left".
        view.updateTimeLabels(30_000L);

        assertEquals("0:30", ((TextView) view.findViewById(R.id.playerControlsText)).getText().toString());
        assertEquals("1:00 left", ((TextView) view.findViewById(R.id.viewIdN)).getText().toString());

        // The key goes to onKeyDown directly rather than through dispatch, so only the view's own
        // handling is exercised.
        view.onKeyDown(KeyEvent.KEYCODE_MEDIA_REWIND, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_REWIND));
        assertEquals(true, view.isSeeking());
        // viewIdP stays hidden for as long as the view reports that it is seeking.
        assertEquals(View.GONE, view.findViewById(R.id.viewIdP).getVisibility());

        view.onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        assertEquals(false, view.isSeeking());
        assertEquals(View.VISIBLE, view.findViewById(R.id.viewIdP).getVisibility());
    }
}
