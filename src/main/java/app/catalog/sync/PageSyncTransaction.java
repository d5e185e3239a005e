/*
 * Runs catalog syncs as RxJava Singles that fetch a catalog from the video API, pass it through a
 * fixed chain of mapping functions and apply the resulting page to the page sync. Full syncs and
 * forceFreshCatalog first clear the highlights retry registry, while partial syncs load it and add
 * its pending rows to the request. Each public sync starts at once, delivers its page on the main
 * thread to a PageSyncObserver and is held in the shared container. The lifecycle callbacks clear
 * that container on stop, dispose it on destroy and replace it on create or start once it is
 * disposed.
 */
package app.catalog.sync;

import ads.AdTagManager;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import app.ads.CacheRepository;
import app.build.BuildInfo;
import app.channel.items.RepositoryRegistry;
import androidx.collection.ArraySet;
import app.config2.VmsService;
import app.image.ResizeCallback;
import app.navigation.RecordStore;
import retry.RetryWithBackoff;
import app.sync.PageSync;
import app.settings.AppSettings;
import app.settings.PromptSession;
import app.time.ResourceRepository;
import app.transform2.PageTransform;
import app.uvp.ConfigStore;
import com.renvivex.common.data.entities.page.Page;
import com.renvivex.common.dto.dma.Dma;
import com.renvivex.network.data.sync.ks.transactions.HighlightsRetryRegistry;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.concurrent.TimeUnit;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * Runs full and partial page syncs and ties their subscriptions to the owner's lifecycle.
 */
public final class PageSyncTransaction extends app.pagesync2.PageSyncTransaction implements DefaultLifecycleObserver {

    private final VmsService videoApi;
    private final RepositoryRegistry daoRegistry;
    private final AppSettings appSettings;
    private final ConfigStore featureFlags;
    private final ResourceRepository resourceRepository;
    private final PageSync pageSync;
    private final AdTagManager adRepo;
    private final PromptSession promptSettings;
    private final ResizeCallback imagePreloader;
    private final RecordStore leftNavPersistence;
    private final BuildInfo buildInfo;
    private final PageTransform transformer;
    /**
     * Not final because onCreate and onStart swap in a new container once this one is disposed;
     * each sync reads the current field when it subscribes.
     */
    private CompositeDisposable disposables;
    /**
     * Built over the cache passed to the constructor and handed to the highlights steps of both
     * the full and the partial chains.
     */
    private final HighlightsRetryRegistry highlightsRetryRegistry;

    /**
     * The cache argument is used only to build the retry registry, and one PageTransform built
     * here is shared by every mapping step.
     */
    public PageSyncTransaction(VmsService videoApiClient, RepositoryRegistry daoRegistry,
                AppSettings appSettings, ConfigStore featureFlags,
                ResourceRepository resourceRepository, PageSync pageSync,
                AdTagManager adRepo, PromptSession promptSettings,
                CacheRepository simpleCache, ResizeCallback imagePreloader,
                RecordStore leftNavPersistence, BuildInfo buildInfo) {
        this.videoApi = videoApiClient;
        this.daoRegistry = daoRegistry;
        this.appSettings = appSettings;
        this.featureFlags = featureFlags;
        this.resourceRepository = resourceRepository;
        this.pageSync = pageSync;
        this.adRepo = adRepo;
        this.promptSettings = promptSettings;
        this.imagePreloader = imagePreloader;
        this.leftNavPersistence = leftNavPersistence;
        this.buildInfo = buildInfo;
        this.transformer = new PageTransform(resourceRepository, buildInfo, appSettings);
        this.disposables = new CompositeDisposable();
        this.highlightsRetryRegistry = new HighlightsRetryRegistry(simpleCache);
    }

