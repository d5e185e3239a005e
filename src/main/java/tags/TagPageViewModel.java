/*
 * Backs a tag page screen whose bindable properties are filled as the lifecycle advances, all
 * keyed by the section title. onCreate starts loading the tag and registers a sync listener that
 * disables the page and shows an upper-cased title when the sync fails or finds no content.
 * onStart configures the row manager, subscribes to the page repository and copies the first
 * page's fields into properties, then attaches the rows listener that replaces the row list.
 * onResume and onPause start and stop the row manager. onStop tears everything down, including the
 * player under this instance's id.
 */
package tags;

import androidx.leanback.widget.ListRow;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import binding.BR;

import kotlin.collections.CollectionsKt;

import com.renvivex.common.data.entities.page.Page;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

import app.channel.items.RepositoryRegistry;

import app.video.item.ChannelKey;
import app.video.item.VideoItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import app.refresh2.DismissListener;

import kotlin.jvm.internal.Intrinsics;

import app.channel.RowsConsumer;
import app.channel.ChannelRowManager;

import app.video.VideoSummaryBundle;
import app.video.VideoItemSummary;

import app.tv.rows.RowItemClickHandler;
import app.tv.rows.RowsFragmentBase;

import kotlin.text.StringsKt;

import app.time.ErrorReporter;

import app.pagesync2.PageSyncListener;
import app.pagesync2.PageSyncTransaction;

import tagpage.TagPageLoader;

/**
 * Several overrides return fields under other names: getImageUrl→pageTag,
 * isPlayable→hasContent, isSelectable→loading, getSubtitle→pageCategory,
 * getDescription→pageSubtype, getChannelId→pageCode, getPageUrl→pageTitle. Change both sides
 * together.
 */
public final class TagPageViewModel extends RowsFragmentBase implements DefaultLifecycleObserver {

    /**
     * Started in onResume, stopped in onPause, configured and given rowsListener in onStart;
     * onStop removes that listener.
     */
    private final ChannelRowManager screen;
    private final TagPageLoader transaction;
    private final RepositoryRegistry daoRegistry;

    /**
     * Random per instance and returned by getPlayerId(); onStop unloads and destroys the UVPAPI
     * player under this id.
     */
    private final String instanceId;
    /**
     * Starts as an empty list and is only ever replaced whole by updateRows, not changed in place.
     */
    private List<? extends ListRow> items;

    /**
     * Null until the first onResume sets it TRUE; onStop sets it false.
     */
    private Boolean resumed;

    /**
     * Written by setFocused and read back by isSelectable; true on resume, false once the sync
     * fails or finds no content.
     */
    private boolean loading;
    /**
     * True only when the first page's header video URL, held in pageSubtype, is non-blank.
     */
    private boolean hasContent;

    /**
     * Starts true; this class only ever sets it false, from the sync listener.
     */
    private boolean enabled;

    private RowItemClickHandler layout;

    /**
     * Set true on every successful sync, whether or not the loader then reports content.
     */
    private boolean pageLoaded;

    /**
     * Copied from the first Page in onStart: pageTitle from the title, pageCode from the header
     * image URL, pageSubtype from the header video URL, pageCategory from the description, pageTag
     * from the icon URL, pageKey from the autoplay video id.
     */
    private String pageTitle;
    private String pageKey;
    private String pageCode;
    private String pageSubtype;
    private String pageCategory;
    private String pageTag;

    /**
     * Set only when the page is disabled. Locale.ROOT keeps the result independent of the device
     * locale, so a title "nba" becomes "NBA" everywhere.
     */
    private String upperTag;

    /**
     * Starts false; the dismiss listener from getContentType sets it TRUE for observers.
     */
    private final MutableLiveData<Boolean> refreshSignal = new MutableLiveData<>(false);

    /**
     * Kept in a field so that onStop removes the very instance onStart added.
     */
    private final RowsConsumer rowsListener = new RowsConsumer() {
        @Override
        public void onRowsChanged(List<? extends ListRow> rows) {
            Intrinsics.checkNotNullParameter(rows, "rows");
            // A Timber tag applies to the next log call only, so it must come directly before the
            // log line.
            timber.log.Timber.Forest.tag("STF");
            timber.log.Timber.Forest.d("onchange listener called: size - %s", rows.size());
            updateRows(rows);
        }
    };

    /**
     * Holds the page subscription made in onStart; onStop uses clear rather than dispose, so the
     * container stays usable when onStart runs again.
     */
    private io.reactivex.rxjava3.disposables.CompositeDisposable disposables;

