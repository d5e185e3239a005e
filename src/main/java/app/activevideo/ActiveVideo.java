/*
 * Pairs a page identifier with the video item playing on it, as an immutable value whose equality
 * and hash cover both fields, so two instances naming the same page and item compare equal.
 */
package app.activevideo;

import app.video.item.VideoItem;

import kotlin.jvm.internal.Intrinsics;

public final class ActiveVideo {
    private final String pageId;
    private final VideoItem videoItem;

    public ActiveVideo(String pageId, VideoItem videoItem) {
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        Intrinsics.checkNotNullParameter(videoItem, "videoItem");
        this.pageId = pageId;
        this.videoItem = videoItem;
    }

    public final String getPageId() {
        return this.pageId;
    }

    public final VideoItem getVideoItem() {
        return this.videoItem;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ActiveVideo)) {
            return false;
        }
        ActiveVideo activeVideo = (ActiveVideo) other;
        if (!Intrinsics.areEqual(this.pageId, activeVideo.pageId)) {
            return false;
        }
        return Intrinsics.areEqual(this.videoItem, activeVideo.videoItem);
    }

    @Override
    public int hashCode() {
        // Combines the two hashes as the pageId hash times 31 plus the item hash; for example, a
        // pageId hash of 2 and an item hash of 5 give 2 * 31 + 5 = 67.
        return (this.pageId.hashCode() * 31) + this.videoItem.hashCode();
    }

    @Override
    public String toString() {
        return "ActiveVideo(pageId=" + this.pageId + ", videoItem=" + this.videoItem + ")";
    }
}