    /**
     * Fills in defaults by bit: bit 2 sets appKey to null and bit 4 sets regionCode to null, while
     * menuId is always passed through. For example, mask 6 calls fullPageSync(menuId, null, null),
     * so the fetch falls back to the stored DMA id.
     */
    public static void fullPageSync$default(PageSyncTransaction transaction, String menuId, String appKey, String regionCode, int mask, Object marker) {
        if ((mask & 2) != 0) {
            appKey = null;
        }
        if ((mask & 4) != 0) {
            regionCode = null;
        }
        transaction.fullPageSync(menuId, appKey, regionCode);
    }

    private final void logMarker(String message) {
        timber.log.Timber.Forest.d(message);
    }

    /**
     * Builds the full sync without starting it; nothing, not even the registry clear, runs until
     * the caller subscribes.
     */
    private final Single<Page> createFullPageSyncSingle(String menuId, String appKey, String regionCode) {
        logMarker("[CSV-5810] PageSyncTransaction createFullPageSyncSingle here");

        // A failed registry clear is ignored so the fetch still happens, and a null appKey becomes
        // the stored DMA id. subscribeOn acts on the whole upstream, so the clear and the fetch
        // are subscribed on io. The highlights step is a flatMap so it can make its own calls
        // before the page update.
        Single<SyncData> syncSingle = this.highlightsRetryRegistry.clear().onErrorComplete()
                .andThen(this.videoApi.getCatalog(menuId, appKey == null ? this.appSettings.getDmaId() : appKey, regionCode, this.appSettings.getDmaMarket()))
                .subscribeOn(Schedulers.io())
                .map(new UpdateAppPropertiesFunction(this.featureFlags, this.adRepo, this.promptSettings, this.appSettings))
                .map(new ImagePreloadFunction(this.resourceRepository, this.imagePreloader))
                .map(new SettingsSyncFunction(this.daoRegistry, this.pageSync, this.transformer))
                .map(new LeaguesSyncFunction(this.daoRegistry, this.pageSync, this.transformer))
                .map(new AllShowsSyncFunction(this.daoRegistry, this.pageSync, this.transformer))
                .map(new UpdateLeftNavItems(this.leftNavPersistence))
                .flatMap(new FullHighlightsFunction(this.videoApi, this.highlightsRetryRegistry))
                .map(new FullPageUpdateFunction(this.daoRegistry.getPageRepository(), this.transformer, menuId));
        // If any step above fails, this map never runs, so the sync state is not marked complete
        // and the error goes to the observer.
        Single<Page> pageSingle = syncSingle.map(syncData -> {
            // Hands the synced page to the page sync and marks the sync state in one transaction.
            this.daoRegistry.getStoreController().runTransaction(() -> {
                PageSync.applyFullSync$default(this.pageSync, syncData.getPage(), syncData.getTransformResult(), false, 4, null);
                this.daoRegistry.getSyncState().markComplete();
            });
            return syncData.getPage();
        });
        return pageSingle;
    }

