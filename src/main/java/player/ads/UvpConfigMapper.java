package player.ads;

import app.config3.UvpPlayerController;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import url.UrlBuilder;

/**
 * Ad-tag-only path. It points the main video at the built ad tag URL and switches its provider to
 * 3, replacing the provider 1 set by the core step.
 */
final class UvpConfigMapper extends Lambda<UvpPlayerController.VideoConfig> implements Function1<UrlBuilder, UvpPlayerController.VideoConfig> {
    final UvpPlayerController.VideoConfig config;

    UvpConfigMapper(UvpPlayerController.VideoConfig config) {
        super(1);
        this.config = config;
    }

    @Override
    public final UvpPlayerController.VideoConfig invoke(UrlBuilder urlBuilder) {
        this.config.getMainVideo().setMetadata(600, urlBuilder.toString());
        this.config.getMainVideo().setProvider(3);
        this.config.getMainVideo().setMetadata(664, Boolean.TRUE);
        return this.config;
    }
}
