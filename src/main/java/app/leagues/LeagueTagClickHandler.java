/*
 * Click handler for leanback rows that opens the league screen when a league tag item is chosen.
 * onItemClicked filters the clicked object by type and hands tag items to navigateToLeague, which
 * records a breadcrumb in AppSettings and then navigates through the fragment's NavController.
 */
package app.leagues;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.renvivex.common.data.entities.page.items.LeagueTagItem;

import app.settings.AppSettings;

import app.resources2.ViewIds;

import app.tv.rows.RowBuilder;

import androidx.navigation.fragment.NavHostFragment;

import kotlin.jvm.internal.Intrinsics;

public final class LeagueTagClickHandler implements OnItemViewClickedListener {

    private final Fragment fragment;
    private final AppSettings appSettings;

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        // Clicks on any other item type are ignored, with no navigation and no breadcrumb.
        if (item instanceof LeagueTagItem) {
            navigateToLeague((LeagueTagItem) item);
        }
    }

    public final void navigateToLeague(LeagueTagItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The tag key is used twice, as the title in the navigation arguments and as the
        // breadcrumb, which is added before navigation starts.
        RowBuilder argsBuilder = new RowBuilder();
        argsBuilder.setTitle(item.getTagKey());
        this.appSettings.addBreadcrumb(item.getTagKey());
        NavHostFragment.findNavController(this.fragment).navigate(ViewIds.leagueDestination, argsBuilder.build());
    }

    public LeagueTagClickHandler(Fragment fragment, AppSettings appSettings) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(appSettings, "appSettings");
        this.fragment = fragment;
        this.appSettings = appSettings;
    }
}
