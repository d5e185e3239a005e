/*
 * Combines an ad tag URL and DAI query parameters into one VideoConfig when a DAI stream also
 * needs a preroll. VideoResourceLoader.configureDaiAndUvp uses it in Single.zip, so invoke runs
 * only after both inputs have arrived. The main video is switched to the DAI provider with the
 * query parameters, and a separately built IMA resource carrying the ad tag URL is installed as
 * the fallback configuration.
 */
package player.ads;

import com.renvivex.common.data.entities.page.items.LiveItem;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;

import app.config3.UvpPlayerController;
import app.video.item.VideoItem;

import url.QueryParams;
import url.UrlBuilder;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class DaiConfigMapper extends Lambda<UvpPlayerController.VideoConfig> implements Function2<UrlBuilder, QueryParams, UvpPlayerController.VideoConfig> {
    final UvpPlayerController.VideoConfig config;
    final VideoResourceLoader loader;
    final VideoItem videoItem;

    DaiConfigMapper(UvpPlayerController.VideoConfig videoConfig, VideoResourceLoader videoResourceLoader, VideoItem videoItem) {
        // Arity 2 matches the two parameters of invoke.
        super(2);
        this.config = videoConfig;
        this.loader = videoResourceLoader;
        this.videoItem = videoItem;
    }

    @Override
    public final UvpPlayerController.VideoConfig invoke(UrlBuilder urlBuilder, QueryParams queryParams) {
        UvpPlayerController.VideoConfig videoConfig = this.config;
        // The fallback is a new ResourceConfiguration on the loader's wrapped context, built apart
        // from the main video. It gets its own tracking id, headline and live flag below.
        ResourceConfiguration resourceConfiguration = new ResourceConfiguration(VideoResourceLoader.getAppContext(this.loader));
        VideoItem videoItem = this.videoItem;
        resourceConfiguration.setProvider(ResourceConfiguration.IMA_PROVIDER);
        resourceConfiguration.setMetadata(ResourceConfiguration.ID, videoItem.getTrackingId());
        resourceConfiguration.setMetadata(ResourceConfiguration.AD_TAG_URL, urlBuilder.toString());
        resourceConfiguration.setMetadata(ResourceConfiguration.TITLE, videoItem.getHeadline());
        resourceConfiguration.setMetadata(ResourceConfiguration.NAME, videoItem.getHeadline());
        // LIVE is true whenever the item is a LiveItem, without consulting isLive().
        resourceConfiguration.setMetadata(ResourceConfiguration.LIVE, Boolean.valueOf(videoItem instanceof LiveItem));
        resourceConfiguration.setMetadata(ResourceConfiguration.ENABLE_FREEWHEEL_MODE, Boolean.TRUE);
        videoConfig.setFallbackConfiguration(resourceConfiguration);
        ResourceConfiguration mainVideo = this.config.getMainVideo();
        mainVideo.setProvider(ResourceConfiguration.DAI_PROVIDER);
        // The query parameters are stored as the map from QueryParams.toMap() under AD_PARAMS.
        mainVideo.setMetadata(ResourceConfiguration.AD_PARAMS, queryParams.toMap());
        return this.config;
    }
}
