/*
 * Robolectric tests for the main video cell, each built in a FrameLayout with 1×1 params that the
 * layout type replaces. The first test binds an upcoming live game in a four-across row and checks
 * sizes, the two live lines, the flag mode, the playing indicators and the styled companion
 * message. The second binds an item of type 2 with an unrecognised layout type and checks the
 * fallback type, the flag, which of the live line and the body shows, and what the live line shows
 * once a network name arrives.
 */
package com.renvivex.commonui.widgets.cell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.caldelin.ott.R;
import com.renvivex.commonui.widgets.dg.Flag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import text.TypefaceSpan;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class VideoItemCellTest {

    @Test
    public void bindsAnUpcomingLiveGameInAFourAcrossRow() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout row = new FrameLayout(activity);
        activity.setContentView(row);
        VideoItemCell cell = new VideoItemCell(activity, null);
        row.addView(cell, new FrameLayout.LayoutParams(1, 1));

        // Bound in the order the row item layout sets them: layout type before the thumbnail.
        cell.setRowLayoutType("fouracross");
        // Type 1 with the stage "upcoming" yields the airing-soon flag and the two live lines
        // rather than the body.
        cell.setType(1);
        cell.setEventStage("upcoming");
        cell.setLeagueName("NFL");
        cell.setNetworkName("Channel 5");
        cell.setHeadline("Bears at Packers");
        String prefix = activity.getString(R.string.RESIZE_PREFIX);
        // Sized from the four-across secondary dimensions because the layout type was bound first.
        cell.setThumbnail(prefix + "http://127.0.0.1:1/game.jpg");
        cell.setPlaying(true);
        cell.setFlagCompanionMessage("Starts __soon__");

        int width = activity.getResources().getDimensionPixelSize(R.dimen.FOUR_ACROSS_SECONDARY_WIDTH);
        int height = activity.getResources().getDimensionPixelSize(R.dimen.FOUR_ACROSS_SECONDARY_HEIGHT);
        assertEquals("http://127.0.0.1:1/game.jpg?width=" + width + "&height=" + height + "&format=webp", cell.getThumbnail());
        // The thumbnail view takes the secondary width while the cell itself takes the primary
        // width.
        assertEquals(width, cell.findViewById(R.id.thumbnailCell).getLayoutParams().width);
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.FOUR_ACROSS_PRIMARY_WIDTH), cell.getLayoutParams().width);

        TextView lineOne = cell.findViewById(R.id.liveLineOne);
        // League and network are joined by " • "; only the league part (0–3) carries a
        // TypefaceSpan.
        assertEquals("NFL • Channel 5", lineOne.getText().toString());
        assertEquals(1, ((Spanned) lineOne.getText()).getSpans(0, 3, TypefaceSpan.class).length);
        assertEquals("Bears at Packers", ((TextView) cell.findViewById(R.id.liveLineTwo)).getText().toString());
        // For this live item the headline goes to line two and the body view is hidden.
        assertEquals(View.GONE, cell.findViewById(R.id.vodBody).getVisibility());

        assertEquals(Integer.valueOf(Flag.MODE_AIRING_SOON), ((Flag) cell.findViewById(R.id.flagView)).getMode());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.playingIndicator).getVisibility());
        // Playing shows both the indicator and the overlay.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.nowPlayingOverlay).getVisibility());

        TextView chip = cell.findViewById(R.id.chipCompanionMessageText);
        // The double underscores mark a styled stretch and are removed: "Starts " is 7 characters,
        // so "soon" spans 7–11 and carries a TypefaceSpan.
        assertEquals("Starts soon", chip.getText().toString());
        assertTrue(((Spanned) chip.getText()).getSpans(7, 11, TypefaceSpan.class).length > 0);
    }

    @Test
    public void vodItemsShowOnlyTheBodyWithoutANetworkAndOddLayoutTypesFallBackToFiveAcross() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout row = new FrameLayout(activity);
        VideoItemCell cell = new VideoItemCell(activity, null);
        row.addView(cell, new FrameLayout.LayoutParams(1, 1));

        cell.setRowLayoutType("grid");
        cell.setType(2);
        cell.setHeadline("Highlights");

        // An unrecognised type such as "grid" is reported back as "fiveacross".
        assertEquals("fiveacross", cell.getRowLayoutType());
        // Type 2 yields the subscription-only flag.
        assertEquals(Integer.valueOf(Flag.MODE_SUBSCRIPTION_ONLY), ((Flag) cell.findViewById(R.id.flagView)).getMode());
        // With no league or network bound, the live line is hidden and the headline shows in the
        // body.
        assertEquals(View.GONE, cell.findViewById(R.id.liveLineOne).getVisibility());
        assertEquals("Highlights", ((TextView) cell.findViewById(R.id.vodBody)).getText().toString());

        cell.setNetworkName("Channel 5");
        assertEquals(View.VISIBLE, cell.findViewById(R.id.liveLineOne).getVisibility());
        // A network name bound later shows the line again; with no league there is no " • "
        // separator.
        assertEquals("Channel 5", ((TextView) cell.findViewById(R.id.liveLineOne)).getText().toString());
    }
}
