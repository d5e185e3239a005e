/*
 * Robolectric test that binds a league abbreviation and a logo URL to a league tag cell in a bare
 * FrameLayout, then checks the abbreviation and the sized logo URL.
 */
package com.renvivex.commonui.widgets.cell;

import static org.junit.Assert.assertEquals;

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
public class LeagueTagItemCellTest {

    @Test
    public void bindsTheLeagueLogoAtLogoSizeAndItsAbbreviation() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout row = new FrameLayout(activity);
        LeagueTagItemCell cell = new LeagueTagItemCell(activity, null);
        row.addView(cell);

        cell.setLeagueAbbreviation("NBA");
        // The URL starts with the resizePrefix string; the getter returns it with the prefix
        // stripped and width, height and format=webp appended.
        cell.setLogoImageUrl(activity.getString(R.string.resizePrefix) + "http://127.0.0.1:1/nba.png");

        // Width and height both come from leagueLogoSize, so the requested logo is square.
        int size = activity.getResources().getDimensionPixelSize(R.dimen.leagueLogoSize);
        assertEquals("http://127.0.0.1:1/nba.png?width=" + size + "&height=" + size + "&format=webp", cell.getLogoImageUrl());
        assertEquals("NBA", cell.getLeagueAbbreviation().toString());
    }
}
