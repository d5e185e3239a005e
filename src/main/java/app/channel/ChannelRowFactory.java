/*
 * Turns a Channel into the ListRow that displays it. createRow chooses a builder from the
 * channel's numeric type, and that builder picks a presenter or presenter selector, often keyed on
 * the layout. Every builder takes its header state from createRowState, so title and description
 * are set in one place.
 */
package app.channel;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.ListRow;

import app.tv.presenters.ActionPresenterSelector;
import app.tv.presenters.DvrItemPresenter;
import app.tv.presenters.FourAcrossHighlightPresenter;
import app.tv.presenters.HighlightPresenter;
import app.tv.presenters.PromoHighlightPresenter;
import app.tv.presenters.ScoresPresenterSelector;

import app.tv.ui.ContentListRow;

import com.renvivex.common.data.entities.page.Channel;

import kotlin.jvm.internal.Intrinsics;
import tv.model.ViewModel;

import tv.rows.EpisodeRow;
import tv.rows.HighlightRow;
import tv.rows.MovieRow;
import tv.rows.SectionHeaderItem;
import tv.rows.ShowRow;
import tv.rows.SportTagsRow;
import tv.rows.ViewModelRow;

/**
 * Builds a leanback row per Channel. asContent selects ContentListRow over the type-specific row
 * class, except for "oneacross".
 */
public final class ChannelRowFactory {
    public static final ChannelRowFactory INSTANCE = new ChannelRowFactory();
    
    private ChannelRowFactory() {
    }
    
    private final ListRow createSingleRow(Channel channel, boolean asContent) {
        // Type 3 is the only type routed through createFromRowPresenter, so it is the only one
        // that can turn into an EpisodeRow.
        return createFromRowPresenter(new DvrItemPresenter(channel.getLayout()), channel, asContent);
    }
    
    private final ListRow createListRow(Channel channel, boolean asContent) {
        // Types 1 and -1 use a ScoresPresenterSelector built from the layout, so the selector can
        // give different items in one row different presenters.
        return createFromObjectAdapter(new ScoresPresenterSelector(channel.getLayout()), channel, asContent);
    }
    
    private final ListRow createMarkettagRow(Channel channel, boolean asContent) {
        ViewModelRow rowState = createRowState(channel);
        // Type 4 always uses an ActionPresenterSelector, whatever the channel's layout.
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(new ActionPresenterSelector());
        if (asContent) {
            return new ContentListRow(channel.getRowId(), rowState, adapter);
        } else {
            return new MovieRow(channel.getRowId(), rowState, adapter);
        }
    }
    
    /**
     * Creates a row for tag channels, picking the presenter and row type by the channel's layout.
     *
     * @return the initialized row
     */
    private final ListRow createTagRow(Channel channel, boolean asContent) {
        final ArrayObjectAdapter adapter;
        final ViewModelRow state = createRowState(channel);
        // The layout must not be null, since a Java switch on a null String throws
        // NullPointerException.
        String layout = channel.getLayout();
        switch (layout) {
            // Layouts markettags and shows share the promo presenter and ShowRow, and any layout
            // not listed falls through to the HighlightRow case.
            case "markettags":
            case "shows":
                adapter = new ArrayObjectAdapter(new PromoHighlightPresenter());
                if (asContent) {
                    return new ContentListRow(channel.getRowId(), state, adapter);
                } else {
                    return new ShowRow(channel.getRowId(), state, adapter);
                }
            case "sporttags":
                adapter = new ArrayObjectAdapter(new FourAcrossHighlightPresenter());
                if (asContent) {
                    return new ContentListRow(channel.getRowId(), state, adapter);
                } else {
                    return new SportTagsRow(channel.getRowId(), state, adapter);
                }
            default:
                adapter = new ArrayObjectAdapter(new HighlightPresenter());
                if (asContent) {
                    return new ContentListRow(channel.getRowId(), state, adapter);
                } else {
                    return new HighlightRow(channel.getRowId(), state, adapter);
                }
        }
    }
    
    /**
     * Builds exactly what createListRow builds; it serves type 0 and every type not matched in
     * createRow.
     */
    private final ListRow createFallbackRow(Channel channel, boolean asContent) {
        return createFromObjectAdapter(new ScoresPresenterSelector(channel.getLayout()), channel, asContent);
    }
    
    private final ListRow createFromRowPresenter(Presenter presenter, Channel channel, boolean asContent) {
        ViewModelRow state = createRowState(channel);
        // For this layout the presenter is wrapped in a single SectionHeaderItem inside an
        // EpisodeRow, and asContent has no effect.
        if (Intrinsics.areEqual("oneacross", channel.getLayout())) {
            SectionHeaderItem header = new SectionHeaderItem(presenter);
            return new EpisodeRow(channel.getRowId(), state, header);
        } else {
            ArrayObjectAdapter adapter = new ArrayObjectAdapter(presenter);
            if (asContent) {
                return new ContentListRow(channel.getRowId(), state, adapter);
            } else {
                return new ListRow(channel.getRowId(), state, adapter);
            }
        }
    }
    
    /**
     * Common tail for the selector-based builders: one ArrayObjectAdapter over the selector plus
     * freshly built header state.
     */
    private final ListRow createFromObjectAdapter(PresenterSelector presenterSelector, Channel channel, boolean asContent) {
        ViewModelRow state = createRowState(channel);
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(presenterSelector);
        if (asContent) {
            return new ContentListRow(channel.getRowId(), state, adapter);
        } else {
            return new ListRow(channel.getRowId(), state, adapter);
        }
    }
    
    public final ListRow createRow(Channel channel, boolean asContent) {
        Intrinsics.checkNotNullParameter(channel, "channel");
        // Types 1 and -1 give a list row, 3 a single row, 4 a markettag row, 6 a tag row, and 0 or
        // any other value the fallback. For example, type 6 with layout sporttags and asContent
        // false gives a SportTagsRow.
        switch (channel.getType()) {
            case 1:
            case -1:
                return this.createListRow(channel, asContent);
            default:
                return this.createFallbackRow(channel, asContent);
            case 6:
                return this.createTagRow(channel, asContent);
            case 3:
                return this.createSingleRow(channel, asContent);
            case 4:
                return this.createMarkettagRow(channel, asContent);
            case 0:
                return this.createFallbackRow(channel, asContent);
        }
    }
    
    /**
     * Builds the header model from the channel's id and layout, sets its title and description,
     * and wraps it in a ViewModelRow; each builder calls this once per row.
     */
    public final ViewModelRow createRowState(Channel channel) {
        Intrinsics.checkNotNullParameter(channel, "channel");
        ViewModel rowItem = new ViewModel(
                channel.getId(),
                channel.getLayout()
        );
    
        rowItem.setTitle(channel.getTitle());
        rowItem.setDescription(channel.getDescription());
        return new ViewModelRow(rowItem);
    }
}
