/*
 * Picks a presenter for each item in a scores row; the choice depends on the item's type and on
 * the row layout type fixed at construction. All four presenters are created once and receive that
 * same layout type. equals and hashCode depend only on the layout type.
 */
package app.tv.presenters;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import com.renvivex.common.data.entities.page.items.PromoLinkItem;

import app.video.item.PreviousItemMarker;
import app.video.item.VideoItem;

import java.util.Locale;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ScoresPresenterSelector extends PresenterSelector {

    private final ScoresVideoPresenter highlightPresenter;
    private final LiveItemPresenter schedulePresenter;
    private final DvrItemPresenter scoresPresenter;
    private final PromoLinkPresenter promoLinkPresenter;
    private final String rowLayoutType;

    public ScoresPresenterSelector(final @NotNull String rowLayoutType) {
        Intrinsics.checkNotNullParameter(rowLayoutType, "rowLayoutType");
        this.rowLayoutType = rowLayoutType;
        this.promoLinkPresenter = new PromoLinkPresenter(rowLayoutType);
        this.scoresPresenter = new DvrItemPresenter(rowLayoutType);
        this.highlightPresenter = new ScoresVideoPresenter(rowLayoutType);
        this.schedulePresenter = new LiveItemPresenter(rowLayoutType);
    }

    @Override
    public Presenter getPresenter(final Object item) {
        String layoutType = this.rowLayoutType;
        Locale locale = Locale.ROOT;
        String lowerCaseType = layoutType.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCaseType, "this as java.lang.String).toLowerCase(Locale.ROOT)");
        // The comparison is case-insensitive through Locale.ROOT lowercasing, so
        // "ThreeAcrossHighlight" matches whatever the device locale is.
        if (!Intrinsics.areEqual(lowerCaseType, "threeacrosshighlight")) {
            layoutType = this.rowLayoutType;
            locale = Locale.ROOT;
            lowerCaseType = layoutType.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerCaseType, "this as java.lang.String).toLowerCase(Locale.ROOT)");
            if (!Intrinsics.areEqual(lowerCaseType, "fouracrosshighlight")) {
                // For all other layouts: PreviousItemMarker goes to the DVR presenter, VideoItem
                // to the live item presenter, PromoLinkItem to the promo presenter, and anything
                // else to null. The marker is tested first, so an item matching both marker and
                // video types gets the DVR presenter.
                return item instanceof PreviousItemMarker ? this.scoresPresenter : (item instanceof VideoItem ? this.schedulePresenter : (item instanceof PromoLinkItem ? this.promoLinkPresenter : null));
            }
        }
        // In the three-across and four-across highlight layouts, every VideoItem uses the scores
        // video presenter; other items fall through to the same type checks.
        if (item instanceof VideoItem) {
            return this.highlightPresenter;
        }
        else return item instanceof PreviousItemMarker ? this.scoresPresenter : (item instanceof VideoItem ? this.schedulePresenter : (item instanceof PromoLinkItem ? this.promoLinkPresenter : null));
    }

    @Override
    public boolean equals(final @Nullable Object o) {
        // Two selectors with equal layout types are equal; otherwise this falls back to the
        // superclass's equality.
        return o instanceof ScoresPresenterSelector && Intrinsics.areEqual(this.rowLayoutType, ((ScoresPresenterSelector) o).rowLayoutType) ? true : super.equals(o);
    }

    @Override
    public int hashCode() {
        // Hashes only the layout type, matching what equals compares.
        return Objects.hash(this.rowLayoutType);
    }
}
