/*
 * Drives one tag entry in a rows screen and exposes bindable state, where each setter publishes
 * its change through notifyPropertyChanged with a BindingIds key. As a lifecycle observer,
 * onCreate loads the tag and listens for the sync outcome, and onStart keys the ChannelRowManager
 * and the page cache by section title and registers for row updates. onResume starts the manager;
 * onPause stops it, and onStop drops the subscriptions and listener and releases the player keyed
 * by this instance's id. A failed or empty sync turns the entry into a disabled, unfocused,
 * upper-cased label.
 */
package app.tags.ui;

import androidx.leanback.widget.ListRow;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import app.channel.ChannelRowManager;
import app.channel.RowsConsumer;
import app.channel.items.RepositoryRegistry;
import app.pagesync2.PageSyncListener;
import app.pagesync2.PageSyncTransaction;
import app.refresh2.DismissListener;
import app.resources2.BindingIds;
import app.time.ErrorReporter;
import app.tv.rows.RowItemClickHandler;
import app.tv.rows.RowsFragmentBase;
import app.video.VideoItemSummary;
import app.video.VideoSummaryBundle;
import app.video.item.ChannelKey;
import app.video.item.VideoItem;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import com.renvivex.common.data.entities.page.Page;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import tagpage.TabletTagPageLoader;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public final class CircleTagPresenter extends RowsFragmentBase implements DefaultLifecycleObserver {

    private final RepositoryRegistry daoRegistry;

    private final ChannelRowManager screen;
    private final TabletTagPageLoader tagPageSyncTransaction;
    private final RowsConsumer rowsListener;

    /**
     * Starts as an empty list, so getRows has a list to return before the first row update
     * arrives.
     */
    private List<? extends ListRow> rows = Collections.emptyList();
    /**
     * Backs isSelectable and is written only by setFocused, not by any loading step.
     */
    private boolean loading;
    private String pageImage;
    private String pageTitle;
    private String pageCategory;
    private String pageSubtitle;
    private String pageId;
    private boolean enabled = true;
    private String upperTag;
    /**
     * Backs isLoaded; only the sync-success listener sets it, and only to true.
     */
    private boolean syncing;
    private RowItemClickHandler tagInfo;
    private boolean hasContent;
    /**
     * Stays null until onResume or onStop sets it, so isResumed can return null before then.
     */
    private Boolean activeFlag;
    /**
     * Generated once per presenter and used as the player id that onStop unloads and destroys.
     */
    private final String instanceId = UUID.randomUUID().toString();

    /**
     * Starts false and is set to true only by the dismiss listener returned from getContentType.
     */
    private final MutableLiveData<Boolean> activeLiveData = new MutableLiveData<>(Boolean.FALSE);
    /**
     * onStop clears this container rather than disposing it, so the next onStart can add new
     * subscriptions to the same container.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public CircleTagPresenter(TabletTagPageLoader tagPageSyncTransaction, RepositoryRegistry daoRegistry, ChannelRowManager screen) {
        this.tagPageSyncTransaction = tagPageSyncTransaction;
        this.daoRegistry = daoRegistry;

        this.screen = screen;

        // Pushes each row list from the ChannelRowManager into setRows while it is registered,
        // between onStart and onStop.
        rowsListener = new RowsConsumer() {
            @Override
            public void onRowsChanged(List<? extends ListRow> rows) {
                // Timber.tag applies only to the next log call, so it must stay directly before
                // the d call.
                Timber.tag("STF");

                Timber.d("onchange listener called: size - %s", rows.size());
                setRows(rows);
            }
        };
    }

    /**
     * Builds a request for one VOD item from its id alone; the other summary fields are empty
     * strings, null, true and the fixed value main.
     */
    public VideoSummaryBundle createPageRequest(String id) {
        VideoSummaryBundle pageRequest = new VideoSummaryBundle();
        VideoItemSummary summary = new VideoItemSummary("", "", id, app.video.ItemType.VOD.getValue(), null, true, "main");
        pageRequest.setVideoItemSummary(summary);
        return pageRequest;
    }

    public final MutableLiveData<Boolean> getActiveLiveData() {
        return activeLiveData;
    }

    /**
     * Collects the names of the row keys the manager returns for the item, then picks a type from
     * the section id. Shows gives show, Local News gives market, and any other value, null
     * included, gives sport. For example, section Local News with keys a and b yields a request
     * for the item with [a, b] and market.
     */
    public VideoSummaryBundle buildPageRequest(VideoItem item) {
        Iterable<ChannelKey> keys = screen.collectRowItems(item);
        // Presizes the list to the key count when the iterable is a Collection, otherwise to 10.
        List<String> keyStrings = new ArrayList<>(keys instanceof Collection ? ((Collection<?>) keys).size() : 10);
        for (ChannelKey key : keys) {
            keyStrings.add(key.getName());
        }
        String type;
        String section = getSectionId();
        if ("Shows".equals(section)) {
            type = "show";
        } else {
            if ("Local News".equals(section)) {
                type = "market";
            } else {
                type = "sport";
            }
        }
        VideoSummaryBundle.Factory factory = VideoSummaryBundle.Factory;
        return factory.fromItemWithRowItems(item, keyStrings, type);
    }

    /** The page is the tag's own: its section title (the cached page's id). */
    @Override
    public String getPageId() {
        return getSectionTitle();
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
        notifyPropertyChanged(BindingIds.pageId);
    }

    public void setPageImage(String pageImage) {
        this.pageImage = pageImage;
        notifyPropertyChanged(BindingIds.pageImage);
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
        notifyPropertyChanged(BindingIds.pageTitle);
    }

    public void setPageCategory(String pageCategory) {
        this.pageCategory = pageCategory;
        notifyPropertyChanged(BindingIds.pageCategory);
    }

    public void setPageSubtitle(String pageSubtitle) {
        this.pageSubtitle = pageSubtitle;
        notifyPropertyChanged(BindingIds.pageSubtitle);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyPropertyChanged(BindingIds.enabled);
    }

    public void setUpperTag(String upperTag) {
        this.upperTag = upperTag;
        notifyPropertyChanged(BindingIds.upperTag);
    }

    @Override
    public Boolean isResumed() {
        return activeFlag;
    }

    public void setActiveFlag(Boolean activeFlag) {
        this.activeFlag = activeFlag;
        notifyPropertyChanged(BindingIds.activeFlag);
    }

    /**
     * True only when the last cached page had a non-blank header video url (see onStart).
     */
    @Override
    public boolean isPlayable() {
        return hasContent;
    }

    public void setHasContent(boolean b) {
        this.hasContent = b;
        notifyPropertyChanged(BindingIds.playable);
    }

    @Override
    public boolean isLoaded() {
        return syncing;
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
        notifyPropertyChanged(BindingIds.loaded);
    }

    /**
     * Starts row delivery, then marks the entry active and focused so the bindings for activeFlag
     * and selectable update.
     */
    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);

        Timber.d("onResume");
        screen.start();
        setActiveFlag(Boolean.TRUE);
        setFocused(true);
    }

    @Override
    public List<ListRow> getRows() {
        // Unchecked cast of the wildcard list; it returns the stored list itself, not a copy.
        return (List<ListRow>) rows;
    }

    public void setRows(List<? extends ListRow> rows) {
        this.rows = rows;
        notifyPropertyChanged(BindingIds.rows);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
        // Loads by section title, the same key that onStart uses for the page cache and the screen
        // id.
        tagPageSyncTransaction.loadTag(getSectionTitle());
        tagPageSyncTransaction.addListener(new PageSyncListener() {
            @Override
            public void onSyncError(PageSyncTransaction pageSyncTransaction) {
                // A failed sync turns the entry into a disabled label. The section title is
                // upper-cased with Locale.ROOT so the result does not depend on the device locale,
                // for example news becomes NEWS.
                setEnabled(false);
                String upperTag = getSectionTitle().toUpperCase(Locale.ROOT);
                setUpperTag(upperTag);
                setFocused(false);
            }

            @Override
            public void onSyncSuccess(PageSyncTransaction pageSyncTransaction, String pageId) {
                // Marks the entry loaded even when the result is empty; an empty result then gets
                // the same disabled treatment as an error.
                setSyncing(true);
                if (!tagPageSyncTransaction.hasContent()) {
                    setEnabled(false);
                    String upperTag = getSectionTitle().toUpperCase(Locale.ROOT);
                    setUpperTag(upperTag);
                    setFocused(false);
                }
            }
        });
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        // Stops the manager before the base call, matching the start in onResume.
        screen.stop();
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // Unregisters this observer so the owner's lifecycle no longer holds this presenter.
        owner.getLifecycle().removeObserver(this);
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);

        String message = "onStart with tag: " + getSectionTitle();
        Timber.d(message);
        // Configures the manager and sets its screen id before the row listener is attached at the
        // end of this method.
        screen.setConfig(new ChannelRowManager.ScreenConfig(false));
        screen.setScreenId(getSectionTitle());

        CompositeDisposable compositeDisposable = disposables;
        // Observing on the main thread keeps the setters and their binding notifications on the UI
        // thread.
        Observable pageCache = daoRegistry.getPageRepository().observePages(getSectionTitle()).observeOn(AndroidSchedulers.mainThread());
        Consumer resultsHandler = pages -> {
            List<Page> it = (List<Page>) pages;
            Timber.d("results: " + it.size());
            // Only the first page is used; an empty list leaves every page field unchanged.
            Page page = CollectionsKt.firstOrNull(it);
            if (page != null) {
                // Fields are cross-mapped. The title goes to pageCategory (read by getChannelId),
                // the description to pageImage (getSubtitle), the header image url to pageTitle
                // (getDescription), the header video url to pageSubtitle (getPageUrl) and the
                // autoplay video id to pageId.
                setPageCategory(page.getTitle());
                setPageImage(page.getDescription());
                setPageTitle(page.getHeaderImageUrl());
                setPageSubtitle(page.getHeaderVideoUrl());
                setPageId(page.getAutoplayVideoId());
                String pageUrl = getPageUrl();
                // A null or blank header video url marks the entry as not playable.
                setHasContent(!(pageUrl == null || StringsKt.isBlank(pageUrl)));
            }
        };

        // Errors go to the error reporter; the subscription is kept in disposables so that onStop
        // can cancel it.
        compositeDisposable.add(pageCache.subscribe(resultsHandler, error -> ErrorReporter.INSTANCE.onSubscriptionError((Throwable) error)));
        // onStop removes this listener, so repeated start and stop cycles do not stack listeners.
        screen.addRowListener(rowsListener);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        // Tears down in this order: the tag loader, the page subscriptions, the row listener, the
        // active flag, then the player for this instance id, unloaded before it is destroyed.
        try {
            tagPageSyncTransaction.dispose();
            disposables.clear();
            screen.removeRowListener(rowsListener);
            Timber.d("onStop");
            setActiveFlag(Boolean.FALSE);
            UVPAPI uvpApi = UVPAPI.getInstance();
            uvpApi.unload(getPlayerId());
            uvpApi.destroy(getPlayerId());
            DefaultLifecycleObserver.super.onStop(owner);
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged, so callers see its real type.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public boolean isSelectable() {
        return loading;
    }

    @Override
    public void setFocused(boolean loading) {
        this.loading = loading;
        notifyPropertyChanged(BindingIds.selectable);
    }

    @Override
    public RowItemClickHandler getItemClickHandler() {
        return tagInfo;
    }

    @Override
    public void setItemClickHandler(RowItemClickHandler tagInfo) {
        this.tagInfo = tagInfo;
        notifyPropertyChanged(BindingIds.clickHandler);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String getPlayerId() {
        return instanceId;
    }

    @Override
    public DismissListener getContentType() {
        // Returns a new listener on each call. Its onDismiss sets activeLiveData to true with
        // setValue, which LiveData allows only on the main thread.
        return new DismissListener() {
            @Override
            public void onDismiss() {
                getActiveLiveData().setValue(Boolean.TRUE);
            }
        };
    }

    @Override
    public String getSubtitle() {
        return pageImage;
    }

    @Override
    public String getDescription() {
        return pageTitle;
    }

    /**
     * Returns the upper-cased label that onCreate's sync listener sets, not a url taken from the
     * page.
     */
    @Override
    public String getImageUrl() {
        return upperTag;
    }

    @Override
    public String getChannelId() {
        return pageCategory;
    }

    @Override
    public String getPageUrl() {
        return pageSubtitle;
    }

    // Rethrows any throwable unchanged, checked ones included.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
