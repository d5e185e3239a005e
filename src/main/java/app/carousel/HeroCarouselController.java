/*
 * Runs the home screen's hero carousel: it decides when the focused card's item plays on its own
 * and what happens when the user picks a card. Callers set the focus and the inView and
 * auto-advance flags, then call onCarouselAttached or scheduleAutoplay. Both first cancel earlier
 * work through stopPlayback, then start a main-thread timer that either plays the item or
 * refreshes home and advances the playlist. onItemSelected handles taps directly through the
 * playback pipeline. Pending timers live in carouselDisposables and player listeners in
 * trackedListeners, so stopPlayback can undo both; the static getters let the task and listener
 * classes reach private collaborators.
 */
package app.carousel;

import analytics.tracking.AnalyticsTracker;

import app.config3.UvpPlayerController;
import app.home.HomeViewModel;
import rx.observers.AbstractCompletableObserver;
import app.scroll.ScrollState;
import app.settings.AppSettings;
import app.ui.video.VideoItemViewModel;
import app.video.item.VideoItem;
import app.video.playback.PlaybackData;

import kotlin.Unit;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import com.renvivex.common.data.entities.page.items.LiveItem;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import playback.PlaybackCallback;
import playback.PlaybackController;
import playback.filter.ItemFilter;
import playback.filter.QueueSource;
import playback.filter.VideoPlayer2;
import playback.filter.VideoSelectionTrigger;

import java.util.concurrent.TimeUnit;

public final class HeroCarouselController {
    private final AnalyticsTracker analyticsTracker;
    private final AppSettings appSettings;
    /**
     * Required by the timed playback paths of onCarouselAttached and scheduleAutoplay; while
     * false, onCarouselAttached only schedules the three-second refresh-and-advance.
     */
    private boolean autoAdvanceEnabled;
    private boolean autoplayEnabled;
    private final HomeViewModel homeViewModel;
    /**
     * The focused card. Its enabled flag is turned off while its item loads or plays, and back on
     * when focus moves, the carousel leaves view or auto-advance is switched off.
     */
    private VideoItemViewModel currentCarouselItem;
    private boolean inView;
    /**
     * Owned by the caller; onCarouselAttached adds a disposed carouselDisposables to it before
     * creating a replacement.
     */
    private final CompositeDisposable compositeDisposable;
    /**
     * The 250 ms refresh timer of the last user selection; disposed by stopPlayback and before
     * each new selection.
     */
    private Disposable pendingSubscription;
    private final PlaybackController playbackPipeline;
    private final QueueSource playlist;
    private final ItemFilter restrictionInfo;
    /**
     * Listeners the scheduled tasks attached to uvpProxy, kept so stopPlayback can detach them
     * together.
     */
    private final androidx.collection.ArraySet<VideoPlayer2.PlayerListener> trackedListeners;
    private final UvpPlayerController uvpProxy;
    /**
     * Holds the pending autoplay and refresh timers; replaced in onCarouselAttached once it has
     * been disposed.
     */
    private CompositeDisposable carouselDisposables;
    private boolean active;

    public HeroCarouselController(HomeViewModel homeViewModel, UvpPlayerController uvpPlayerController, ItemFilter itemFilter, AnalyticsTracker analyticsTracker, PlaybackController pipelinePlaybackController, CompositeDisposable compositeDisposable, QueueSource queueSource, AppSettings appSettings) {
        Intrinsics.checkNotNullParameter(homeViewModel, "homeViewModel");
        Intrinsics.checkNotNullParameter(uvpPlayerController, "uvpProxy");
        Intrinsics.checkNotNullParameter(itemFilter, "restrictionInfo");
        Intrinsics.checkNotNullParameter(analyticsTracker, "analyticsTracker");
        Intrinsics.checkNotNullParameter(pipelinePlaybackController, "playbackPipeline");
        Intrinsics.checkNotNullParameter(compositeDisposable, "compositeDisposable");
        Intrinsics.checkNotNullParameter(queueSource, "playlist");
        Intrinsics.checkNotNullParameter(appSettings, "appSettings");
        this.homeViewModel = homeViewModel;
        this.uvpProxy = uvpPlayerController;
        this.restrictionInfo = itemFilter;
        this.analyticsTracker = analyticsTracker;
        this.playbackPipeline = pipelinePlaybackController;
        this.compositeDisposable = compositeDisposable;
        this.playlist = queueSource;
        this.appSettings = appSettings;
        this.trackedListeners = new androidx.collection.ArraySet<>();
        this.carouselDisposables = new CompositeDisposable();
        // inView and autoAdvanceEnabled start false, so onCarouselAttached only schedules the
        // refresh path until callers set them.
        this.active = true;
    }

