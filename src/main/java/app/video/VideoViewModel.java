/*
 * Drives a video screen by turning a summary of the chosen item into a stored channel item and
 * handing it to the playback manager, while exposing the player and countdown state through
 * LiveData. resetPlayback and resumePlayback can each end in loadAndPlay, whose database result is
 * observed on the main thread and turned into PlaybackData for playOnline. A VideoPlaybackListener
 * then records the active video, configures the controller and starts it. Lifecycle callbacks
 * forward start, resume, pause, stop and destroy to the controller, attach listeners, and cancel
 * pending loads on stop.
 */
package app.video;

import analytics.tracking.AnalyticsTracker;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import app.activevideo.ActiveVideo;
import app.activevideo.ActiveVideoManager;
import app.channel.items.RepositoryRegistry;
import app.config3.UvpPlayerController;
import app.settings.AppSettings;
import app.tasks2.PlaybackData;
import app.time.ErrorReporter;
import app.time.ResourceRepository;
import app.video.item.VideoItem;

import io.reactivex.rxjava3.core.Maybe;

import com.renvivex.common.data.entities.page.Page;
import com.renvivex.common.data.entities.page.items.DvrSegmentItem;
import com.renvivex.common.data.entities.page.items.LiveItem;
import com.renvivex.common.data.entities.page.items.VodItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import timber.log.Timber;

import playback.filter.VideoPlayer2;
import playback.filter.VideoSelectionTrigger;

import reporting.VideoReportingData;

import video.playback.PlaybackCallback;
import video.playback.VideoPlaybackManager;

public final class VideoViewModel extends BasePlayerViewModel implements DefaultLifecycleObserver {
    private final ResourceRepository resourceRepository;
    private final RepositoryRegistry daoRegistry;
    private final VideoPlaybackManager playbackPipeline;
    private final UvpPlayerController uvpProxy;
    private final AnalyticsTracker analyticsTracker;
    private final ActiveVideoManager viewingSession;
    private final AppSettings appSettings;

    /**
     * Field initializers such as the LiveData state and disposables run before this body, so the
     * listeners created here can already reach them through this.
     */
    public VideoViewModel(
        RepositoryRegistry daoRegistry,
        UvpPlayerController uvpProxy,
        VideoPlaybackManager playbackPipeline,
        AnalyticsTracker analyticsTracker,
        ActiveVideoManager viewingSession,
        AppSettings appSettings,
        ResourceRepository resourceRepository
    ) {
        this.daoRegistry = daoRegistry;
        this.uvpProxy = uvpProxy;
        this.playbackPipeline = playbackPipeline;
        this.analyticsTracker = analyticsTracker;
        this.viewingSession = viewingSession;
        this.appSettings = appSettings;
        this.resourceRepository = resourceRepository;
        // videoPlayer holds the controller from construction, so observers receive it at once instead
        // of waiting for a playback result.
        videoPlayer = new MutableLiveData<>(uvpProxy);
        // lifecycleListener is only stored here; onStart registers it with the controller.
        lifecycleListener = new LifecycleListener(uvpProxy, this, resourceRepository);
        // sessionObserver gets its own VideoPlaybackListener, separate from the one loadAndPlay
        // creates for each load, and listens to the viewing session only between onResume and
        // onPause.
        sessionObserver = new SessionObserver(playbackPipeline, daoRegistry, analyticsTracker,
            new VideoPlaybackListener(uvpProxy, this, viewingSession, daoRegistry));
    }

    /**
     * Bridges playback manager callbacks to the controller and this view model; loadAndPlay makes
     * one instance per load, and sessionObserver holds another.
     */
    public static final class VideoPlaybackListener implements PlaybackCallback {
        private final UvpPlayerController uvpProxy;
        private final VideoViewModel videoViewModel;
        private final ActiveVideoManager viewingSession;
        private final RepositoryRegistry daoRegistry;

        public VideoPlaybackListener(UvpPlayerController uvpProxy, VideoViewModel videoViewModel, ActiveVideoManager viewingSession, RepositoryRegistry daoRegistry) {
            this.uvpProxy = uvpProxy;
            this.videoViewModel = videoViewModel;
            this.viewingSession = viewingSession;
            this.daoRegistry = daoRegistry;
        }

        /**
         * onError, onWarning and onFailure behave alike: each passes the throwable to the view
         * model's current error handler and drops it when no handler is set.
         */
        @Override
        public void onError(Throwable t) {
            Function1<Throwable, Unit> h = videoViewModel.getErrorHandler();
            if (h != null) {
                h.invoke(t);
            }
        }

        @Override
        public void onWarning(Throwable t) {
            Function1<Throwable, Unit> h = videoViewModel.getErrorHandler();
            if (h != null) {
                h.invoke(t);
            }
        }

