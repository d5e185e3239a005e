/*
 * Robolectric test that binds a four-across layout type, a headline and a prefixed thumbnail URL
 * to a non-playable cell, then checks the sized URL and the title text.
 */
package com.renvivex.commonui.widgets.cell;

import static org.junit.Assert.assertEquals;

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
public class NonPlayableItemCellTest {

    @Test
    public void bindsATitleAndAThumbnailSizedForItsRow() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout row = new FrameLayout(activity);
        NonPlayableItemCell cell = new NonPlayableItemCell(activity, null);
        row.addView(cell, new FrameLayout.LayoutParams(1, 1));

        // The layout type goes in first, and the thumbnail that follows is sized from it:
        // four-across secondary width and height.
        cell.setRowLayoutType("fouracross");
        cell.setHeadline("Coming this fall");
        // This cell reads the RESIZE_PREFIX string, which the league and circle tag cells do not
        // use; the getter returns the URL without it and with the size query added.
        cell.setThumbnail(activity.getString(R.string.RESIZE_PREFIX) + "http://127.0.0.1:1/promo.jpg");

        int width = activity.getResources().getDimensionPixelSize(R.dimen.FOUR_ACROSS_SECONDARY_WIDTH);
        int height = activity.getResources().getDimensionPixelSize(R.dimen.FOUR_ACROSS_SECONDARY_HEIGHT);
        assertEquals("http://127.0.0.1:1/promo.jpg?width=" + width + "&height=" + height + "&format=webp", cell.getThumbnail());
        assertEquals("Coming this fall", ((TextView) cell.findViewById(R.id.nonPlayableTitleText)).getText().toString());
    }
}
