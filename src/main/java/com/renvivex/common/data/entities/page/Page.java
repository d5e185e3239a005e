/*
 * Persisted page entity for the object store. Its nine string fields start as empty strings and
 * their setters refuse null, channels is a to-many link to Channel entities, and _objBoxId holds
 * the store's row id through the PersistableEntity overrides. PageCursor reads every getter when
 * storing, sets the row id and store handle, and then applies the channels relation.
 */
package com.renvivex.common.data.entities.page;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToMany;

import kotlin.jvm.internal.Intrinsics;
import persistence.PersistableEntity;

@Entity
public final class Page extends PersistableEntity {
    /**
     * Transient, so it is not part of the stored properties; PageCursor.put assigns it after each
     * put.
     */
    public transient BoxStore __boxStore;

    private String autoplayVideoId = "";

    /**
     * Created with this page as owner and the Page_.channels relation info. getChannels returns
     * this same instance, so edits to it reach PageCursor through checkApplyToManyToDb.
     */
    private ToMany<Channel> channels = new ToMany<>(this, Page_.channels);

    private String description = "";

    private String entityTag = "";

    private String headerImageUrl = "";

    private String headerVideoUrl = "";

    private String iconUrl = "";

    private String id = "";
    private String menuId = "";

    private String title = "";
    /**
     * Stays 0 until a put writes back the row id the store assigned.
     */
    private long _objBoxId;

    public final void setAutoplayVideoId(final String autoplayVideoId) {
        // Throws when given null, which keeps every setter-written field non-null; the same check
        // guards each setter below.
        Intrinsics.checkNotNullParameter(autoplayVideoId, "<set-?>");
        this.autoplayVideoId = autoplayVideoId;
    }

    public final void setDescription(final String description) {
        Intrinsics.checkNotNullParameter(description, "<set-?>");
        this.description = description;
    }

    public final void setEntityTag(final String entityTag) {
        Intrinsics.checkNotNullParameter(entityTag, "<set-?>");
        this.entityTag = entityTag;
    }

    public final void setHeaderImageUrl(final String headerImageUrl) {
        Intrinsics.checkNotNullParameter(headerImageUrl, "<set-?>");
        this.headerImageUrl = headerImageUrl;
    }

    public final void setHeaderVideoUrl(final String headerVideoUrl) {
        Intrinsics.checkNotNullParameter(headerVideoUrl, "<set-?>");
        this.headerVideoUrl = headerVideoUrl;
    }

    public final void setIconUrl(final String iconUrl) {
        Intrinsics.checkNotNullParameter(iconUrl, "<set-?>");
        this.iconUrl = iconUrl;
    }

    public final void setId(final String id) {
        Intrinsics.checkNotNullParameter(id, "<set-?>");
        this.id = id;
    }

    public final void setMenuId(final String menuId) {
        Intrinsics.checkNotNullParameter(menuId, "<set-?>");
        this.menuId = menuId;
    }

    public final void setTitle(final String title) {
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }

    @Override
    public long getObjBoxId() {
        return this._objBoxId;
    }

    @Override
    public void setObjBoxId(long cursorID) {
        this._objBoxId = cursorID;
    }

    public final String getAutoplayVideoId() {
        return this.autoplayVideoId;
    }

    public final ToMany<Channel> getChannels() {
        return this.channels;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getEntityTag() {
        return this.entityTag;
    }

    public final String getHeaderImageUrl() {
        return this.headerImageUrl;
    }

    public final String getHeaderVideoUrl() {
        return this.headerVideoUrl;
    }

    public final String getIconUrl() {
        return this.iconUrl;
    }

    public final String getId() {
        return this.id;
    }

    public final String getMenuId() {
        return this.menuId;
    }

    public final String getTitle() {
        return this.title;
    }
}