    /**
     * Builds the partial sync without starting it; rowIdsAndTokens also feeds the channel update
     * step further down the chain.
     */
    private final Single<Page> createPartialPageSyncSingle(String menuId, ChannelUpdateGroup rowIdsAndTokens) {
        logMarker("[CSV-5810] PageSyncTransaction createPartialPageSyncSingle here");
        // fromCallable defers reading the registry's row ids until load has finished, so rows
        // loaded there are included. A failed load is swallowed and the sync goes on with just the
        // requested rows.
        Single<List<String>> rowIdsSingle = this.highlightsRetryRegistry.load().onErrorComplete().andThen(Single.fromCallable(() -> {
            // Requested rows plus rows whose highlights are pending a retry, without duplicates.
            ArraySet<String> rowIds = new ArraySet<>();
            rowIds.addAll(rowIdsAndTokens.getRowIdsForApiLookup());
            rowIds.addAll(this.highlightsRetryRegistry.getRowIds());
            // For example, requested rows a and b with b and c pending give the three ids a, b and
            // c.
            return CollectionsKt.toList(rowIds);
        }));
        // Unlike the full sync, app key and region code always come from stored settings.
        // subscribeOn at the end still runs the whole chain, including load, on io.
        Single<Page> pageSingle = rowIdsSingle
                .flatMap(allRowIdsForPartialUpdate -> this.videoApi.getCatalogForRows(menuId, allRowIdsForPartialUpdate,
                        this.appSettings.getDmaId(), this.appSettings.getDmaDaiOptIn(), this.appSettings.getDmaMarket()))
                .map(catalog -> CatalogMapper.INSTANCE.invoke(catalog))
                .map(new ChannelLookupsForPartialUpdates(this.daoRegistry))
                .flatMap(new PartialUpdateHighlightsFunction(this.videoApi, this.daoRegistry, this.highlightsRetryRegistry, this.buildInfo))
                .map(new ChannelUpdatesForPartialUpdates(this.daoRegistry, rowIdsAndTokens))
                .map(new PartialPageUpdateFunction(this.daoRegistry, this.transformer))
                .map(syncData -> {
                    // Unlike the full sync, saving the page and applying the partial sync are not
                    // wrapped in a store transaction and do not mark the sync state.
                    this.daoRegistry.getPageRepository().savePage(syncData.getPage());
                    this.pageSync.applyPartialSync(syncData.getTransformResult());
                    return syncData.getPage();
                })
                .subscribeOn(Schedulers.io());
        return pageSingle;
    }

