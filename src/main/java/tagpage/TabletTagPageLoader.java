/*
 * TagPageLoader variant that builds pages with an OrderedTagPageTransformer and passes its
 * remaining six dependencies straight to the base class.
 */
package tagpage;

import app.build.BuildInfo;
import app.channel.items.RepositoryRegistry;
import app.image.ResizeCallback;
import app.cache.page.PageCacheWriter;
import app.time.ResourceRepository;
import app.settings.AppSettings;
import app.tags.OrderedTagPageTransformer;
import app.config2.VmsService;

public final class TabletTagPageLoader extends TagPageLoader {
    public TabletTagPageLoader(VmsService videoApiClient, RepositoryRegistry daoRegistry,
            AppSettings appSettings, ResourceRepository resourceRepository, PageCacheWriter pageSync,
            ResizeCallback imagePreloader, BuildInfo buildInfo) {
        // The transformer is the only user of BuildInfo here, and it receives the same AppSettings
        // as the base loader.
        super(videoApiClient, daoRegistry, appSettings, resourceRepository, pageSync, imagePreloader, new OrderedTagPageTransformer(buildInfo, appSettings));
    }
}
