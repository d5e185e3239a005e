package playback.filter;

import app.video.item.VideoItem;

import auth.AuthTokenStore;

import mvpd.MvpdAuthStore;

import oj.r_2;

/**
 * Restriction is checked first, so an unrestricted item passes whatever either store reports.
 */
public final class VideoItemFilter implements ItemFilter {
    private final MvpdAuthStore passSettings;
    private final AuthTokenStore accessSettings;

    public VideoItemFilter(MvpdAuthStore passSettings, AuthTokenStore accessSettings) {
        r_2.f(passSettings, "passSettings");
        r_2.f(accessSettings, "accessSettings");
        this.passSettings = passSettings;
        this.accessSettings = accessSettings;
    }

    /**
     * Unrestricted items always pass; restricted ones need a matching, valid authentication.
     */
    @Override
    public boolean accepts(VideoItem videoItem) {
        r_2.f(videoItem, "videoItem");
        if (!videoItem.isRestricted()) {
            return true;
        }
        // Markers are matched by substring; an item carrying both passes if either store check
        // succeeds.
        if (videoItem.getAuthentication().contains("paramountplus") && this.accessSettings.isTokenValid()) {
            return true;
        }
        return videoItem.getAuthentication().contains("adobe") && this.passSettings.isAuthenticated();
    }
}
