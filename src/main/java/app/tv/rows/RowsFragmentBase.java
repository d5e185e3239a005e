/*
 * Abstract base that holds per-screen row state on top of AuthStatusViewModel: the leanback rows,
 * section title and id, the row click handler, the item filter and the page restriction listener.
 * Subclasses supply playability, selectability, focus handling, content type and page id. Rows
 * start as an empty list and title and id as empty strings, so readers get non-null values before
 * anything is assigned, and the title and id setters reject null.
 */
package app.tv.rows;

import androidx.leanback.widget.ListRow;

import app.refresh2.ClickListener;
import app.refresh2.DismissListener;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import playback.filter.ItemFilter;

import signin.AuthStatusViewModel;

public abstract class RowsFragmentBase extends AuthStatusViewModel {

    private ClickListener pageRestriction;

    private ItemFilter restrictionSettings;

    /**
     * Null until setItemClickHandler is called, so getItemClickHandler can return null.
     */
    private RowItemClickHandler itemClickHandler;

    /**
     * Starts empty, so getRows returns a list rather than null before rows are assigned.
     */
    private List<? extends ListRow> rows = CollectionsKt.emptyList();

    private String sectionTitle = "";

    private String sectionId = "";

    private boolean loaded;

    private String playerId;
    private String subtitle;
    private String description;
    private String channelId;
    private String pageUrl;
    /**
     * Enabled unless changed.
     */
    private boolean enabled = true;
    private String imageUrl;
    /**
     * Boxed Boolean, so isResumed returns null while it is unset.
     */
    private Boolean resumed;

    public boolean isEnabled() {
        return enabled;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Boolean isResumed() {
        return resumed;
    }

    public abstract boolean isPlayable();

    public abstract boolean isSelectable();

    public abstract void setFocused(boolean focused);

    public String getPlayerId() {
        return playerId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public abstract DismissListener getContentType();

    public abstract String getPageId();

    public final ClickListener getPageRestriction() {
        return pageRestriction;
    }

    public final void setPageRestriction(ClickListener value) {
        pageRestriction = value;
    }

    public void setRestrictionSettings(ItemFilter restrictionSettings) {
        this.restrictionSettings = restrictionSettings;
    }

    public RowItemClickHandler getItemClickHandler() {
        return itemClickHandler;
    }

    public void setItemClickHandler(RowItemClickHandler rowItemClickHandler) {
        itemClickHandler = rowItemClickHandler;
    }

    public List<ListRow> getRows() {
        // This is an unchecked cast from the wildcard list. The returned list must be treated as
        // read-only for other ListRow subtypes.
        return (List<ListRow>) rows;
    }

    public final String getSectionTitle() {
        return sectionTitle;
    }

    public final void setSectionTitle(String value) {
        // Rejects null, keeping the non-null empty-string default for readers.
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        sectionTitle = value;
    }

    public final String getSectionId() {
        return sectionId;
    }

    public final void setSectionId(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        sectionId = value;
    }

    public boolean isLoaded() {
        return loaded;
    }

}
