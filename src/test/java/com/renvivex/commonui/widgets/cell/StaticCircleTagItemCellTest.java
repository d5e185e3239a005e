/*
 * Robolectric test that puts a circle tag cell and a plain focusable view into an activity's
 * content. It checks the square logo URL and the default text against whether an active logo URL
 * is set. It then moves focus onto the cell and away to the other view, checking the focused
 * image, unfocused image and border each time.
 */
package com.renvivex.commonui.widgets.cell;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.caldelin.ott.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class StaticCircleTagItemCellTest {

    @Test
    public void showLogosAreSizedSquareAndSwapOnFocus() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout row = new FrameLayout(activity);
        // The row becomes the activity's content, so the focus requests below happen in a live
        // window.
        activity.setContentView(row);
        StaticCircleTagItemCell cell = new StaticCircleTagItemCell(activity, null);
        row.addView(cell);
        // A second focusable view gives focus somewhere to go when it leaves the cell.
        View next = new View(activity);
        next.setFocusable(true);
        row.addView(next);

        // One staticCircleLogoSize value is used for both width and height.
        int size = activity.getResources().getDimensionPixelSize(R.dimen.staticCircleLogoSize);
        cell.setLogoImageUrl(activity.getString(R.string.resizePrefix) + "http://127.0.0.1:1/show.png");
        assertEquals("http://127.0.0.1:1/show.png?width=" + size + "&height=" + size + "&format=webp", cell.getLogoImageUrl());
        // With a logo URL set, the fallback text is hidden.
        assertEquals(View.GONE, cell.findViewById(R.id.defaultText).getVisibility());
        // No active logo: the placeholder art and the show's name text stand in.
        cell.setLogoImageActiveUrl("");
        // An empty active logo URL is what brings the default text back.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.defaultText).getVisibility());

        cell.requestFocus();
        assertEquals(View.VISIBLE, cell.findViewById(R.id.staticFocusedImage).getVisibility());
        // The unfocused image goes INVISIBLE, not GONE, so its space stays while the focused image
        // shows.
        assertEquals(View.INVISIBLE, cell.findViewById(R.id.staticUnfocusedImage).getVisibility());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.border).getVisibility());
        next.requestFocus();
        assertEquals(View.INVISIBLE, cell.findViewById(R.id.staticFocusedImage).getVisibility());
        // On losing focus, the focused image returns to INVISIBLE while the border goes fully
        // GONE.
        assertEquals(View.GONE, cell.findViewById(R.id.border).getVisibility());
    }
}
