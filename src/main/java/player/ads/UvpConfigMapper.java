/*
 * Points the main video at the IMA provider with the built ad tag URL and turns on freewheel mode,
 * for items that need a preroll but do not go through DAI. configureUvp maps the ad tag request
 * Single through it, and it returns the captured config with those changes.
 */
package player.ads;

import com.galsavio.android.uvp.player.dao.ResourceConfiguration;

import app.config3.UvpPlayerController;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import url.UrlBuilder;

final class UvpConfigMapper extends Lambda<UvpPlayerController.VideoConfig> implements Function1<UrlBuilder, UvpPlayerController.VideoConfig> {
    final UvpPlayerController.VideoConfig config;

    UvpConfigMapper(UvpPlayerController.VideoConfig config) {
        super(1);
        this.config = config;
    }

    @Override
    public final UvpPlayerController.VideoConfig invoke(UrlBuilder urlBuilder) {
        this.config.getMainVideo().setMetadata(ResourceConfiguration.AD_TAG_URL, urlBuilder.toString());
        this.config.getMainVideo().setProvider(ResourceConfiguration.IMA_PROVIDER);
        this.config.getMainVideo().setMetadata(ResourceConfiguration.ENABLE_FREEWHEEL_MODE, Boolean.TRUE);
        return this.config;
    }
}
