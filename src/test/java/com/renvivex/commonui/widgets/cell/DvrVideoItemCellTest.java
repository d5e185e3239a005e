/*
 * Robolectric test that puts a recorded-video cell inside a plain FrameLayout, binds a row layout
 * type, headline, age and playing state, and reads back the width, the two text views and the
 * visibility of rootView. It then clears the playing state to check that rootView hides again.
 */
package com.renvivex.commonui.widgets.cell;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.caldelin.ott.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class DvrVideoItemCellTest {

    @Test
    public void bindsARecordedSegmentWithItsAgeAndPlayingState() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout row = new FrameLayout(activity);
        DvrVideoItemCell cell = new DvrVideoItemCell(activity, null);
        // The 1×1 params are only a starting value: after setRowLayoutType the width must equal
        // the one-across primary dimension, not 1.
        row.addView(cell, new FrameLayout.LayoutParams(1, 1));

        cell.setRowLayoutType("oneacross");
        cell.setHeadline("Fourth quarter");
        cell.setAge("2h ago");
        cell.setPlaying(true);

        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.ONE_ACROSS_PRIMARY_WIDTH), cell.getLayoutParams().width);
        assertEquals("Fourth quarter", ((TextView) cell.findViewById(R.id.dvrTitle)).getText().toString());
        assertEquals("2h ago", ((TextView) cell.findViewById(R.id.ageText)).getText().toString());
        // While playing, rootView is shown; setPlaying(false) takes it to GONE rather than
        // INVISIBLE.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.rootView).getVisibility());
        cell.setPlaying(false);
        assertEquals(View.GONE, cell.findViewById(R.id.rootView).getVisibility());
    }
}
