/*
 * Adds the final live and ad flags to the main video, as the last map step in configureDaiAndUvp
 * after either DAI mapper. It writes to its captured config but returns the invoke argument. In
 * that pipeline both are the same object, because the preceding mappers emit the config they
 * captured.
 */
package player.ads;

import com.renvivex.common.data.entities.page.items.LiveItem;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;

import app.config3.UvpPlayerController;
import app.video.item.VideoItem;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class LiveMetadataMapper extends Lambda<UvpPlayerController.VideoConfig> implements Function1<UvpPlayerController.VideoConfig, UvpPlayerController.VideoConfig> {

    final UvpPlayerController.VideoConfig config;
    final VideoResourceLoader loader;
    final VideoItem videoItem;

    LiveMetadataMapper(VideoItem videoItem, UvpPlayerController.VideoConfig videoConfig, VideoResourceLoader videoResourceLoader) {
        super(1);
        this.videoItem = videoItem;
        this.config = videoConfig;
        this.loader = videoResourceLoader;
    }

    @Override
    public final UvpPlayerController.VideoConfig invoke(UvpPlayerController.VideoConfig videoConfig) {
        // For a LiveItem, its DAI id is stored under both DAI_ID and API_KEY; other items get
        // neither key.
        if (this.videoItem instanceof LiveItem) {
            this.config.getMainVideo().setMetadata(ResourceConfiguration.DAI_ID, ((LiveItem) this.videoItem).getDaiId());
            this.config.getMainVideo().setMetadata(ResourceConfiguration.API_KEY, ((LiveItem) this.videoItem).getDaiId());
        }
        // Nonce and freewheel mode are set for every item, with the nonce flag taken from app
        // settings.
        this.config.getMainVideo().setMetadata(ResourceConfiguration.ENABLE_NONCE, this.loader.getAppSettings().isNonceEnabled());
        this.config.getMainVideo().setMetadata(ResourceConfiguration.ENABLE_FREEWHEEL_MODE, Boolean.TRUE);
        return videoConfig;
    }
}
