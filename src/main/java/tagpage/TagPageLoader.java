/*
 * Builds the page for a tag: it fetches the tag page, preloads its header image, then fetches the
 * games and passes them through GameFinalFilter. The subclass's TagPageTransformer combines the
 * tag's page record, the tag page, every network and the games; the result is saved through the
 * PageCacheWriter and its page emitted to a PageSyncObserver. hasContent reads the last tag page
 * fetched.
 */
package tagpage;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;
import com.renvivex.common.data.entities.page.Network;
import com.renvivex.common.data.entities.page.Page;
import com.renvivex.common.dto.stats.Game;
import com.renvivex.common.dto.tag.ContentRow;
import com.renvivex.common.dto.tag.Header;
import com.renvivex.common.dto.tag.TagPage;

import app.channel.items.RepositoryRegistry;

import app.catalog.sync.GameFinalFilter;

import image.ImageSizes;
import app.image.ResizeCallback;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import app.pagesync2.PageSyncTransaction;

import kotlin.jvm.functions.Function1;
import app.cache.page.PageCacheWriter;

import app.time.ResourceRepository;

import app.settings.AppSettings;

import app.tags.TagPageTransformer;

import app.transform.TransformResult;

import kotlin.ranges.RangesKt;
import app.config2.VmsService;

public abstract class TagPageLoader extends PageSyncTransaction {
    private final AppSettings appSettings;
    private final RepositoryRegistry daoRegistry;
    private io.reactivex.rxjava3.disposables.CompositeDisposable disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    private final ResizeCallback imagePreloader;
    private final PageCacheWriter pageSync;
    private final TagPageTransformer pageTransformer;
    private final ResourceRepository resourceRepository;
    /**
     * Starts with every field null, so hasContent is false until a load stores a page.
     */
    private TagPage tagPage = new TagPage(null, null, null, null, null, null, null, null, null);
    private final VmsService videoApiClient;

    public TagPageLoader(VmsService videoApiClient, RepositoryRegistry daoRegistry, AppSettings appSettings, ResourceRepository resourceRepository, PageCacheWriter pageSync, ResizeCallback imagePreloader, TagPageTransformer pageTransformer) {
        super();
        this.videoApiClient = videoApiClient;
        this.daoRegistry = daoRegistry;
        this.appSettings = appSettings;
        this.resourceRepository = resourceRepository;
        this.pageSync = pageSync;
        this.imagePreloader = imagePreloader;
        this.pageTransformer = pageTransformer;
    }

    /**
     * Fetches the tag page and the games, transforms both into a page, hands it to the page sync
     * and publishes it to the page sync observer.
     */
    public void loadTag(String tag) {
        io.reactivex.rxjava3.disposables.CompositeDisposable disposable = this.disposables;
        VmsService vmsService = this.videoApiClient;
        AppSettings appSettings2 = this.appSettings;
        // Settings are read here, when loadTag is called, not when the request runs.
        Single tagPageSingle = vmsService.getTagPage(tag, appSettings2.getDmaId(), appSettings2.getDmaDaiOptIn());
        final Function1<TagPage, SingleSource> tagPageFetcher = page -> {
            // The mapping step below reads this field instead of getting the tag page through the
            // chain, so overlapping loads share it.
            this.tagPage = page;
            // Called only for its side effect; the page it returns is discarded.
            new TagPageHeaderPreloader(this.resourceRepository, this.imagePreloader).apply(page);
            return this.videoApiClient.getGames().map(new GameFinalFilter());
        };
        Single flatMap = tagPageSingle.flatMap(page -> tagPageFetcher.invoke((TagPage) page));
        final Function1<Map<String, Game>, Page> pageMapper = games -> {
            Page page = this.daoRegistry.getPageRepository().findOrCreate(tag);
            Iterable<Network> networks = (Iterable) this.daoRegistry.getNetworkRepository().getAll();
            // Index the networks by id
            int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(networks, 10)), 16);
            Map networksById = new LinkedHashMap<>(capacity);
            for (Network network : networks) {
                // A later network with the same id replaces the earlier one's value.
                networksById.put(network.getId(), network);
            }
            TransformResult result = this.pageTransformer.transformPage(page, this.tagPage, networksById, games);
            // Saving comes before returning, so the observer only receives a page whose result the
            // cache writer already has.
            this.pageSync.saveTransformResult(result);
            return result.getPage();
        };
        // subscribeWith returns the observer itself, added here so dispose() cancels an unfinished
        // load.
        disposable.add((io.reactivex.rxjava3.disposables.Disposable) flatMap.map(games -> pageMapper.invoke((Map<String, Game>) games)).subscribeWith(new PageSyncTransaction.PageSyncObserver(this, this.disposables)));
    }

    public boolean hasContent() {
        Collection<ContentRow> contentRows = this.tagPage.getContent();
        return !(contentRows == null || contentRows.isEmpty());
    }

    public final void dispose() {
        // clear() cancels running loads but leaves the composite usable, so loadTag works again
        // after dispose().
        this.disposables.clear();
    }

    /** Preloads the header image of a tag page, if it has one. */
    public static final class TagPageHeaderPreloader implements io.reactivex.rxjava3.functions.Function<TagPage, TagPage> {
        private final ResizeCallback imagePreloader;
        private final ResourceRepository resourceRepository;

        public TagPageHeaderPreloader(ResourceRepository resourceRepository, ResizeCallback imagePreloader) {
            this.resourceRepository = resourceRepository;
            this.imagePreloader = imagePreloader;
        }

        @Override
        public TagPage apply(TagPage tagPage) {
            Header header = tagPage.getHeader();
            String imageUrl = header != null ? header.getImageUrl() : null;
            // A null header or image URL skips the preload.
            if (imageUrl != null) {
                ResizeCallback resizeCallback = this.imagePreloader;
                int heightValue = this.resourceRepository.getInt(ImageSizes.HEIGHT_RES);
                ResourceRepository repository = this.resourceRepository;
                int widthValue = repository.getInt(ImageSizes.WIDTH_RES);
                // The width resource is read twice and fills the first and fourth slots, the
                // height the fifth.
                resizeCallback.onResizeRequested(imageUrl, new ResizeCallback.ResizeProperties(Integer.valueOf(repository.getInt(ImageSizes.WIDTH_RES)), null, "webp", Integer.valueOf(widthValue), Integer.valueOf(heightValue)));
            }
            return tagPage;
        }
    }
}