        @Override
        public void onFailure(Throwable t) {
            Function1<Throwable, Unit> h = videoViewModel.getErrorHandler();
            if (h != null) {
                h.invoke(t);
            }
        }

        /**
         * Records the active video before configuring the controller. It then either registers a
         * countdown presenter or clears both countdown flags. Playback starts last, once the
         * config and any listener are in place.
         */
        @Override
        public void onPlaybackReady(PlaybackData playbackData, VideoReportingData reportingData, UvpPlayerController.VideoConfig videoConfig) {
            ActiveVideoManager mgr = viewingSession;
            mgr.setActiveVideo(new ActiveVideo(playbackData.getPageId(), playbackData.getVideoItem()));
            UvpPlayerController ctl = uvpProxy;
            ctl.setVideoConfig(videoConfig);
            // Only a LiveItem whose isPre() is true gets a countdown; every other item, including
            // a LiveItem with isPre() false, takes the else branch.
            if (playbackData.getVideoItem() instanceof LiveItem && ((LiveItem) playbackData.getVideoItem()).isPre()) {
                Timber.Forest.d("Registering pre-event countdown listener");
                ctl.addListener(
                    new LiveCountdownPresenter(
                        (LiveItem) (playbackData.getVideoItem()),
                        ctl,
                        videoConfig,
                        daoRegistry,
                        videoViewModel
                    )
                );
            } else {
                // postValue lets this run off the main thread; the same FALSE goes to both flags,
                // and distinctUntilChanged downstream suppresses it when a flag is already false.
                MutableLiveData<Boolean> countdown = videoViewModel.getCountdownVisibleState();
                Boolean falseVal = Boolean.FALSE;
                countdown.postValue(falseVal);
                MutableLiveData<Boolean> preEvent = videoViewModel.getPreEventVisibleState();
                preEvent.postValue(falseVal);
            }
            Timber.Forest.d("Starting playback");
            ctl.startPlayback();
        }
    }

    private final LiveData<VideoPlayer2> videoPlayer;
    /**
     * Flags start false and the countdown and title start empty, so observers always get a defined
     * first value.
     */
    private MutableLiveData<Boolean> isCountdownVisible = new MutableLiveData<>(Boolean.FALSE);
    private MutableLiveData<Boolean> isPreEventVisible = new MutableLiveData<>(Boolean.FALSE);
    private MutableLiveData<String> pendingCountdown = new MutableLiveData<>("");
    private MutableLiveData<String> pendingVideoTitle = new MutableLiveData<>("");

    /**
     * Each public view is a distinctUntilChanged over an identity map of the backing state, so
     * observers hear only changes: posting FALSE to isCountdownVisible while it holds FALSE emits
     * nothing.
     */
    private final LiveData<Boolean> countdownVisibility = Transformations.distinctUntilChanged(
        Transformations.map(isCountdownVisible, BooleanIdentity.INSTANCE::invoke)
    );
    private final LiveData<Boolean> preEventVisibility = Transformations.distinctUntilChanged(
        Transformations.map(isPreEventVisible, BooleanIdentity2.INSTANCE::invoke)
    );
    /**
     * Countdown text follows the same rule: setting "10" twice in a row notifies observers once.
     */
    private final LiveData<String> countdownLive = Transformations.distinctUntilChanged(
        Transformations.map(pendingCountdown, StringIdentityMapper.INSTANCE::invoke)
    );

    @Override
    public LiveData<Boolean> getCountdownVisibility() {
        return countdownVisibility;
    }

    @Override
    public LiveData<Boolean> getPreEventVisibility() {
        return preEventVisibility;
    }

    @Override
    public LiveData<VideoPlayer2> getVideoPlayer() {
        return videoPlayer;
    }

    @Override
    public ActiveVideoManager getViewingSession() {
        return viewingSession;
    }

    @Override
    public boolean isPlaybackEnded() {
        return appSettings.isCaptionsEnabled();
    }

