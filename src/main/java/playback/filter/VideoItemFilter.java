/*
 * Accepts a video item if it is unrestricted, or if one of its tags matches an auth store that is
 * currently valid. The checks run in a fixed order: the token store first, then the MVPD store.
 */
package playback.filter;

import app.video.item.VideoItem;

import auth.AuthTokenStore;

import mvpd.MvpdAuthStore;

import kotlin.jvm.internal.Intrinsics;

public final class VideoItemFilter implements ItemFilter {
    private final MvpdAuthStore passSettings;
    private final AuthTokenStore accessSettings;

    public VideoItemFilter(MvpdAuthStore passSettings, AuthTokenStore accessSettings) {
        Intrinsics.checkNotNullParameter(passSettings, "passSettings");
        Intrinsics.checkNotNullParameter(accessSettings, "accessSettings");
        this.passSettings = passSettings;
        this.accessSettings = accessSettings;
    }

    /**
     * Unrestricted items always pass; restricted ones need a matching, valid authentication.
     */
    @Override
    public boolean accepts(VideoItem videoItem) {
        Intrinsics.checkNotNullParameter(videoItem, "videoItem");
        if (!videoItem.isRestricted()) {
            return true;
        }
        // An item tagged for both stores passes if either one qualifies. A restricted item with
        // neither tag is always rejected.
        if (videoItem.getTags().contains("paramountplus") && this.accessSettings.isTokenValid()) {
            return true;
        }
        return videoItem.getTags().contains("adobe") && this.passSettings.isAuthenticated();
    }
}
