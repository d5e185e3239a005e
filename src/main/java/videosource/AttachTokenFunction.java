/*
 * Last mapping step of the resolve chain: sets a license, built from the token context's license
 * template and token plus the video item's content id, on the given VideoConfig.
 */
package videosource;

import app.token.TokenRepository.TokenContext;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import app.config3.UvpPlayerController.VideoConfig;

final class AttachTokenFunction extends Lambda<VideoConfig> implements Function1<VideoConfig, VideoConfig> {

    AttachTokenFunction(TokenContext _tokenContext, AuthVideoSource  _this_videoSource) {
        super(1);
        this.tokenContext = _tokenContext;
        this.videoSource = _this_videoSource;
    }

    @Override
    public final VideoConfig invoke(VideoConfig resolved) {
        VideoConfig videoConfig = resolved;
        videoConfig.setLicense(new VideoConfig.License(this.tokenContext.getLicenseTemplate(), AuthVideoSource.getVideoItem(this.videoSource).getViacomContentId(), this.tokenContext.getToken()));
        // The same config instance is returned after being changed in place.
        return videoConfig;
    }

    final TokenContext tokenContext;
    final AuthVideoSource videoSource;
}