    /**
     * Fails fast if any of the three collaborators is null.
     */
    public TagPageViewModel(TagPageLoader tagPageSyncTransaction,
                            RepositoryRegistry daoRegistry,
                            ChannelRowManager screen) {

        Intrinsics.checkNotNullParameter(tagPageSyncTransaction, "tagPageSyncTransaction");
        Intrinsics.checkNotNullParameter(daoRegistry, "daoRegistry");
        Intrinsics.checkNotNullParameter(screen, "screen");
        this.transaction = tagPageSyncTransaction;
        this.daoRegistry = daoRegistry;
        this.screen = screen;

        this.items = CollectionsKt.emptyList();
        this.enabled = true;

        instanceId = UUID.randomUUID().toString();
        this.disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();

    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String getImageUrl() {
        return pageTag;
    }

    @Override
    public Boolean isResumed() {
        return resumed;
    }

    @Override
    public boolean isPlayable() {
        return hasContent;
    }

    @Override
    public RowItemClickHandler getItemClickHandler() {
        return layout;
    }

    /**
     * Unchecked cast from the wildcard list; callers get the same list instance updateRows stored.
     */
    @Override
    public List<ListRow> getRows() {
        return (List<ListRow>)items;
    }

    @Override
    public boolean isLoaded() {
        return pageLoaded;
    }

    @Override
    public void setFocused(boolean value) {
        this.loading = value;
        notifyPropertyChanged(BR.loading);
    }

    @Override
    public void setItemClickHandler(RowItemClickHandler value) {
        this.layout = value;
        notifyPropertyChanged(BR.layout);
    }

    /**
     * Puts pageId into a new summary typed as VOD, with the tag "arena"; the remaining arguments
     * are fixed empty strings, a null and true.
     */
    public VideoSummaryBundle createPageRequest(String pageId) {
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        VideoSummaryBundle pageSyncRequest = new VideoSummaryBundle();
        pageSyncRequest.setVideoItemSummary(new VideoItemSummary("", "", pageId, app.video.ItemType.VOD.getValue(), null, true, "arena"));
        return pageSyncRequest;
    }

    public final MutableLiveData<Boolean> getRefreshSignal() {
        return this.refreshSignal;
    }

    /**
     * Gathers the channel keys for the video's rows and keeps their names in order; keys named A
     * and B give ["A", "B"]. The bundle is then built from the video, those names and "arena".
     */
    public VideoSummaryBundle createItemRequest(VideoItem video) {
        Intrinsics.checkNotNullParameter(video, "item");
        Iterable<ChannelKey> channelKeys = (Iterable) this.screen.collectRowItems(video);
        // The list is sized to the keys when they form a Collection, and starts at capacity 10
        // otherwise.
        ArrayList<String> channelIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(channelKeys, 10));

        for (ChannelKey channelKey : channelKeys) {
            channelIds.add(channelKey.getName());
        }

        return VideoSummaryBundle.Factory.fromItemWithRowItems(video, channelIds, "arena");
    }

    /**
     * Each setter below stores its value and notifies binding under the matching BR id, so a bound
     * view refreshes only that property.
     */
    public void setPageKey(String value) {
        pageKey = value;
        this.notifyPropertyChanged(BR.pageKey);
    }

    public void setPageCategory(String value) {
        pageCategory = value;
        this.notifyPropertyChanged(BR.pageCategory);
    }

    public void setPageTitle(String value) {
        pageTitle = value;
        this.notifyPropertyChanged(BR.pageTitle);
    }

    public void setPageCode(String value) {
        pageCode = value;
        this.notifyPropertyChanged(BR.pageCode);
    }

    public void setPageSubtype(String value) {
        pageSubtype = value;
        this.notifyPropertyChanged(BR.pageSubtype);
    }

    public void setPageTag(String value) {
        pageTag = value;
        this.notifyPropertyChanged(BR.pageTag);
    }

    public void setEnabled(boolean value) {
        enabled = value;
        this.notifyPropertyChanged(BR.enabled);
    }

    public void setUpperTag(String value) {
        upperTag = value;
        this.notifyPropertyChanged(BR.upperTag);
    }

    public void setResumed(Boolean value) {
        resumed = value;
        this.notifyPropertyChanged(BR.resumed);
    }

    public void setHasContent(boolean value) {
        hasContent = value;
        this.notifyPropertyChanged(BR.hasContent);
    }

    /**
     * Starts the row manager before marking the page resumed and focused; onPause undoes the
     * start.
     */
    @Override
    public void onResume(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        DefaultLifecycleObserver.super.onResume(owner);
        timber.log.Timber.Forest.d("onResume");
        screen.start();
        setResumed(Boolean.TRUE);
        setFocused(true);
    }

    public void setPageLoaded(boolean value) {
        this.pageLoaded = value;
        this.notifyPropertyChanged(BR.pageLoaded);
    }