    /**
     * Does nothing without a playback session. Otherwise it looks up the page's auto-play live
     * item. On success it stores in currentVideo a LIVE copy of the session named after that item,
     * then loads either that copy or the session itself.
     */
    @Override
    public void resetPlayback() {
        if (getPlaybackSession() == null) {
            Timber.Forest.d("unable to load video");
            return;
        }
        VideoItemSummary videoItem = getPlaybackSession();
        String pageId = videoItem != null ? videoItem.getPageId() : null;
        // A null page id becomes an empty string. A null return, meaning no page or no auto-play
        // id, ends the call without loading anything.
        Maybe<LiveItem> contentItem = getAutoPlayLiveItem(pageId == null ? "" : pageId);
        if (contentItem != null) {
            // Results arrive on the Android main thread, where currentVideo is written and
            // loadAndPlay subscribes again.
            Maybe<LiveItem> observable = contentItem.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
            if (observable != null) {
                Function1 errorRelay = new ErrorRelay(ErrorReporter.INSTANCE);
                io.reactivex.rxjava3.disposables.Disposable subscription = observable.subscribe(
                    liveItem -> {
                        // mask 118 keeps every field except the video id and the item type
                        currentVideo = videoItem != null
                            ? videoItem.copy(
                                liveItem.getName(),
                                videoItem.getChannelId(),
                                videoItem.getPageId(),
                                ItemType.LIVE.getValue(),
                                videoItem.getPlaylistVideoIds(),
                                videoItem.isAutoPlayOnly(),
                                videoItem.getPageType()
                            )
                            : null;
                        // Only auto-play-only sessions play the LIVE copy; other sessions reload
                        // the current session unchanged, though currentVideo is still updated for
                        // later replays by resumePlayback.
                        boolean autoPlayOnly = videoItem != null && videoItem.isAutoPlayOnly();
                        loadAndPlay(autoPlayOnly ? currentVideo : getPlaybackSession());
                    },
                    errorRelay::invoke
                );
                if (subscription != null) {
                    // Tracking the subscription lets onStop cancel a lookup that is still pending.
                    disposables.add(subscription);
                }
            }
        }
    }

    /**
     * Returns null rather than an empty Maybe when the page is missing or has no auto-play id, so
     * callers must check for null. The id both finds the page and is the second argument of the
     * live-item query, with null as the third.
     */
    private Maybe<LiveItem> getAutoPlayLiveItem(String channelId) {
        Page page = daoRegistry.getPageRepository().findPage(channelId);
        String autoPlayVideoId = page != null ? page.getAutoplayVideoId() : null;
        Timber.Forest.d("autoPlayVideoId: " + autoPlayVideoId);
        if (autoPlayVideoId != null) {
            return daoRegistry.getChannelItemDao().findLiveItemById(autoPlayVideoId, channelId, null);
        }
        return null;
    }

    /**
     * Written only by resetPlayback's success handler and null until a reset succeeds;
     * resumePlayback replays it when there is no next video.
     */
    private VideoItemSummary currentVideo;

    public MutableLiveData<String> getPendingVideoTitle() {
        return pendingVideoTitle;
    }

    public MutableLiveData<String> getPendingCountdown() {
        return pendingCountdown;
    }

    /**
     * These mutable sources are what VideoPlaybackListener writes to; the public LiveData views
     * only read them.
     */
    public MutableLiveData<Boolean> getCountdownVisibleState() {
        return isCountdownVisible;
    }

    public MutableLiveData<Boolean> getPreEventVisibleState() {
        return isPreEventVisible;
    }

    /**
     * Holds every load and lookup subscription; onStop calls clear(), which disposes them but
     * leaves the container usable for subscriptions made after the next start.
     */
    private io.reactivex.rxjava3.disposables.CompositeDisposable disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    private LifecycleListener lifecycleListener;
    /**
     * When a seek ends, resumePlayback runs to advance to the next playlist video or replay the
     * current one; onStart registers this with the controller.
     */
    private VideoPlayer2.PlayerListenerAdapter completionCallback = new VideoPlayer2.PlayerListenerAdapter() {
        @Override
        public void onSeekEnded() {
            super.onSeekEnded();
            resumePlayback();
        }
    };
    private final SessionObserver sessionObserver;

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    /**
     * The observer is marked active before it is attached here, and onPause marks it inactive
     * before detaching it.
     */
    @Override
    public void onResume(LifecycleOwner owner) {
        sessionObserver.setActive(true);
        viewingSession.addListener(sessionObserver);
        uvpProxy.handleResume();
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        sessionObserver.setActive(false);
        viewingSession.removeListener(sessionObserver);
        uvpProxy.handlePause();
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        uvpProxy.handleDestroy();
    }

