/*
 * Immutable record of a video chosen on a page: the page id, the chosen VideoItem and the
 * VideoSelectionTrigger passed with it, each exposed through a getter.
 */
package app.videoselection;

import app.video.item.VideoItem;

import playback.filter.VideoSelectionTrigger;

import kotlin.jvm.internal.Intrinsics;

public final class PageVideoSelection {

    private final String pageId;
    private final VideoItem videoItem;
    private final VideoSelectionTrigger videoSelectionTrigger;

    /**
     * A null for any of the three arguments is rejected through Kotlin's parameter checks, and the
     * fields are final, so every getter returns non-null.
     */
    public PageVideoSelection(String pageId, VideoItem videoItem, VideoSelectionTrigger videoSelectionTrigger) {
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        Intrinsics.checkNotNullParameter(videoItem, "videoItem");
        Intrinsics.checkNotNullParameter(videoSelectionTrigger, "videoSelectionTrigger");
        this.pageId = pageId;
        this.videoItem = videoItem;
        this.videoSelectionTrigger = videoSelectionTrigger;
    }

    public final String getPageId() {
        return this.pageId;
    }

    public final VideoItem getVideoItem() {
        return this.videoItem;
    }

    public final VideoSelectionTrigger getVideoSelectionTrigger() {
        return this.videoSelectionTrigger;
    }
}
