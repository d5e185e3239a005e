package app.channel;

import androidx.leanback.widget.a_2;
import androidx.leanback.widget.n0_2;
import androidx.leanback.widget.o0_2;
import androidx.leanback.widget.z_2;

import app.tv.presenters.ActionPresenterSelector;
import app.tv.presenters.DvrItemPresenter;
import app.tv.presenters.FourAcrossHighlightPresenter;
import app.tv.presenters.HighlightPresenter;
import app.tv.presenters.PromoHighlightPresenter;
import app.tv.presenters.ScoresPresenterSelector;

import app.tv.ui.ContentRow2;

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
 * Builds a leanback row per Channel. asContent selects ContentRow2 over the type-specific row
 * class, except for "oneacross".
 */
public final class ChannelRowFactory {
    public static final ChannelRowFactory INSTANCE = new ChannelRowFactory();
    
    private ChannelRowFactory() {
    }
    
    /**
     * Type 3 channels use the DVR item presenter for the channel's layout.
     */
    private final z_2 createSingleRow(Channel channel, boolean asContent) {
        return createFromRowPresenter(new DvrItemPresenter(channel.getLayout()), channel, asContent);
    }
    
    private final z_2 createListRow(Channel channel, boolean asContent) {
        return createFromObjectAdapter(new ScoresPresenterSelector(channel.getLayout()), channel, asContent);
    }
    
    private final z_2 createMarkettagRow(Channel channel, boolean asContent) {
        ViewModelRow rowState = createRowState(channel);
        // Type 4 always uses action presenters whatever the layout, and a MovieRow when not
        // asContent.
        a_2 adapter = new a_2(new ActionPresenterSelector());
        if (asContent) {
            return new ContentRow2(channel.getRowId(), rowState, adapter);
        } else {
            return new MovieRow(channel.getRowId(), rowState, adapter);
        }
    }
    
    /**
     * Creates a row for tag channels, picking the presenter and row type by the channel's layout.
     *
     * @return the initialized row
     */
    private final z_2 createTagRow(Channel channel, boolean asContent) {
        final a_2 presenter;
        final ViewModelRow state = createRowState(channel);
        String layout = channel.getLayout();
        // A switch on a null String throws NullPointerException, so the layout must be non-null.
        switch (layout) {
            // "markettags" and "shows" share the promo presenter and ShowRow.
            case "markettags":
            case "shows":
                presenter = new a_2(new PromoHighlightPresenter());
                if (asContent) {
                    return new ContentRow2(channel.getRowId(), state, presenter);
                } else {
                    return new ShowRow(channel.getRowId(), state, presenter);
                }
            case "sporttags":
                presenter = new a_2(new FourAcrossHighlightPresenter());
                if (asContent) {
                    return new ContentRow2(channel.getRowId(), state, presenter);
                } else {
                    return new SportTagsRow(channel.getRowId(), state, presenter);
                }
            // Any other tag layout gets the plain highlight presenter and HighlightRow.
            default:
                a_2 highlightPresenter = new a_2(new HighlightPresenter());
                presenter = highlightPresenter;
                if (asContent) {
                    return new ContentRow2(channel.getRowId(), state, presenter);
                } else {
                    return new HighlightRow(channel.getRowId(), state, presenter);
                }
        }
    }
    
    private final z_2 createFallbackRow(Channel channel, boolean asContent) {
        return createFromObjectAdapter(new ScoresPresenterSelector(channel.getLayout()), channel, asContent);
    }
    
    /**
     * The branch testing the layout against "oneacross" ignores asContent. It always builds an
     * EpisodeRow whose SectionHeaderItem wraps the presenter.
     */
    private final z_2 createFromRowPresenter(n0_2 presenter, Channel channel, boolean asContent) {
        ViewModelRow state = createRowState(channel);
        if (Intrinsics.areEqual("oneacross", channel.getLayout())) {
            SectionHeaderItem header = new SectionHeaderItem(presenter);
            return new EpisodeRow(channel.getRowId(), state, header);
        } else {
            a_2 adapter = new a_2(presenter);
            if (asContent) {
                return new ContentRow2(channel.getRowId(), state, adapter);
            } else {
                return new z_2(channel.getRowId(), state, adapter);
            }
        }
    }
    
    private final z_2 createFromObjectAdapter(o0_2 presenterSelector, Channel channel, boolean asContent) {
        ViewModelRow state = createRowState(channel);
        a_2 adapter = new a_2(presenterSelector);
        if (asContent) {
            return new ContentRow2(channel.getRowId(), state, adapter);
        } else {
            return new z_2(channel.getRowId(), state, adapter);
        }
    }
    
    /**
     * createListRow and createFallbackRow build identical rows, so types 1, -1, 0 and unknown
     * types look the same.
     */
    public final z_2 createRow(Channel channel, boolean asContent) {
        Intrinsics.checkNotNullParameter(channel, "channel");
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
     * Row header state carries the channel's id, layout, title and description.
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
