package app.leagues;

import androidx.fragment.app.i_2;
import androidx.leanback.widget.h0_2;
import androidx.leanback.widget.n0_2;
import androidx.leanback.widget.t0_2;
import androidx.leanback.widget.w0_2;

import com.renvivex.common.data.entities.page.items.LeagueTagItem;

import app.settings.AppSettings;

import app.resources2.ViewIds;

import app.tv.rows.LeagueArgsBuilder;

import j1.d_2;

import oj.r_2;

public final class LeagueTagClickHandler implements h0_2 {

    private final i_2 fragment;
    private final AppSettings appSettings;

    @Override
    public void a(n0_2.a_2 itemViewHolder, Object item, w0_2.b_2 rowViewHolder, t0_2 row) {
        // Clicks on anything other than a league tag item are ignored.
        if (item instanceof LeagueTagItem) {
            navigateToLeague((LeagueTagItem) item);
        }
    }

    public final void navigateToLeague(LeagueTagItem item) {
        r_2.f(item, "item");
        LeagueArgsBuilder argsBuilder = new LeagueArgsBuilder(null, 1, null);
        argsBuilder.setTag(item.getTag());
        // The tag goes into the navigation arguments and is also kept in settings before
        // navigating, so both carry the same tag.
        this.appSettings.setLeagueTag(item.getTag());
        d_2.a(this.fragment).L(ViewIds.leagueDestination, argsBuilder.build());
    }

    public LeagueTagClickHandler(i_2 fragment, AppSettings appSettings) {
        r_2.f(fragment, "fragment");
        r_2.f(appSettings, "appSettings");
        this.fragment = fragment;
        this.appSettings = appSettings;
    }
}