    /**
     * Discards all stored data and rebuilds it from a fresh DMA lookup and the catalog for the
     * build's default menu, starting at once like the other public syncs.
     */
    public final void forceFreshCatalog() {
        logMarker("[CSV-5810] PageSyncTransaction forceFreshCatalog here");
        CompositeDisposable compositeDisposable = this.disposables;

        // A failed registry clear is ignored, and a failed DMA lookup becomes an empty Dma, so the
        // store reset and the catalog fetch still go ahead.
        Single<Page> pageSingle = this.highlightsRetryRegistry.clear().onErrorComplete()
                .andThen(this.videoApi.getDma())
                .onErrorReturnItem(new Dma())
                .flatMap(dma -> {
                    // The reset and its change notice run before the settings are rewritten and
                    // before the catalog fetch, so the store stays emptied if that fetch still
                    // fails after its retries.
                    this.daoRegistry.getStoreController().runTransaction(() -> {
                        this.daoRegistry.getStoreController().resetAll();
                        this.daoRegistry.getStoreController().notifyDataChanged();
                    });
                    // Blank values are stored as null.
                    String dmaCode = dma.getDmaId();
                    // Each of the five DMA fields is stored as null when missing or blank: a dma
                    // id of " " is saved as null, while "abc" is saved unchanged.
                    this.appSettings.setDmaId(dmaCode != null && !StringsKt.isBlank(dmaCode) ? dmaCode : null);
                    String dmaDaiOptIn = dma.getDmaDaiOptIn();
                    this.appSettings.setDmaDaiOptIn(dmaDaiOptIn != null && !StringsKt.isBlank(dmaDaiOptIn) ? dmaDaiOptIn : null);
                    String region = dma.getRegion();
                    this.appSettings.setDmaRegion(region != null && !StringsKt.isBlank(region) ? region : null);
                    String countryCode = dma.getCountry();
                    this.appSettings.setDmaCountry(countryCode != null && !StringsKt.isBlank(countryCode) ? countryCode : null);
                    String dmaMarket = dma.getDmaMarket();
                    this.appSettings.setDmaMarket(dmaMarket != null && !StringsKt.isBlank(dmaMarket) ? dmaMarket : null);
                    // The fetch reads back the settings just written, and only this fetch, not the
                    // DMA lookup, is retried with backoff.
                    return this.videoApi
                            .getCatalog(this.buildInfo.getDefaultMenuId(), this.appSettings.getDmaId(), this.appSettings.getDmaDaiOptIn(), this.appSettings.getDmaMarket())
                            .retryWhen(new RetryWithBackoff(5, 6, TimeUnit.SECONDS));
                })
                .subscribeOn(Schedulers.io())
                .map(new UpdateAppPropertiesFunction(this.featureFlags, this.adRepo, this.promptSettings, this.appSettings))
                .map(new ImagePreloadFunction(this.resourceRepository, this.imagePreloader))
                .map(new SettingsSyncFunction(this.daoRegistry, this.pageSync, this.transformer))
                .map(new LeaguesSyncFunction(this.daoRegistry, this.pageSync, this.transformer))
                .map(new AllShowsSyncFunction(this.daoRegistry, this.pageSync, this.transformer))
                .map(new UpdateLeftNavItems(this.leftNavPersistence))
                .flatMap(new FullHighlightsFunction(this.videoApi, this.highlightsRetryRegistry))
                .map(new FullPageUpdateFunction(this.daoRegistry.getPageRepository(), this.transformer, null))
                .map(syncData -> {
                    // No store transaction or sync-state update here, unlike fullPageSync;
                    // listeners get a second change notice after the one sent right after the
                    // reset.
                    PageSync.applyFullSync$default(this.pageSync, syncData.getPage(), syncData.getTransformResult(), false, 4, null);
                    this.daoRegistry.getStoreController().notifyDataChanged();
                    return syncData.getPage();
                });
        // The subscription is held by the container read on entry, so onStop or onDestroy cancels
        // it, and its page or error reaches the observer on the main thread.
        compositeDisposable.add((Disposable) pageSingle
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new PageSyncObserver(this, this.disposables)));
    }

    public final void fullPageSync(String menuId, String appKey, String regionCode) {
        logMarker("[CSV-5810] PageSyncTransaction fullPageSync here");
        CompositeDisposable compositeDisposable = this.disposables;
        Single<Page> pageSingle = createFullPageSyncSingle(menuId, appKey, regionCode);
        compositeDisposable.add((Disposable) pageSingle
                .map(page -> {
                    // The change notice runs before the switch to the main thread, so listeners
                    // hear of it on the sync's worker thread.
                    this.daoRegistry.getStoreController().notifyDataChanged();
                    return page;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new PageSyncObserver(this, this.disposables)));
    }

    /**
     * Runs the partial sync for the rows in rowUpdates and notifies listeners before moving to the
     * main thread, as fullPageSync does.
     */
    public final void partialSync(String menuId, ChannelUpdateGroup rowUpdates) {
        logMarker("[CSV-5810] PageSyncTransaction partialSync here");
        CompositeDisposable compositeDisposable = this.disposables;
        Single<Page> pageSingle = createPartialPageSyncSingle(menuId, rowUpdates);
        compositeDisposable.add((Disposable) pageSingle
                .map(page -> {
                    this.daoRegistry.getStoreController().notifyDataChanged();
                    return page;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new PageSyncObserver(this, this.disposables)));
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        logMarker("[CSV-5810] PageSyncTransaction onCreate here");
        // A container cleared by onStop is not disposed, so it is kept; only one disposed by
        // onDestroy is replaced.
        if (this.disposables.isDisposed()) {
            this.disposables = new CompositeDisposable();
        }
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        logMarker("[CSV-5810] PageSyncTransaction onDestroy here");
        // Until onCreate or onStart runs again, any sync started now is disposed as soon as it is
        // added, since a disposed CompositeDisposable disposes whatever is added to it.
        this.disposables.dispose();
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        logMarker("[CSV-5810] PageSyncTransaction onStart here");
        // Same check as onCreate, so a restart after onDestroy gets a working container even if
        // onCreate is not called again.
        if (this.disposables.isDisposed()) {
            this.disposables = new CompositeDisposable();
        }
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        logMarker("[CSV-5810] PageSyncTransaction onStop here");
        // clear cancels the running syncs but leaves the container usable, so syncs started after
        // a stop still run.
        this.disposables.clear();
    }
}