    /**
     * Both listeners are added on every start, and the controller's handleStart runs only after
     * they are registered.
     */
    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        uvpProxy.addListener(lifecycleListener);
        uvpProxy.addListener(completionCallback);
        uvpProxy.handleStart();
    }

    /**
     * Clearing first cancels pending loads, so a database result that arrives after stop cannot
     * start playback.
     */
    @Override
    public void onStop(LifecycleOwner owner) {
        disposables.clear();
        uvpProxy.handleStop();
    }

    @Override
    protected void onCleared() {
        viewingSession.setActiveVideo(null);
    }

    /**
     * Prefers the next playlist id: a non-empty id is written into the current session, which is
     * then loaded. For example, a next id of "v2" sets the session's video id to "v2" and loads
     * it, while a null or empty id falls through to replaying currentVideo.
     */
    public void resumePlayback() {
        if (getPlaylistNavigator() != null) {
            PlaylistNavigator navigator = getPlaylistNavigator();
            String nextVideoId = navigator != null ? navigator.getNextVideoId() : null;
            if (nextVideoId != null && nextVideoId.length() != 0) {
                VideoItemSummary session = getPlaybackSession();
                if (session != null) {
                    session.setVideoId(nextVideoId);
                }
                loadAndPlay(getPlaybackSession());
                return;
            }
        }
        // No next video: replay the current one, or flag seeking when there is none
        VideoItemSummary cv = currentVideo;
        if (cv != null) {
            loadAndPlay(cv);
        } else {
            // setValue delivers synchronously and, as LiveData requires, must run on the main
            // thread.
            getSeeking().setValue(Boolean.TRUE);
        }
    }

    private final LiveData<String> titleLive = Transformations.distinctUntilChanged(
        Transformations.map(pendingVideoTitle, StringIdentity.INSTANCE::invoke)
    );

    @Override
    public LiveData<String> getCountdownLive() {
        return countdownLive;
    }

    @Override
    public LiveData<String> getSubtitleLive() {
        return titleLive;
    }

    /**
     * Each fetch asks the channel item DAO using the video, page and channel ids from the
     * summary.
     */
    private Maybe<DvrSegmentItem> fetchDvrItem(VideoItemSummary s) {
        return daoRegistry
            .getChannelItemDao()
            .observeDvrSegmentById(s.getVideoId(), s.getPageId(), s.getChannelId());
    }

    private Maybe<VodItem> fetchVodItem(VideoItemSummary s) {
        return daoRegistry
            .getChannelItemDao()
            .observeVodItem(s.getVideoId(), s.getPageId(), s.getChannelId());
    }

    /**
     * Runs the same live-item query as getAutoPlayLiveItem, but with the summary's channel id as
     * the third argument instead of null.
     */
    private Maybe<LiveItem> fetchLiveItem(VideoItemSummary s) {
        return daoRegistry
            .getChannelItemDao()
            .findLiveItemById(s.getVideoId(), s.getPageId(), s.getChannelId());
    }

    /**
     * Null input is logged and ignored. Otherwise the item type picks the DAO query. The result,
     * observed on the main thread, becomes the current item and is wrapped in PlaybackData for
     * playOnline with a fresh VideoPlaybackListener. Failures go to ErrorReporter.
     */
    private void loadAndPlay(VideoItemSummary videoItem) {
        if (videoItem == null) {
            Timber.Forest.d("unable to load video");
            return;
        }
        Maybe<? extends VideoItem> r;
        int itemType = videoItem.getType();
        int liveType = ItemType.LIVE.getValue();
        // LIVE, VOD and DVR each pick their own query, and any other type value falls back to the
        // VOD query.
        if (itemType == liveType) {
            r = fetchLiveItem(videoItem);
        } else if (itemType == ItemType.VOD.getValue()) {
            r = fetchVodItem(videoItem);
        } else if (itemType == ItemType.DVR.getValue()) {
            r = fetchDvrItem(videoItem);
        } else {
            r = fetchVodItem(videoItem);
        }
        Function1 errorRelay = new ErrorRelay2(ErrorReporter.INSTANCE);
        io.reactivex.rxjava3.disposables.Disposable sub = r
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                item -> {
                    setCurrentItem(item);
                    VideoSelectionTrigger trigger = VideoSelectionTrigger.USER_SELECTED;
                    String playbackSource = getPlaybackSource();
                    AnalyticsTracker it = analyticsTracker;
                    // Every load is tagged USER_SELECTED and carries the tracker's session id. Its
                    // source comes from the session's page id, while the page type comes from the
                    // summary being loaded.
                    PlaybackData pd = new PlaybackData(
                        item,
                        it.getSessionId(),
                        trigger,
                        playbackSource,
                        videoItem.getPageType()
                    );
                    playbackPipeline.playOnline(pd, new VideoPlaybackListener(
                        uvpProxy, VideoViewModel.this, viewingSession, daoRegistry
                    ));
                },
                errorRelay::invoke
            );
        // Added so onStop can cancel a fetch that has not yet returned.
        disposables.add(sub);
    }

    /** The section a load is reported under: the page the played summary came from. */
    private String getPlaybackSource() {
        // Reads the current session, not the summary passed to loadAndPlay, and falls back to an
        // empty string when there is no session.
        VideoItemSummary session = getPlaybackSession();
        return session != null ? session.getPageId() : "";
    }
}