    /**
     * These static getters let DelayedPlayTask, ScheduledPlayTask and the two progress listeners
     * reach private collaborators; each returns its field as is.
     */
    public static final AnalyticsTracker getAnalyticsTracker(HeroCarouselController controller) {
        return controller.analyticsTracker;
    }

    public static final HomeViewModel getHomeViewModel(HeroCarouselController controller) {
        return controller.homeViewModel;
    }

    public static final PlaybackController getPlaybackPipeline(HeroCarouselController controller) {
        return controller.playbackPipeline;
    }

    public static final QueueSource getPlaylist(HeroCarouselController controller) {
        return controller.playlist;
    }

    public static final UvpPlayerController getUvpProxy(HeroCarouselController controller) {
        return controller.uvpProxy;
    }

    public static final androidx.collection.ArraySet<VideoPlayer2.PlayerListener> getTrackedListeners(HeroCarouselController controller) {
        return controller.trackedListeners;
    }

    /**
     * Hands an upcoming live item and the home page key to the home view model's live-item
     * callback; with no callback set, the selection has no further effect.
     */
    private final void notifyUpcomingSelected(LiveItem liveItem) {
        Function2<String, LiveItem, Unit> onLiveItemClicked = this.homeViewModel.getOnLiveItemClick();
        if (onLiveItemClicked != null) {
            onLiveItemClicked.invoke(this.homeViewModel.getHomePageKey(), liveItem);
        }
    }

    /**
     * An upcoming live event is never playable, whatever the filter says. Every other item,
     * including a live item with a null or different status, is judged by the item filter.
     */
    private final boolean isPlayable(VideoItem videoItem) {
        if (videoItem instanceof LiveItem) {
            if (Intrinsics.areEqual("upcoming", ((LiveItem) videoItem).getEventStatus())) {
                return false;
            }
        }
        return this.restrictionInfo.accepts(videoItem);
    }

