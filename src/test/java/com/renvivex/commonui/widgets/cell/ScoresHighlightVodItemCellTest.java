/*
 * Robolectric test that binds a three-across highlight layout type, two team names, a league and a
 * game detail to a highlight cell. It checks the width, the text and styling spans of the teams
 * line and the league line, and then how the league line and the layout type change when the
 * detail is cleared and an unsupported type is set.
 */
package com.renvivex.commonui.widgets.cell;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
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
public class ScoresHighlightVodItemCellTest {

    @Test
    public void bindsAGameHighlightWithTeamsAndLeagueLine() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout row = new FrameLayout(activity);
        ScoresHighlightVodItemCell cell = new ScoresHighlightVodItemCell(activity, null);
        row.addView(cell, new FrameLayout.LayoutParams(1, 1));

        cell.setRowLayoutType("threeacrosshighlight");
        cell.setAwayTeamName("Bears");
        cell.setHomeTeamName("Packers");
        cell.setLeagueName("NFL");
        cell.setGameDetail("Week 1");

        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.THREE_ACROSS_HIGHLIGHT_PRIMARY_WIDTH), cell.getLayoutParams().width);
        TextView teams = cell.findViewById(R.id.periodText);
        assertEquals("Bears vs Packers", teams.getText().toString());
        // Team names and the "vs" carry their own appearances: 2 + 1 + 2 spans over the line.
        assertEquals(1, ((Spanned) teams.getText()).getSpans(0, 5, TextAppearanceSpan.class).length);
        assertEquals(1, ((Spanned) teams.getText()).getSpans(11, 16, TextAppearanceSpan.class).length);

        TextView detail = cell.findViewById(R.id.statusText);
        assertEquals("NFL • Week 1", detail.getText().toString());
        Spanned spanned = (Spanned) detail.getText();
        // The span found at the first character is the league's; it runs from 0 to 3, covering
        // "NFL" and stopping before " • ".
        TextAppearanceSpan league = spanned.getSpans(0, 1, TextAppearanceSpan.class)[0];
        assertEquals(0, spanned.getSpanStart(league));
        assertEquals(3, spanned.getSpanEnd(league));

        // Without a detail the separator goes.
        cell.setGameDetail("");
        // The same TextView is reused, and it now holds just the league name.
        assertEquals("NFL", detail.getText().toString());
        // An unknown layout type falls back to four-across highlight.
        cell.setRowLayoutType("oneacross");
        // The getter reports the type the cell settled on, not the one passed in.
        assertEquals("fouracrosshighlight", cell.getRowLayoutType());
    }
}