    /**
     * Starts loading the tag named by the section title, then registers the listener that reacts
     * to the sync outcome.
     */
    @Override
    public void onCreate(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        DefaultLifecycleObserver.super.onCreate(owner);
        transaction.loadTag(getSectionTitle());
        transaction.addListener(new PageSyncListener() {
            @Override
            public void onSyncError(PageSyncTransaction pageSyncTransaction) {
                Intrinsics.checkNotNullParameter(pageSyncTransaction, "pageSyncTransaction");
                setEnabled(false);
                setUpperTag(getSectionTitle().toUpperCase(Locale.ROOT));
                setFocused(false);
            }

            @Override
            public void onSyncSuccess(PageSyncTransaction pageSyncTransaction, String pageId) {
                Intrinsics.checkNotNullParameter(pageSyncTransaction, "pageSyncTransaction");
                Intrinsics.checkNotNullParameter(pageId, "pageId");
                setPageLoaded(true);
                if (!transaction.hasContent()) {
                    setEnabled(false);
                    setUpperTag(getSectionTitle().toUpperCase(Locale.ROOT));
                    setFocused(false);
                }
            }
        });
    }

    /**
     * Called from rowsListener with each new row list; the view rebinds through BR.items.
     */
    public void updateRows(List<? extends ListRow> value) {
        Intrinsics.checkNotNullParameter(value, "value");
        items = value;
        this.notifyPropertyChanged(BR.items);
    }

    /**
     * Pauses the screen before the lifecycle call, the reverse of the resume order in onResume().
     */
    @Override
    public void onPause(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        screen.stop();
        DefaultLifecycleObserver.super.onPause(owner);
    }

    /**
     * Removes itself from the owner's lifecycle so the owner stops holding this observer after
     * destruction.
     */
    @Override
    public void onDestroy(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        owner.getLifecycle().removeObserver(this);
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    /**
     * Sets the row manager's config and screen id before adding the row listener, so row callbacks
     * start only after the screen is set up.
     */
    @Override
    public void onStart(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        DefaultLifecycleObserver.super.onStart(owner);
        timber.log.Timber.Forest.d("onStart with tag: " + this.getSectionTitle());
        screen.setConfig(new ChannelRowManager.ScreenConfig(false));
        screen.setScreenId(this.getSectionTitle());

        // Results arrive on the Android main thread, where the binding notifications from the
        // setters run. Errors go to ErrorReporter.
        this.disposables.add(daoRegistry.getPageRepository().observePages(this.getSectionTitle())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(results -> {
                    timber.log.Timber.Forest.d("results: " + results.size());
                    Intrinsics.checkNotNullExpressionValue(results, "it");
                    // An empty result list leaves every page property unchanged.
                    Page page = (Page) CollectionsKt.firstOrNull(results);
                    if (page != null) {
                        setPageCode(page.getHeaderImageUrl());
                        setPageCategory(page.getDescription());
                        setPageTitle(page.getTitle());
                        setPageSubtype(page.getHeaderVideoUrl());
                        setPageTag(page.getIconUrl());
                        // getDescription returns pageSubtype, which was just set from the header
                        // video URL, so a blank URL such as "  " gives hasContent false.
                        String subtype = getDescription();
                        setHasContent(!(subtype == null || StringsKt.isBlank(subtype)));
                        setPageKey(page.getAutoplayVideoId());
                    }
                }, ErrorReporter::onSubscriptionError));
        this.screen.addRowListener(this.rowsListener);
    }


    /**
     * Teardown order: stop the loader, clear subscriptions, detach the row listener, mark not
     * resumed, then unload and destroy the player under this instance's id.
     */
    @Override
    public void onStop(LifecycleOwner owner) {
        try {
            Intrinsics.checkNotNullParameter(owner, "owner");
            transaction.dispose();
            disposables.clear();
            screen.removeRowListener(rowsListener);
            timber.log.Timber.Forest.d("onStop");
            setResumed(false);
            UVPAPI instance = UVPAPI.getInstance();
            instance.unload(getPlayerId());
            instance.destroy(getPlayerId());
            DefaultLifecycleObserver.super.onStop(owner);
        } catch (Throwable throwable) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler and
            // rethrows the original Throwable unchanged.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public boolean isSelectable() {
        return loading;
    }

    @Override
    public String getPlayerId() {
        return instanceId;
    }

    /** The page is the tag's own: its section title. */
    @Override
    public String getPageId() {
        return getSectionTitle();
    }

    public String getUpperTag() {
        return upperTag;
    }

    @Override
    public String getSubtitle() {
        return pageCategory;
    }

    @Override
    public String getDescription() {
        return pageSubtype;
    }

    @Override
    public String getChannelId() {
        return pageCode;
    }

    @Override
    public String getPageUrl() {
        return pageTitle;
    }

    /**
     * Each call returns a new listener. LiveData.setValue must run on the main thread, so
     * onDismiss has to be called there.
     */
    @Override
    public DismissListener getContentType() {
        return new DismissListener() {
            @Override
            public void onDismiss() {
                getRefreshSignal().setValue(Boolean.TRUE);
            }
        };
    }

    // Rethrows exceptions from the player API without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

 }