    /**
     * Starts a three-second timer delivered on the main thread, after which DelayedPlayTask logs,
     * refreshes home and advances the playlist. Because the subscription is added to the given
     * composite, clearing that composite cancels the timer.
     */
    private final void scheduleHomeRefresh(CompositeDisposable compositeDisposable) {
        compositeDisposable.add(io.reactivex.rxjava3.core.Completable.timer(3L, TimeUnit.SECONDS).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new DelayedPlayTask(compositeDisposable, this)));
    }

    /**
     * Starts a one-second main-thread timer after which ScheduledPlayTask attaches a
     * PlaybackProgressListener and plays the item; clearing the composite cancels it.
     */
    private final void scheduleHeroPlayback(VideoItem videoItem, VideoItemViewModel videoItemViewModel, CarouselContext carouselContext, CompositeDisposable compositeDisposable) {
        compositeDisposable.add(io.reactivex.rxjava3.core.Completable.timer(1L, TimeUnit.SECONDS).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new ScheduledPlayTask(compositeDisposable, this, carouselContext, videoItemViewModel, videoItem)));
    }

    /**
     * Runs through doOnEvent for the 250 ms selection timer, which passes null on completion and
     * the error otherwise; either way home is refreshed and the throwable is ignored.
     */
    private static final void refreshHomeOnTick(HeroCarouselController heroCarouselController, Throwable ignored) {
        Intrinsics.checkNotNullParameter(heroCarouselController, "this$0");
        heroCarouselController.homeViewModel.refreshHome();
    }

    public final void onCarouselAttached(CarouselContext carouselContext) {
        Intrinsics.checkNotNullParameter(carouselContext, "carouselContext");
        CompositeDisposable compositeDisposable = this.carouselDisposables;
        // A disposed CompositeDisposable disposes anything added to it at once, so timers added to
        // it would never fire. The dead set is handed to the outer composite and a fresh one is
        // created, but only while the carousel is in view with auto-advance on.
        if (compositeDisposable.isDisposed() && this.inView && this.autoAdvanceEnabled) {
            this.compositeDisposable.add(compositeDisposable);
            this.carouselDisposables = new CompositeDisposable();
        }
        // Cancels earlier timers, playback and listeners first, so the timer scheduled below is
        // the carousel's only pending one.
        stopPlayback();
        VideoItemViewModel videoItemViewModel = this.currentCarouselItem;
        if (videoItemViewModel == null) {
            return;
        }
        VideoItem item = videoItemViewModel.getItem();
        if (item == null) {
            return;
        }
        // Playback is scheduled only for a playable item with auto-advance on and no preroll; a
        // null re-read counts as no preroll. Every other case reaches the refresh-and-advance
        // timer. For example, an upcoming live item fails isPlayable and gets the three-second
        // path even with auto-advance on.
        if (isPlayable(item) && this.autoAdvanceEnabled) {
            VideoItem item2 = videoItemViewModel.getItem();
            if (item2 == null || !item2.isRequiresPreroll()) {
                scheduleHeroPlayback(item, videoItemViewModel, carouselContext, this.carouselDisposables);
                return;
            }
        }
        scheduleHomeRefresh(this.carouselDisposables);
    }

    public final void stopPlayback() {
        // clear, unlike dispose, leaves the composite usable, so the next onCarouselAttached or
        // scheduleAutoplay can add timers to it.
        this.carouselDisposables.clear();
        this.playbackPipeline.cancel();
        // Detaches every registered listener, including ones that already removed themselves,
        // before emptying the set.
        for (VideoPlayer2.PlayerListener playerListener : this.trackedListeners) {
            Intrinsics.checkNotNullExpressionValue(playerListener, "it");
            this.uvpProxy.removeListener(playerListener);
        }
        this.trackedListeners.clear();
        Disposable disposable = this.pendingSubscription;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public final boolean isAutoAdvanceEnabled() {
        return this.autoAdvanceEnabled;
    }

    public final VideoItemViewModel getCurrentCarouselItem() {
        return this.currentCarouselItem;
    }

    public final boolean isInView() {
        return this.inView;
    }

    public final boolean isAutoplayEnabled() {
        return this.autoplayEnabled;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final void onItemSelected() {
        VideoItem videoItem;
        String airStatusText;
        VideoItemViewModel videoItemViewModel = this.currentCarouselItem;
        if (videoItemViewModel == null) {
            videoItem = null;
        } else {
            videoItem = videoItemViewModel.getItem();
        }
        // The live indicator follows the focused card's item type, even when nothing else happens
        // below.
        this.homeViewModel.setLiveIndicatorVisible(videoItem instanceof LiveItem);
        VideoItem playingItem = this.homeViewModel.getCurrentVideoItem();
        VideoItemViewModel videoItemViewModel2 = this.currentCarouselItem;
        // Selecting the item that is already current only refreshes home and logs the click,
        // without restarting playback. Two nulls also count as equal: with no focused item and no
        // current item, home is refreshed and nothing is logged.
        if (Intrinsics.areEqual(playingItem, videoItemViewModel2 != null ? videoItemViewModel2.getItem() : null)) {
            this.homeViewModel.refreshHome();
            if (videoItem != null) {
                this.analyticsTracker.trackHeroCarouselClick(videoItem.getVersion(), true);
                return;
            }
            return;
        } else if (videoItem == null) {
            return;
        } else {
            // From here a new item will be shown, so earlier scheduled work is cancelled first.
            stopPlayback();
            // An upcoming live event is not played; it goes to the live-item callback instead.
            if (videoItem instanceof LiveItem && Intrinsics.areEqual("upcoming", ((LiveItem) videoItem).getEventStatus())) {
                notifyUpcomingSelected((LiveItem) videoItem);
                return;
            }
            VideoItemViewModel videoItemViewModel3 = this.currentCarouselItem;
            if (videoItemViewModel3 != null) {
                // The card stays disabled until the pipeline's onFinished callback or one of the
                // focus, view or auto-advance setters turns it back on.
                videoItemViewModel3.setEnabled(false);
            }
            Disposable disposable = this.pendingSubscription;
            if (disposable != null) {
                disposable.dispose();
            }
            // The previous selection's timer was disposed just above, so each selection has one
            // 250 ms refresh, which onFinished cancels if playback ends first.
            final Disposable current = io.reactivex.rxjava3.core.Completable.timer(250L, TimeUnit.MILLISECONDS).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).doOnEvent(ignored -> refreshHomeOnTick(this, ignored)).subscribe();
            this.pendingSubscription = current;
            VideoSelectionTrigger videoSelectionTrigger = VideoSelectionTrigger.USER_SELECTED;
            String homePageKey = this.homeViewModel.getHomePageKey();
            String sessionId = this.analyticsTracker.getSessionId();
            boolean started = this.homeViewModel.getStarted();
            VideoItemViewModel videoItemViewModel4 = this.currentCarouselItem;
            if (videoItemViewModel4 == null) {
                airStatusText = null;
            } else {
                airStatusText = videoItemViewModel4.getAirStatusText();
            }
            // A null air-status text becomes an empty suffix, giving "hero carousel - " with its
            // trailing space.
            String label = "hero carousel - " + (airStatusText == null ? "" : airStatusText);
            PlaybackData playbackData = new PlaybackData(videoItem, started, sessionId, videoSelectionTrigger, homePageKey, true, label);
            this.analyticsTracker.trackHeroCarouselClick(videoItem.getVersion(), true);
            this.playbackPipeline.playWithCallback(playbackData, new PlaybackCallback() {
                @Override
                public void onFinished() {
                    // Runs when playback finishes: drops this selection's pending refresh and
                    // re-enables the card disabled above.
                    if (current != null) {
                        current.dispose();
                    }
                    VideoItemViewModel currentCarouselItem = HeroCarouselController.this.getCurrentCarouselItem();
                    if (currentCarouselItem != null) {
                        currentCarouselItem.setEnabled(true);
                    }
                }
            });
        }
    }

    public final void setAutoAdvanceEnabled(boolean enabled) {
        // Turning auto-advance off always re-enables the focused card, even when it was already
        // off. Nothing is rescheduled or cancelled here.
        if (!enabled) {
            VideoItemViewModel videoItemViewModel = this.currentCarouselItem;
            if (videoItemViewModel != null) {
                videoItemViewModel.setEnabled(true);
            }
        }
        if (this.autoAdvanceEnabled == enabled) {
            return;
        }
        this.autoAdvanceEnabled = enabled;
    }

    public final void setActive(boolean active) {
        if (this.active == active) {
            return;
        }
        this.active = active;
    }

    public final void setCurrentCarouselItem(VideoItemViewModel videoItemViewModel) {
        // Setting an equal card is a no-op. Otherwise the previous card is re-enabled and the new
        // one enabled, so moving focus off a card that playback disabled turns it back on. Null
        // clears the focus.
        if (Intrinsics.areEqual(this.currentCarouselItem, videoItemViewModel)) {
            return;
        }
        VideoItemViewModel previousItem = this.currentCarouselItem;
        if (previousItem != null) {
            previousItem.setEnabled(true);
        }
        this.currentCarouselItem = videoItemViewModel;
        if (videoItemViewModel != null) {
            videoItemViewModel.setEnabled(true);
        }
    }

    public final void setInView(boolean inView) {
        if (this.inView == inView) {
            return;
        }
        this.inView = inView;
        // Leaving view re-enables the focused card; entering view changes only the flag and leaves
        // scheduling to onCarouselAttached.
        if (!inView) {
            VideoItemViewModel videoItemViewModel = this.currentCarouselItem;
            if (videoItemViewModel != null) {
                videoItemViewModel.setEnabled(true);
            }
        }
    }

    public final void setAutoplayEnabled(boolean enabled) {
        if (this.autoplayEnabled == enabled) {
            return;
        }
        this.autoplayEnabled = enabled;
    }

    /**
     * Uses the same guards as onCarouselAttached. It also does nothing when getHeroCarouselSpeed() is
     * below 4, and it has no refresh fallback. Playback starts after 200 ms.
     */
    public final void scheduleAutoplay(CarouselContext carouselContext) {
        Intrinsics.checkNotNullParameter(carouselContext, "carouselContext");
        stopPlayback();
        VideoItemViewModel videoItemViewModel = this.currentCarouselItem;
        if (videoItemViewModel == null) {
            return;
        }
        VideoItem item = videoItemViewModel.getItem();
        if (item == null) {
            return;
        }
        if (!isPlayable(item) || !this.autoAdvanceEnabled) {
            return;
        }
        VideoItem item2 = videoItemViewModel.getItem();
        if (item2 != null && item2.isRequiresPreroll()) {
            return;
        }
        if (this.appSettings.getHeroCarouselSpeed() < 4) {
            return;
        }
        io.reactivex.rxjava3.core.Completable timer = io.reactivex.rxjava3.core.Completable.timer(200L, TimeUnit.MILLISECONDS).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
        this.carouselDisposables.add(timer.subscribeWith(new AbstractCompletableObserver(this.carouselDisposables) {
            @Override
            public void handleComplete() {
                VideoSelectionTrigger videoSelectionTrigger;
                // The listener is registered in the tracked set and on the player controller
                // before play is requested, so stopPlayback can detach it.
                AutoplayProgressListener autoplayProgressListener = new AutoplayProgressListener(videoItemViewModel, HeroCarouselController.this);
                HeroCarouselController.getTrackedListeners(HeroCarouselController.this).add(autoplayProgressListener);
                HeroCarouselController.getUvpProxy(HeroCarouselController.this).addListener(autoplayProgressListener);
                ScrollState source = carouselContext.getSource();
                // Same trigger mapping as ScheduledPlayTask: only an AUTO scroll past the first
                // page yields NEXT_IN_PLAYLIST.
                switch (source) {
                    case AUTO:
                        if (carouselContext.isFirstPage()) {
                            videoSelectionTrigger = VideoSelectionTrigger.AUTO_PLAYLIST_START;
                            break;
                        }
                        videoSelectionTrigger = VideoSelectionTrigger.NEXT_IN_PLAYLIST;
                        break;
                    default:
                        videoSelectionTrigger = VideoSelectionTrigger.AUTO_PLAYLIST_START;
                        break;
                }
                String homePageKey = HeroCarouselController.getHomeViewModel(HeroCarouselController.this).getHomePageKey();
                String sessionId = HeroCarouselController.getAnalyticsTracker(HeroCarouselController.this).getSessionId();
                boolean started = HeroCarouselController.getHomeViewModel(HeroCarouselController.this).getStarted();
                String label = "hero carousel - " + videoItemViewModel.getAirStatusText();
                // Unlike ScheduledPlayTask, the started flag comes from the home view model.
                PlaybackData playbackData = new PlaybackData(item, started, sessionId, videoSelectionTrigger, homePageKey, true, label);
                HeroCarouselController.getPlaybackPipeline(HeroCarouselController.this).play(playbackData);
            }
        }));
    }

    /**
     * Describes how the carousel reached its current page: whether it is the first page and which
     * scroll source moved it. Equality and hashing use both fields.
     */
    public static final class CarouselContext {
        private final boolean isFirstPage;
        private final ScrollState source;

        public CarouselContext(boolean isFirstPage, ScrollState scrollState) {
            Intrinsics.checkNotNullParameter(scrollState, "source");
            this.isFirstPage = isFirstPage;
            this.source = scrollState;
        }

        public final ScrollState getSource() {
            return this.source;
        }

        public final boolean isFirstPage() {
            return this.isFirstPage;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof CarouselContext)) {
                return false;
            }
            CarouselContext carouselContext = (CarouselContext) obj;
            if (this.isFirstPage != carouselContext.isFirstPage || this.source != carouselContext.source) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // A true first-page flag contributes 31 and false contributes 0, added to the source's
            // hash, so contexts equal in both fields hash alike.
            int firstPageHash = this.isFirstPage ? 1 : 0;
            return firstPageHash * 31 + this.source.hashCode();
        }

        @Override
        public String toString() {
            return "CarouselContext(isFirstPage=" + this.isFirstPage + ", source=" + this.source + ")";
        }
    }
}
