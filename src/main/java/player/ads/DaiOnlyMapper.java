/*
 * Switches the main video to the DAI provider and stores the loaded query parameters as its ad
 * params, for DAI streams with no preroll. VideoResourceLoader applies it with Single.map to the
 * result of loadAdTag, and it returns the same config it captured.
 */
package player.ads;

import com.galsavio.android.uvp.player.dao.ResourceConfiguration;

import app.config3.UvpPlayerController;

import url.QueryParams;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class DaiOnlyMapper extends Lambda<UvpPlayerController.VideoConfig> implements Function1<QueryParams, UvpPlayerController.VideoConfig> {
    final UvpPlayerController.VideoConfig config;

    DaiOnlyMapper(UvpPlayerController.VideoConfig videoConfig) {
        super(1);
        this.config = videoConfig;
    }

    @Override
    public final UvpPlayerController.VideoConfig invoke(QueryParams queryParams) {
        this.config.getMainVideo().setProvider(ResourceConfiguration.DAI_PROVIDER);
        this.config.getMainVideo().setMetadata(ResourceConfiguration.AD_PARAMS, queryParams.toMap());
        return this.config;
    }
}
