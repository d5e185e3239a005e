/*
 * TagPageLoader variant whose pages are built by a LeagueTagPageTransformer; its other six
 * dependencies go to the base class unchanged.
 */
package tagpage;

import app.build.BuildInfo;
import app.channel.items.RepositoryRegistry;
import app.image.ResizeCallback;
import app.cache.page.PageCacheWriter;
import app.time.ResourceRepository;
import app.settings.AppSettings;
import app.tags.LeagueTagPageTransformer;
import app.config2.VmsService;

public final class StandardTagPageLoader extends TagPageLoader {
    public StandardTagPageLoader(VmsService videoApiClient, RepositoryRegistry daoRegistry,
            AppSettings appSettings, ResourceRepository resourceRepository, PageCacheWriter pageSync,
            ResizeCallback imagePreloader, BuildInfo buildInfo) {
        // BuildInfo is used only for the transformer, which shares the AppSettings instance the
        // base loader keeps.
        super(videoApiClient, daoRegistry, appSettings, resourceRepository, pageSync, imagePreloader, new LeagueTagPageTransformer(buildInfo, appSettings));
    }
}
