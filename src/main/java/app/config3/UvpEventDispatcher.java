/*
 * Receives player events for one UVP player session and ignores events from any other player id.
 * It turns the rest into callbacks on a set of VideoPlayer2.PlayerListener objects, most of them
 * posted to the Android main thread through RxJava Completables. It keeps a small error state in
 * lastError, the stopped flag and an ErrorTracker, which decides whether an end-of-stream event
 * reports a setup failure, replays a config or stays silent. It also drives its
 * UvpPlayerController: it clears ad state, restarts playback on timer expiry, refreshes a config
 * after an unauthorized failure and pushes tracker parameters.
 */
package app.config3;

import app.ads.AdStateStore;

import app.analytics.tracker.TrackerPackage;

import app.time.ActionNotifier;
import app.time.ErrorReporter;

import io.reactivex.rxjava3.core.Single;

import kotlin.Unit;

import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.dao.ClosedCaptionCue;
import com.galsavio.android.uvp.player.dao.CustomData;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.Thumbnail;
import com.galsavio.android.uvp.player.dao.TrackFormat;
import com.galsavio.android.uvp.player.dao.UVPError;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.event.dao.EventHandlerInterface;
import com.galsavio.android.uvp.player.exception.PlaybackAssetAccessException;
import com.galsavio.android.uvp.player.exception.PlaybackDRMException;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.exception.dao.UVPException;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import playback.filter.VideoPlayer2;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import timber.log.Timber;

/**
 * Routes UVP player events to the registered player listeners on the main thread.
 */
public final class UvpEventDispatcher implements EventHandlerInterface {
    /**
     * The controller this dispatcher both reads (session id, video config, timers, readiness,
     * tracking params) and commands (play, stop, clear, restart). Every handler goes through it,
     * so the dispatcher holds no player state of its own apart from the fields below.
     */
    private final UvpPlayerController proxy;
    /**
     * Shared between the thread that delivers events, which schedules notifications, and the main
     * thread, which runs the loops over it. Every loop holds the set's own monitor, because
     * Collections.synchronizedSet guards single calls but not iteration.
     */
    private final Set<VideoPlayer2.PlayerListener> listeners;
    /**
     * Set from outside through setStopped. While it is true, handleErrorState and handlePreRollEnd
     * return without doing anything. Any configurations event sets it back to false through
     * handleStreamRestart.
     */
    private boolean stopped;
    /**
     * Holds the latest class-100 failure or repeated unauthorized failure. A non-null value means
     * the stream ended in error: handlePreRollEnd then stays silent, and handleErrorState sends
     * the value as a warning before onSetupFailed. handleStreamStart clears it, and so does the
     * asset-access branch of handleError.
     */
    private Exception lastError;
    /**
     * dispatchError feeds playback and DRM failures into this tracker. handleDaiError asks it
     * whether failures repeat, and handleProgressTick resets it on a tick that does not restart
     * playback.
     */
    private final UvpPlayerController.ErrorTracker errorPolicy;

    public UvpEventDispatcher(UvpPlayerController uvpProxy) {
        this.proxy = uvpProxy;
        // ArraySet keeps one copy of an equal listener, so a listener added twice still gets one
        // callback per event.
        Set<VideoPlayer2.PlayerListener> synchronizedSet = Collections.synchronizedSet(new androidx.collection.ArraySet<>());
        this.listeners = synchronizedSet;
        // A new tracker is created for each dispatcher and the field is private and final, so
        // failure history is never shared between dispatchers.
        this.errorPolicy = new UvpPlayerController.ErrorTracker();
    }

    // Gives ErrorNotifyTask access to the listener set
    public static final Set<VideoPlayer2.PlayerListener> getListeners(UvpEventDispatcher dispatcher) {
        // This returns the live set, not a copy. A caller that iterates it must hold the set's
        // monitor, as ErrorNotifyTask does.
        return dispatcher.listeners;
    }

    /**
     * Subtype 1 (the trackers started) and 6 (stopped) set whether tracking has started. Subtype 8
     * starts the trackers only when tracking has not started and the user is not opted out.
     */
    private final void handleOptInEvent(UVPEvent messageEvent) {
        switch (messageEvent.getSubType()) {
            case UVPEvent.EVENT_SUB_START:
                this.proxy.getReadiness().setHasTrackingStarted(true);
                break;
            case UVPEvent.EVENT_SUB_STOP:
                this.proxy.getReadiness().setHasTrackingStarted(false);
                break;
            case UVPEvent.EVENT_SUB_READY:
                // Checking hasTrackingStarted first keeps a ready event from starting the trackers
                // again once the start subtype has marked them running. An opted-out user never
                // gets trackers started here.
                if (!this.proxy.getReadiness().getHasTrackingStarted() && !this.proxy.getReadiness().isOptedOut()) {
                    Timber.Forest.d("handleResourceProvider(): User is opted in, starting trackers");
                    this.proxy.getUvpApi().startTrackers(this.proxy.getSessionId());
                }
                break;
            default:
                break;
        }
    }

    private final void handleBufferEvent(UVPEvent messageEvent) {
        // The pause subtype is posted to the main thread. The play subtype below instead runs its
        // loop at once, on whatever thread delivered the event.
        if (UVPEvent.EVENT_SUB_PAUSE == messageEvent.getSubType()) {
            // Every listener notification in this class follows one pattern. The loop runs inside
            // a Callable passed to Completable.fromCallable and scheduled with
            // subscribeOn(AndroidSchedulers.mainThread()). Errors that reach the second argument of
            // subscribe() go to LoggingAction with ErrorReporter.
            io.reactivex.rxjava3.core.Completable notification = io.reactivex.rxjava3.core.Completable.fromCallable(new Callable() {
                public final void notifyListeners() {
                    synchronized (listeners) {
                        for (VideoPlayer2.PlayerListener listener : listeners) {
                            if (listener != null) {
                                listener.onFullscreenChanged(true);
                            }
                        }
                    }
                }

                @Override
                public Object call() {
                    notifyListeners();
                    return Unit.INSTANCE;
                }
            }).subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
            // Unlike the refresh subscription in fetchResource, this Disposable is not kept in the
            // lifecycle disposables, so nothing in this class cancels a notification once it is
            // queued.
            notification.subscribe(NoOpAction.INSTANCE, new FunctionConsumer(new LoggingAction(ErrorReporter.INSTANCE)));
        } else if (UVPEvent.EVENT_SUB_PLAY == messageEvent.getSubType()) {
            // This loop has no per-listener try/catch. An exception from one listener skips the
            // remaining listeners and propagates out of onEvent on the calling thread.
            synchronized (listeners) {
                for (VideoPlayer2.PlayerListener listener : listeners) {
                    if (listener != null) {
                        listener.onAdPaused();
                    }
                }
            }
        }
    }

    // True for a DAI stream whose content id matches both the fallback and the main video
    private final boolean isPreRollContent(UVPEvent message) {
        // Worked case: metadata 903 holds Integer 3, the main video is a DAI configuration, and
        // the snapshot's content id is "abc". The fallback's and the main video's metadata 110 are
        // also both "abc", so all three tests pass and the result is true. If any link is missing,
        // for example there is no fallback configuration, the compared id stays null and the
        // result is false.
        VideoPlayer.VideoData snapshot = message.getSnapshot();
        boolean isPreRoll = false;
        // Intrinsics.areEqual boxes the literal 3 to an Integer and compares with equals. A Long
        // or String stored under metadata 903 therefore never matches, and a null snapshot
        // short-circuits to false.
        if (snapshot != null ? Intrinsics.areEqual(snapshot.getMetadata(903), 3) : false) {
            UvpPlayerController.VideoConfig config = proxy.getVideoConfig();
            ResourceConfiguration mainVideo;
            // A null config or a null main video makes isDai false instead of throwing.
            boolean isDai = config != null && (mainVideo = config.getMainVideo()) != null
                    && ActionNotifier.isDaiConfiguration(mainVideo);
            // Rejecting a null content id here matters because areEqual treats two nulls as equal.
            // Without this check, a null id could match the null ids produced when the fallback or
            // main video is missing.
            if (isDai && message.getSnapshot().getContentExternalId() != null) {
                String contentExternalId = message.getSnapshot().getContentExternalId();
                UvpPlayerController.VideoConfig fallbackConfig = proxy.getVideoConfig();
                ResourceConfiguration fallbackVideo;
                // It stays null when there is no fallback configuration, so the comparison below
                // fails for any non-null content id.
                Object fallbackId = null;
                if (fallbackConfig != null && (fallbackVideo = fallbackConfig.getFallbackConfiguration()) != null) {
                    fallbackId = fallbackVideo.getMetadata(110);
                }
                if (Intrinsics.areEqual(contentExternalId, fallbackId)) {
                    String currentExternalId = message.getSnapshot().getContentExternalId();
                    UvpPlayerController.VideoConfig currentConfig = proxy.getVideoConfig();
                    Object mainId = null;
                    if (currentConfig != null) {
                        ResourceConfiguration currentMainVideo = currentConfig.getMainVideo();
                        if (currentMainVideo != null) {
                            mainId = currentMainVideo.getMetadata(110);
                        }
                    }
                    // The content id must also equal the main video's id; matching the fallback
                    // alone is not enough to return true.
                    if (Intrinsics.areEqual(currentExternalId, mainId)) {
                        isPreRoll = true;
                    }
                }
            }
        }
        return isPreRoll;
    }

    private final void logEvent(UVPEvent messageEvent) {
        // These types are kept out of the debug log. Every other type that passes the session
        // filter is logged with its type and subtype before it is dispatched.
        switch (messageEvent.getType()) {
            case UVPEvent.EVENT_PROGRESS:
            case UVPEvent.EVENT_CLOSED_CAPTION:
            case UVPEvent.EVENT_RESIZE:
            case UVPEvent.EVENT_BITRATE_SWITCH:
            case UVPEvent.EVENT_BUFFER:
            case UVPEvent.EVENT_TICKER:
            case UVPEvent.EVENT_DURATION:
            case UVPEvent.EVENT_STAT:
            case UVPEvent.EVENT_AUDIO_CAPTIONS_TRACKS:
            case UVPEvent.EVENT_SEGMENT:
                break;
            default:
                Timber.Forest.d("UVPEVENT: %s %s - %s", messageEvent, messageEvent.getType(), messageEvent.getSubType());
        }
    }

    /**
     * Called for the first-frame load subtype before the listener notification is posted. The
     * pre-roll, mid-roll, post-roll and break state are therefore already cleared when listeners
     * run.
     */
    private final void clearAdState() {
        AdStateStore adState = proxy.getTrackingSession();
        adState.clearPreRoll();
        adState.clearMidRoll();
        adState.clearPostRoll();
        adState.clearBreaks();
    }

    /**
     * Refreshes the config through the token refresher and plays the result. The subscription is
     * handed to the controller's lifecycle disposables. A refresh failure reaches listeners as
     * onError through ErrorNotifyTask rather than being thrown here.
     */
    private final void fetchResource(UvpPlayerController.VideoConfig config) {
        // Adding the refresh here means that disposing the controller's lifecycle disposables
        // cancels a refresh that is still running, and then neither callback below fires.
        io.reactivex.rxjava3.disposables.CompositeDisposable disposables = proxy.getLifecycleDisposables();
        // The token refresh runs on the io scheduler, and both outcomes are observed on the main
        // thread. playVideoConfig and the error hand-off therefore both run there.
        Single observable = proxy.getTokenRefresher().resolveVideoConfig(config).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());

        disposables.add(observable.subscribe(new FunctionConsumer(new Function1() {
            @Override
            public Object invoke(Object obj) {
                accept((UvpPlayerController.VideoConfig) obj);
                return Unit.INSTANCE;
            }

            public final void accept(UvpPlayerController.VideoConfig videoConfig) {
                // A refreshed config is played at once. This is how handleDaiError recovers from
                // an unauthorized failure that the tracker does not report as repeated.
                proxy.playVideoConfig(videoConfig);
            }
        }), new FunctionConsumer(new Function1() {
            @Override
            public Object invoke(Object obj) {
                accept((Throwable) obj);
                return Unit.INSTANCE;
            }

            public final void accept(Throwable error) {
                // ErrorNotifyTask wraps the Throwable in a new Exception. Listeners therefore
                // receive the refresh failure as the cause of a wrapper, not as the original
                // object.
                io.reactivex.rxjava3.core.Completable notification = io.reactivex.rxjava3.core.Completable.fromCallable(new ErrorNotifyTask<>(UvpEventDispatcher.this, error)).subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
                notification.subscribe(NoOpAction.INSTANCE, new FunctionConsumer(new LoggingAction(ErrorReporter.INSTANCE)));
            }
        })));
    }

    /**
     * Handles ad events. Each listed subtype posts its own loop to the main thread, and any other
     * subtype does nothing.
     */
    private final void dispatchPlaybackEvent(UVPEvent message) {
        io.reactivex.rxjava3.core.Completable notification;
        switch (message.getSubType()) {
            case UVPEvent.EVENT_SUB_START:
                notification = io.reactivex.rxjava3.core.Completable.fromCallable(new Callable() {
                    public final void notifyListeners() {
                        synchronized (listeners) {
                            for (VideoPlayer2.PlayerListener listener : listeners) {
                                if (listener != null) {
                                    ErrorReporter errorReporter = ErrorReporter.INSTANCE;
                                    try {
                                        // For each listener, the caption cue is cleared first and
                                        // onAdStarted follows. Both calls sit in one try block, so
                                        // if the first throws, that listener misses the second.
                                        listener.onCaptionCue((ClosedCaptionCue) null);
                                        // The ad id is read from the controller when the main
                                        // thread runs the loop, not when the event arrived, so it
                                        // reflects the controller's state at delivery. A null id
                                        // becomes a non-null empty String before it is passed on.
                                        String adId = proxy.getCurrentAdId();
                                        if (adId == null) {
                                            adId = "";
                                        }
                                        listener.onAdStarted(adId);
                                    } catch (Exception e) {
                                        Timber.Forest.e(e);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public Object call() {
                        notifyListeners();
                        return Unit.INSTANCE;
                    }
                }).subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
                notification.subscribe(NoOpAction.INSTANCE, new FunctionConsumer(new LoggingAction(ErrorReporter.INSTANCE)));
                break;
            case UVPEvent.EVENT_SUB_END:
                notification = io.reactivex.rxjava3.core.Completable.fromCallable(new Callable() {
                    public final void notifyListeners() {
                        synchronized (listeners) {
                            for (VideoPlayer2.PlayerListener listener : listeners) {
                                if (listener != null) {
                                    ErrorReporter errorReporter = ErrorReporter.INSTANCE;
                                    try {
                                        listener.onResume();
                                    } catch (Exception e) {
                                        Timber.Forest.e(e);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public Object call() {
                        notifyListeners();
                        return Unit.INSTANCE;
                    }
                }).subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
                notification.subscribe(NoOpAction.INSTANCE, new FunctionConsumer(new LoggingAction(ErrorReporter.INSTANCE)));
                break;
            case UVPEvent.EVENT_SUB_PAUSE:
                notification = io.reactivex.rxjava3.core.Completable.fromCallable(new Callable() {
                    public final void notifyListeners() {
                        synchronized (listeners) {
                            for (VideoPlayer2.PlayerListener listener : listeners) {
                                if (listener != null) {
                                    ErrorReporter errorReporter = ErrorReporter.INSTANCE;
                                    try {
                                        listener.onCompleted();
                                    } catch (Exception e) {
                                        Timber.Forest.e(e);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public Object call() {
                        notifyListeners();
                        return Unit.INSTANCE;
                    }
                }).subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
                notification.subscribe(NoOpAction.INSTANCE, new FunctionConsumer(new LoggingAction(ErrorReporter.INSTANCE)));
                break;
            case UVPEvent.EVENT_SUB_AD_FIRST_QUARTILE:
                notification = io.reactivex.rxjava3.core.Completable.fromCallable(new Callable() {
                    public final void notifyListeners() {
                        synchronized (listeners) {
                            for (VideoPlayer2.PlayerListener listener : listeners) {
                                if (listener != null) {
                                    ErrorReporter errorReporter = ErrorReporter.INSTANCE;
                                    try {
                                        listener.onAdEnded();
                                    } catch (Exception e) {
                                        Timber.Forest.e(e);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public Object call() {
                        notifyListeners();
                        return Unit.INSTANCE;
                    }
                }).subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
                notification.subscribe(NoOpAction.INSTANCE, new FunctionConsumer(new LoggingAction(ErrorReporter.INSTANCE)));
                break;
            case UVPEvent.EVENT_SUB_AD_MIDPOINT:
                notification = io.reactivex.rxjava3.core.Completable.fromCallable(new Callable() {
                    public final void notifyListeners() {
                        synchronized (listeners) {
                            for (VideoPlayer2.PlayerListener listener : listeners) {
                                if (listener != null) {
                                    ErrorReporter errorReporter = ErrorReporter.INSTANCE;
                                    try {
                                        listener.onStop();
                                    } catch (Exception e) {
                                        Timber.Forest.e(e);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public Object call() {
                        notifyListeners();
                        return Unit.INSTANCE;
                    }
                }).subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
                notification.subscribe(NoOpAction.INSTANCE, new FunctionConsumer(new LoggingAction(ErrorReporter.INSTANCE)));
                break;
            case UVPEvent.EVENT_SUB_AD_THIRD_QUARTILE:
                notification = io.reactivex.rxjava3.core.Completable.fromCallable(new Callable() {
                    public final void notifyListeners() {
                        synchronized (listeners) {
                            for (VideoPlayer2.PlayerListener listener : listeners) {
                                if (listener != null) {
                                    ErrorReporter errorReporter = ErrorReporter.INSTANCE;
                                    try {
                                        listener.onBufferEnded();
                                    } catch (Exception e) {
                                        Timber.Forest.e(e);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public Object call() {
                        notifyListeners();
                        return Unit.INSTANCE;
                    }
                }).subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
                notification.subscribe(NoOpAction.INSTANCE, new FunctionConsumer(new LoggingAction(ErrorReporter.INSTANCE)));
                break;
            default:
                break;
        }
    }

    /**
     * Handles ad pod events: the start and end subtypes are forwarded and all others are dropped.
     * The chain is built and subscribed in one expression, with the same main-thread scheduling
     * and error consumer as elsewhere.
     */
    private final void dispatchAdEvent(UVPEvent message) {
        switch (message.getSubType()) {
            case UVPEvent.EVENT_SUB_START:
                io.reactivex.rxjava3.core.Completable.fromCallable(new Callable() {
                    public final void notifyListeners() {
                        synchronized (listeners) {
                            for (VideoPlayer2.PlayerListener listener : listeners) {
                                if (listener != null) {
                                    ErrorReporter errorReporter = ErrorReporter.INSTANCE;
                                    try {
                                        listener.onPlaybackStarted();
                                    } catch (Exception e) {
                                        Timber.Forest.e(e);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public Object call() {
                        notifyListeners();
                        return Unit.INSTANCE;
                    }
                }).subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(NoOpAction.INSTANCE, new FunctionConsumer(new LoggingAction(ErrorReporter.INSTANCE)));
                break;
            case UVPEvent.EVENT_SUB_END:
                io.reactivex.rxjava3.core.Completable.fromCallable(new Callable() {
                    public final void notifyListeners() {
                        synchronized (listeners) {
                            for (VideoPlayer2.PlayerListener listener : listeners) {
                                if (listener != null) {
                                    ErrorReporter errorReporter = ErrorReporter.INSTANCE;
                                    try {
                                        listener.onPause();
                                    } catch (Exception e) {
                                        Timber.Forest.e(e);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public Object call() {
                        notifyListeners();
                        return Unit.INSTANCE;
                    }
                }).subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(NoOpAction.INSTANCE, new FunctionConsumer(new LoggingAction(ErrorReporter.INSTANCE)));
                break;
            default:
                break;
        }
    }

    /**
     * Acts only on the end subtype of base-player events. Unless the dispatcher is stopped, it
     * reports a setup failure to listeners, preceded by a warning that carries lastError when one
     * was recorded.
     */
    private final void handleErrorState(UVPEvent messageEvent) {
        if (messageEvent.getSubType() == UVPEvent.EVENT_SUB_END) {
            // When the dispatcher has been stopped through setStopped, both the warning and the
            // setup-failure report are skipped.
            if (this.stopped) {
                return;
            }

            // Copied into a final local so the posted callable uses the error as it is now. A
            // later clear or replacement of lastError before the main thread runs the callable
            // does not change what listeners receive.
            final Exception error = this.lastError;
            if (error != null) {
                // The warning is subscribed before the setup-failure notification, so it is handed
                // to the main-thread scheduler first.
                io.reactivex.rxjava3.core.Completable warning = io.reactivex.rxjava3.core.Completable.fromCallable(new Callable() {
                    public final void notifyListeners() {
                        synchronized (listeners) {
                            for (VideoPlayer2.PlayerListener listener : listeners) {
                                if (listener != null) {
                                    ErrorReporter errorReporter = ErrorReporter.INSTANCE;
                                    try {
                                        listener.onWarning(error);
                                    } catch (Exception e) {
                                        Timber.Forest.e(e);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public Object call() {
                        notifyListeners();
                        return Unit.INSTANCE;
                    }
                }).subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
                warning.subscribe(NoOpAction.INSTANCE, new FunctionConsumer(new LoggingAction(ErrorReporter.INSTANCE)));
            }

            // onSetupFailed is sent whether or not an error was recorded; only the warning above
            // depends on lastError.
            io.reactivex.rxjava3.core.Completable notification = io.reactivex.rxjava3.core.Completable.fromCallable(new Callable() {
                public final void notifyListeners() {
                    synchronized (listeners) {
                        for (VideoPlayer2.PlayerListener listener : listeners) {
                            if (listener != null) {
                                ErrorReporter errorReporter = ErrorReporter.INSTANCE;
                                try {
                                    listener.onSetupFailed();
                                } catch (Exception e) {
                                    Timber.Forest.e(e);
                                }
                            }
                        }
                    }
                }

                @Override
                public Object call() {
                    notifyListeners();
                    return Unit.INSTANCE;
                }
            }).subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
            notification.subscribe(NoOpAction.INSTANCE, new FunctionConsumer(new LoggingAction(ErrorReporter.INSTANCE)));
        }
    }

    /**
     * Unlike handleThumbnail, a missing payload still produces a notification here. Listeners then
     * receive a null cue, the same value handleStreamStart and the ad-start case send.
     */
    private final void handleCaptionCue(UVPEvent messageEvent) {
        if (messageEvent.getSubType() == UVPEvent.EVENT_SUB_DATA) {
            CustomData data = messageEvent.getData();
            // The cast runs on the event thread before anything is posted. A payload of another
            // type throws ClassCastException out of onEvent.
            final ClosedCaptionCue cue = (ClosedCaptionCue) (data != null ? data.value() : null);
            io.reactivex.rxjava3.core.Completable notification = io.reactivex.rxjava3.core.Completable.fromCallable(new Callable() {
                public final void notifyListeners() {
                    synchronized (listeners) {
                        for (VideoPlayer2.PlayerListener listener : listeners) {
                            if (listener != null) {
                                ErrorReporter errorReporter = ErrorReporter.INSTANCE;
                                try {
                                    listener.onCaptionCue(cue);
                                } catch (Exception e) {
                                    Timber.Forest.e(e);
                                }
                            }
                        }
                    }
                }

                @Override
                public Object call() {
                    notifyListeners();
                    return Unit.INSTANCE;
                }
            }).subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
            notification.subscribe(NoOpAction.INSTANCE, new FunctionConsumer(new LoggingAction(ErrorReporter.INSTANCE)));
        }
    }

    /**
     * Any configurations event clears stopped, so the end-of-stream handlers act again for the new
     * configuration. Only the ready subtype also tells the controller that the player is
     * configured.
     */
    private final void handleStreamRestart(UVPEvent event) {
        if (this.stopped) {
            this.stopped = false;
        }

        if (UVPEvent.EVENT_SUB_READY == event.getSubType()) {
            this.proxy.onPlayerConfigured();
        }
    }

    /**
     * Handles content events: the start and end subtypes each post one notification, and any other
     * subtype does nothing.
     */
    private final void dispatchStateEvent(UVPEvent event) {
        if (event.getSubType() == UVPEvent.EVENT_SUB_START) {
            io.reactivex.rxjava3.core.Completable notification = io.reactivex.rxjava3.core.Completable.fromCallable(new Callable() {
                public final void notifyListeners() {
                    synchronized (listeners) {
                        for (VideoPlayer2.PlayerListener listener : listeners) {
                            if (listener != null) {
                                ErrorReporter errorReporter = ErrorReporter.INSTANCE;
                                try {
                                    listener.onSeekStarted();
                                } catch (Exception e) {
                                    Timber.Forest.e(e);
                                }
                            }
                        }
                    }
                }

                @Override
                public Object call() {
                    notifyListeners();
                    return Unit.INSTANCE;
                }
            }).subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
            notification.subscribe(NoOpAction.INSTANCE, new FunctionConsumer(new LoggingAction(ErrorReporter.INSTANCE)));
        } else if (event.getSubType() == UVPEvent.EVENT_SUB_END) {
            io.reactivex.rxjava3.core.Completable notification = io.reactivex.rxjava3.core.Completable.fromCallable(new Callable() {
                public final void notifyListeners() {
                    synchronized (listeners) {
                        for (VideoPlayer2.PlayerListener listener : listeners) {
                            if (listener != null) {
                                ErrorReporter errorReporter = ErrorReporter.INSTANCE;
                                try {
                                    listener.onMute();
                                } catch (Exception e) {
                                    Timber.Forest.e(e);
                                }
                            }
                        }
                    }
                }

                @Override
                public Object call() {
                    notifyListeners();
                    return Unit.INSTANCE;
                }
            }).subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
            notification.subscribe(NoOpAction.INSTANCE, new FunctionConsumer(new LoggingAction(ErrorReporter.INSTANCE)));
        }
    }

    /**
     * Stores the failure in lastError first, so the error state is set even when clearing the
     * playlist fails. An exception from clearResourcesFromPlaylist is logged and swallowed, and it
     * never reaches onEvent.
     */
    private final void recordError(Exception failure) {
        this.lastError = failure;
        ErrorReporter errorReporter = ErrorReporter.INSTANCE;

        try {
            this.proxy.getUvpApi().clearResourcesFromPlaylist(this.proxy.getSessionId());
        } catch (Exception e) {
            Timber.Forest.e(e);
        }
    }

    /**
     * Runs on done events. It acts only while the dispatcher is not stopped and no error is
     * pending. A pending lastError leaves the reporting of this ending to handleErrorState.
     */
    private final void handlePreRollEnd(UVPEvent messageEvent) {
        if (!this.stopped) {
            if (this.lastError == null) {
                if (this.isPreRollContent(messageEvent)) {
                    Timber.Forest.d("End of dai pre-roll play content");
                    UvpPlayerController.VideoConfig config = this.proxy.getVideoConfig();
                    if (config != null) {
                        // The fallback is dropped before the replay. The next isPreRollContent
                        // check on this config then finds no fallback id and returns false, so the
                        // replay does not lead back into this branch.
                        config.setFallbackConfiguration((ResourceConfiguration) null);
                    }

                    // The same config object, now without its fallback, is played again, and
                    // listeners get no seek-ended notification for this done event.
                    this.proxy.playVideoConfig(this.proxy.getVideoConfig());
                } else {
                    io.reactivex.rxjava3.core.Completable notification = io.reactivex.rxjava3.core.Completable.fromCallable(new Callable() {
                        public final void notifyListeners() {
                            synchronized (listeners) {
                                for (VideoPlayer2.PlayerListener listener : listeners) {
                                    if (listener != null) {
                                        ErrorReporter errorReporter = ErrorReporter.INSTANCE;
                                        try {
                                            listener.onSeekEnded();
                                        } catch (Exception e) {
                                            Timber.Forest.e(e);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public Object call() {
                            notifyListeners();
                            return Unit.INSTANCE;
                        }
                    }).subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
                    notification.subscribe(NoOpAction.INSTANCE, new FunctionConsumer(new LoggingAction(ErrorReporter.INSTANCE)));
                }
            }
        }
    }

    /**
     * Class-100 errors are handled here and never reach onError. Every other class goes to
     * dispatchError, and an event without an error is ignored.
     */
    private final void handleError(UVPEvent messageEvent) {
        if (messageEvent.getError() != null) {
            UVPError error = messageEvent.getError();
            final Exception failure = error.getException();
            // Worked path: a class-100 PlaybackAssetAccessException sets lastError and clears the
            // playlist; then stopAndClear runs, lastError returns to null and listeners get
            // onWarning. A class-100 error of any other type keeps lastError set and notifies no
            // one now; the next base-player end event turns it into onWarning plus onSetupFailed.
            if (100 == error.getErrorClass()) {
                this.recordError(failure);
                if (failure instanceof PlaybackAssetAccessException) {
                    this.proxy.stopAndClear();
                    // Cleared after recordError, so the asset-access failure reaches listeners
                    // only as this warning. It is not reported again by handleErrorState and does
                    // not block handlePreRollEnd.
                    this.lastError = null;
                    io.reactivex.rxjava3.core.Completable notification = io.reactivex.rxjava3.core.Completable.fromCallable(new Callable() {
                        public final void notifyListeners() {
                            // This loop has no per-listener try/catch. A throwing listener ends
                            // the loop for the rest, and the exception reaches the LoggingAction
                            // consumer.
                            synchronized (listeners) {
                                for (VideoPlayer2.PlayerListener listener : listeners) {
                                    if (listener != null) {
                                        listener.onWarning(failure);
                                    }
                                }
                            }
                        }

                        @Override
                        public Object call() {
                            notifyListeners();
                            return Unit.INSTANCE;
                        }
                    }).subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
                    notification.subscribe(NoOpAction.INSTANCE, new FunctionConsumer(new LoggingAction(ErrorReporter.INSTANCE)));
                }
            } else {
                this.dispatchError(error);
            }
        }
    }

    /**
     * Called only from dispatchError, for unauthorized playback or DRM failures, after the tracker
     * has received the failure. Playback is stopped and cleared in both branches.
     */
    private final void handleDaiError(UVPException failure) {
        this.proxy.stopAndClear();
        // On a repeated failure, recovery stops: the failure becomes lastError and the playlist is
        // cleared, so the next base-player end event reports a setup failure. Otherwise the
        // current config is refreshed and replayed through fetchResource.
        if (this.errorPolicy.hasRepeatedFailure()) {
            this.lastError = errorPolicy.getLastError();
            this.recordError(failure);
        } else {
            UvpPlayerController.VideoConfig config = proxy.getVideoConfig();
            // Intrinsics.checkNotNull throws a NullPointerException when the controller has no
            // config. This branch therefore needs a config to have been set before the failure.
            Intrinsics.checkNotNull(config);
            this.fetchResource(config);
        }
    }

    /**
     * Called on init events. It clears lastError so that a failure from an earlier stream cannot
     * silence handlePreRollEnd or add a warning for the new one. It also sends a null caption cue
     * to every listener.
     */
    private final void handleStreamStart(UVPEvent event) {
        this.lastError = null;
        // Logging only: the stream id is looked up through the UVPAPI singleton with the event's
        // own player id.
        Timber.Forest.d("Stream ID: %s", UVPAPI.getInstance().getStreamId(event.getPlayerId()));
        io.reactivex.rxjava3.core.Completable notification = io.reactivex.rxjava3.core.Completable.fromCallable(new Callable() {
            public final void notifyListeners() {
                synchronized (listeners) {
                    for (VideoPlayer2.PlayerListener listener : listeners) {
                        if (listener != null) {
                            ErrorReporter errorReporter = ErrorReporter.INSTANCE;
                            try {
                                listener.onCaptionCue((ClosedCaptionCue) null);
                            } catch (Exception e) {
                                Timber.Forest.e(e);
                            }
                        }
                    }
                }
            }

            @Override
            public Object call() {
                notifyListeners();
                return Unit.INSTANCE;
            }
        }).subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
        notification.subscribe(NoOpAction.INSTANCE, new FunctionConsumer(new LoggingAction(ErrorReporter.INSTANCE)));
    }

    /**
     * Handles load events. Only the start, end and first-frame subtypes post notifications; any
     * other subtype does nothing.
     */
    private final void handlePlaybackStatus(UVPEvent event) {
        io.reactivex.rxjava3.core.Completable notification;
        switch (event.getSubType()) {
            case UVPEvent.EVENT_SUB_START:
                notification = io.reactivex.rxjava3.core.Completable.fromCallable(new Callable() {
                    public final void notifyListeners() {
                        synchronized (listeners) {
                            for (VideoPlayer2.PlayerListener listener : listeners) {
                                if (listener != null) {
                                    ErrorReporter errorReporter = ErrorReporter.INSTANCE;
                                    try {
                                        listener.onRelease();
                                    } catch (Exception e) {
                                        Timber.Forest.e(e);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public Object call() {
                        notifyListeners();
                        return Unit.INSTANCE;
                    }
                }).subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
                notification.subscribe(NoOpAction.INSTANCE, new FunctionConsumer(new LoggingAction(ErrorReporter.INSTANCE)));
                break;
            case UVPEvent.EVENT_SUB_END:
                notification = io.reactivex.rxjava3.core.Completable.fromCallable(new Callable() {
                    public final void notifyListeners() {
                        synchronized (listeners) {
                            for (VideoPlayer2.PlayerListener listener : listeners) {
                                if (listener != null) {
                                    ErrorReporter errorReporter = ErrorReporter.INSTANCE;
                                    try {
                                        listener.onReset();
                                    } catch (Exception e) {
                                        Timber.Forest.e(e);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public Object call() {
                        notifyListeners();
                        return Unit.INSTANCE;
                    }
                }).subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
                notification.subscribe(NoOpAction.INSTANCE, new FunctionConsumer(new LoggingAction(ErrorReporter.INSTANCE)));
                break;
            case UVPEvent.EVENT_SUB_FIRST_FRAME:
                // Ad state is cleared on the event thread before the notification is posted, so
                // listeners that run later find it already empty.
                this.clearAdState();
                notification = io.reactivex.rxjava3.core.Completable.fromCallable(new Callable() {
                    public final void notifyListeners() {
                        synchronized (listeners) {
                            for (VideoPlayer2.PlayerListener listener : listeners) {
                                if (listener != null) {
                                    ErrorReporter errorReporter = ErrorReporter.INSTANCE;
                                    try {
                                        listener.onFullscreenEntered();
                                    } catch (Exception e) {
                                        Timber.Forest.e(e);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public Object call() {
                        notifyListeners();
                        return Unit.INSTANCE;
                    }
                }).subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
                notification.subscribe(NoOpAction.INSTANCE, new FunctionConsumer(new LoggingAction(ErrorReporter.INSTANCE)));
                break;
            default:
                break;
        }
    }

    /**
     * On the ready subtype, both API queries run on the event thread and feed only the debug log.
     * If getClosedCaptionLanguages throws, the exception leaves onEvent and onReady is never
     * posted.
     */
    private final void handleCaptionLanguages(UVPEvent event) throws com.galsavio.android.uvp.player.uvp_api.UVPAPIException {
        if (event.getSubType() == UVPEvent.EVENT_SUB_READY) {
            List<TrackFormat> languages = this.proxy.getUvpApi().getClosedCaptionLanguages(this.proxy.getSessionId());
            Timber.Forest logger = Timber.Forest;
            logger.d("#-# Languages: %s, %s", languages, event);
            logger.d("#-# Sub check: %s", UVPAPI.getInstance().hasCaptions(this.proxy.getSessionId()));
            io.reactivex.rxjava3.core.Completable notification = io.reactivex.rxjava3.core.Completable.fromCallable(new Callable() {
                public final void notifyListeners() {
                    synchronized (listeners) {
                        for (VideoPlayer2.PlayerListener listener : listeners) {
                            if (listener != null) {
                                ErrorReporter errorReporter = ErrorReporter.INSTANCE;
                                try {
                                    listener.onReady();
                                } catch (Exception e) {
                                    Timber.Forest.e(e);
                                }
                            }
                        }
                    }
                }

                @Override
                public Object call() {
                    notifyListeners();
                    return Unit.INSTANCE;
                }
            }).subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
            notification.subscribe(NoOpAction.INSTANCE, new FunctionConsumer(new LoggingAction(ErrorReporter.INSTANCE)));
        }
    }

    /**
     * Playback and DRM exceptions are recorded in errorPolicy before anything else. The cast
     * assumes both exception types are UVPException subclasses. An unauthorized failure goes to
     * handleDaiError and returns early, so listeners get no onError for it. Every other error is
     * forwarded to onError.
     */
    private final void dispatchError(final UVPError errorObject) {
        Exception exception = errorObject.getException();
        if (exception instanceof PlaybackException || exception instanceof PlaybackDRMException) {
            // The tracker receives the current failure before the unauthorized check, so it
            // already holds this failure when handleDaiError asks whether failures repeat.
            UVPException failure = (UVPException) exception;
            this.errorPolicy.recordError(failure);
            if (UvpExceptionsKt.isUnauthorized(failure)) {
                this.handleDaiError(failure);
                return;
            }
        }

        // Reached by every error that is not unauthorized, including playback and DRM errors the
        // tracker has just recorded.
        io.reactivex.rxjava3.core.Completable notification = io.reactivex.rxjava3.core.Completable.fromCallable(new Callable() {
            public final void notifyListeners() {
                synchronized (listeners) {
                    for (VideoPlayer2.PlayerListener listener : listeners) {
                        if (listener != null) {
                            ErrorReporter errorReporter = ErrorReporter.INSTANCE;
                            try {
                                // Read from errorObject when the main thread runs the loop. Each
                                // listener gets the UVPError's own exception, unlike the refresh
                                // path, which wraps it.
                                Exception errorException = errorObject.getException();
                                listener.onError(errorException);
                            } catch (Exception e) {
                                Timber.Forest.e(e);
                            }
                        }
                    }
                }
            }

            @Override
            public Object call() {
                notifyListeners();
                return Unit.INSTANCE;
            }
        }).subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
        notification.subscribe(NoOpAction.INSTANCE, new FunctionConsumer(new LoggingAction(ErrorReporter.INSTANCE)));
    }

    /**
     * Only data subtypes are considered. A missing payload or a null value returns before anything
     * is posted, so listeners never receive a null thumbnail.
     */
    private final void handleThumbnail(UVPEvent event) {
        if (event.getSubType() == UVPEvent.EVENT_SUB_DATA) {
            CustomData data = event.getData();
            // The cast runs on the event thread. A payload of another type throws
            // ClassCastException out of onEvent.
            final Thumbnail thumb = (Thumbnail) (data != null ? data.value() : null);
            if (thumb == null) {
                return;
            }

            io.reactivex.rxjava3.core.Completable notification = io.reactivex.rxjava3.core.Completable.fromCallable(new Callable() {
                public final void notifyListeners() {
                    synchronized (listeners) {
                        for (VideoPlayer2.PlayerListener listener : listeners) {
                            if (listener != null) {
                                ErrorReporter errorReporter = ErrorReporter.INSTANCE;
                                try {
                                    listener.onThumbnailLoaded(thumb);
                                } catch (Exception e) {
                                    Timber.Forest.e(e);
                                }
                            }
                        }
                    }
                }

                @Override
                public Object call() {
                    notifyListeners();
                    return Unit.INSTANCE;
                }
            }).subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
            notification.subscribe(NoOpAction.INSTANCE, new FunctionConsumer(new LoggingAction(ErrorReporter.INSTANCE)));
        }
    }

    /**
     * Runs on every progress event. It resets the pause state and restarts the readiness timer,
     * using the same timestamp the playback-timer restart below uses.
     */
    private final void handleProgressTick() {
        this.proxy.getPauseState().reset();
        long now = System.currentTimeMillis();
        this.proxy.getReadinessTimer().start(now);
        UvpPlayerController.VideoConfig config = this.proxy.getVideoConfig();

        // Restarts playback once the playback timer has expired for a flagged config
        if (config != null && config.hasMetadataFlag() && this.proxy.getPlaybackTimer().isExpired()) {
            // The playback timer is restarted first, with the same now, so the following ticks do
            // not find it expired and restart playback again.
            this.proxy.getPlaybackTimer().start(now);
            // The player is stopped before the config's session id is regenerated, and
            // startPlayback runs only after that, with the new id already in place.
            this.proxy.stopPlayer();
            UvpPlayerController.VideoConfig currentConfig = this.proxy.getVideoConfig();
            if (currentConfig != null) {
                currentConfig.regenerateSessionId();
            }

            this.proxy.startPlayback();
        } else {
            // A tick that does not restart playback clears errorPolicy, the tracker that
            // handleDaiError consults for repeated failures.
            this.errorPolicy.reset();
            io.reactivex.rxjava3.core.Completable notification = io.reactivex.rxjava3.core.Completable.fromCallable(new Callable() {
                public final void notifyListeners() {
                    synchronized (listeners) {
                        for (VideoPlayer2.PlayerListener listener : listeners) {
                            if (listener != null) {
                                ErrorReporter errorReporter = ErrorReporter.INSTANCE;
                                try {
                                    listener.onLoaded();
                                } catch (Exception e) {
                                    Timber.Forest.e(e);
                                }
                            }
                        }
                    }
                }

                @Override
                public Object call() {
                    notifyListeners();
                    return Unit.INSTANCE;
                }
            }).subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
            notification.subscribe(NoOpAction.INSTANCE, new FunctionConsumer(new LoggingAction(ErrorReporter.INSTANCE)));
        }
    }

    /**
     * Handles resource provider events. The three subtype checks are separate ifs, and each posts
     * its own notification.
     */
    private final void handleTrackingInfo(UVPEvent event) {
        if (UVPEvent.EVENT_SUB_START == event.getSubType()) {
            UvpPlayerController.VideoConfig config = this.proxy.getVideoConfig();
            if (config != null) {
                // One updateTrackerParameters call is made per tracker entry, each with a
                // single-key map. A config with no trackers skips straight to the notification.
                // Example: trackers {"a": pkgA, "b": null} with the user opted in logs both
                // entries but sends parameters for "a" only.
                for (Map.Entry<String, TrackerPackage> entry : config.getMetadataParams().getTrackers().entrySet()) {
                    String key = entry.getKey();
                    TrackerPackage tracker = entry.getValue();
                    Timber.Forest logger = Timber.Forest;
                    logger.d("Added tracking package: " + key + ": " + tracker);
                    // Opt-out is checked for each entry, while the log line above runs for every
                    // entry regardless of opt-out.
                    if (!this.proxy.getReadiness().isOptedOut()) {
                        logger.d("handleResourceProvider(): User is opted in, map the trackers");
                        if (tracker != null) {
                            // merge combines the controller's tracking params with this package.
                            // The merged package is converted to a map and sent under the entry's
                            // own key.
                            this.proxy.getUvpApi().updateTrackerParameters(this.proxy.getSessionId(), Collections.<String, Object>singletonMap(key,
                                    TrackerPackage.Companion.merge(this.proxy.getTrackingParams(), tracker).toMap()));
                        }
                    }
                }
            }

            // Posted after the tracker loop has finished, whether or not any parameters were sent,
            // and also when there is no config.
            io.reactivex.rxjava3.core.Completable notification = io.reactivex.rxjava3.core.Completable.fromCallable(new Callable() {
                public final void notifyListeners() {
                    synchronized (listeners) {
                        for (VideoPlayer2.PlayerListener listener : listeners) {
                            if (listener != null) {
                                ErrorReporter errorReporter = ErrorReporter.INSTANCE;
                                try {
                                    listener.onPlaybackEnded();
                                } catch (Exception e) {
                                    Timber.Forest.e(e);
                                }
                            }
                        }
                    }
                }

                @Override
                public Object call() {
                    notifyListeners();
                    return Unit.INSTANCE;
                }
            }).subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
            notification.subscribe(NoOpAction.INSTANCE, new FunctionConsumer(new LoggingAction(ErrorReporter.INSTANCE)));
        }

        // This check runs independently of the start check above, using the same subtype value
        // read again from the event.
        if (UVPEvent.EVENT_SUB_PAUSE == event.getSubType()) {
            io.reactivex.rxjava3.core.Completable notification = io.reactivex.rxjava3.core.Completable.fromCallable(new Callable() {
                public final void notifyListeners() {
                    synchronized (listeners) {
                        for (VideoPlayer2.PlayerListener listener : listeners) {
                            if (listener != null) {
                                ErrorReporter errorReporter = ErrorReporter.INSTANCE;
                                try {
                                    listener.onFullscreenChanged(false);
                                } catch (Exception e) {
                                    Timber.Forest.e(e);
                                }
                            }
                        }
                    }
                }

                @Override
                public Object call() {
                    notifyListeners();
                    return Unit.INSTANCE;
                }
            }).subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
            notification.subscribe(NoOpAction.INSTANCE, new FunctionConsumer(new LoggingAction(ErrorReporter.INSTANCE)));
        }

        if (UVPEvent.EVENT_SUB_PLAY == event.getSubType()) {
            // The pause state is reset on the event thread before onAdPaused is posted.
            this.proxy.getPauseState().reset();
            io.reactivex.rxjava3.core.Completable notification = io.reactivex.rxjava3.core.Completable.fromCallable(new Callable() {
                public final void notifyListeners() {
                    synchronized (listeners) {
                        for (VideoPlayer2.PlayerListener listener : listeners) {
                            if (listener != null) {
                                ErrorReporter errorReporter = ErrorReporter.INSTANCE;
                                try {
                                    listener.onAdPaused();
                                } catch (Exception e) {
                                    Timber.Forest.e(e);
                                }
                            }
                        }
                    }
                }

                @Override
                public Object call() {
                    notifyListeners();
                    return Unit.INSTANCE;
                }
            }).subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
            notification.subscribe(NoOpAction.INSTANCE, new FunctionConsumer(new LoggingAction(ErrorReporter.INSTANCE)));
        }
    }

    /**
     * Public trigger used from outside this class. It posts onPlay to the listeners registered
     * when the main thread runs the loop.
     */
    public final void notifyReady() {
        io.reactivex.rxjava3.core.Completable notification = io.reactivex.rxjava3.core.Completable.fromCallable(new Callable() {
            public final void notifyListeners() {
                synchronized (listeners) {
                    for (VideoPlayer2.PlayerListener listener : listeners) {
                        if (listener != null) {
                            ErrorReporter errorReporter = ErrorReporter.INSTANCE;
                            try {
                                listener.onPlay();
                            } catch (Exception e) {
                                Timber.Forest.e(e);
                            }
                        }
                    }
                }
            }

            @Override
            public Object call() {
                notifyListeners();
                return Unit.INSTANCE;
            }
        }).subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
        notification.subscribe(NoOpAction.INSTANCE, new FunctionConsumer(new LoggingAction(ErrorReporter.INSTANCE)));
    }

    /**
     * Public trigger that posts onBufferStarted in the same way as notifyReady.
     */
    public final void notifyDone() {
        io.reactivex.rxjava3.core.Completable notification = io.reactivex.rxjava3.core.Completable.fromCallable(new Callable() {
            public final void notifyListeners() {
                synchronized (listeners) {
                    for (VideoPlayer2.PlayerListener listener : listeners) {
                        if (listener != null) {
                            ErrorReporter errorReporter = ErrorReporter.INSTANCE;
                            try {
                                listener.onBufferStarted();
                            } catch (Exception e) {
                                Timber.Forest.e(e);
                            }
                        }
                    }
                }
            }

            @Override
            public Object call() {
                notifyListeners();
                return Unit.INSTANCE;
            }
        }).subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
        notification.subscribe(NoOpAction.INSTANCE, new FunctionConsumer(new LoggingAction(ErrorReporter.INSTANCE)));
    }

    /**
     * add, remove and clear take the same monitor the loops hold, so they wait for a running
     * notification loop to finish. A listener removed before a posted notification runs does not
     * receive it.
     */
    public final void removeListener(VideoPlayer2.PlayerListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Removes every listener. Notifications already posted but not yet run then reach no one.
     */
    public final void clearListeners() {
        this.listeners.clear();
    }

    /**
     * The stamp is captured by the callable, so every listener gets the value passed here even
     * though delivery happens later on the main thread.
     */
    public final void notifyProgress(final long stamp) {
        io.reactivex.rxjava3.core.Completable notification = io.reactivex.rxjava3.core.Completable.fromCallable(new Callable() {
            public final void notifyListeners() {
                synchronized (listeners) {
                    for (VideoPlayer2.PlayerListener listener : listeners) {
                        if (listener != null) {
                            ErrorReporter errorReporter = ErrorReporter.INSTANCE;
                            try {
                                listener.onPositionChanged(stamp);
                            } catch (Exception e) {
                                Timber.Forest.e(e);
                            }
                        }
                    }
                }
            }

            @Override
            public Object call() {
                notifyListeners();
                return Unit.INSTANCE;
            }
        }).subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
        notification.subscribe(NoOpAction.INSTANCE, new FunctionConsumer(new LoggingAction(ErrorReporter.INSTANCE)));
    }

    /**
     * Read by handleErrorState and handlePreRollEnd. handleStreamRestart resets it to false on the
     * next configurations event.
     */
    public final void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public final void addListener(VideoPlayer2.PlayerListener listener) {
        this.listeners.add(listener);
    }

    public final boolean getStopped() {
        return this.stopped;
    }

    /**
     * Entry point for every player event. Events whose player id fails the Intrinsics.areEqual check against the
     * current session id are dropped before logging. Of the rest, only the types listed in the
     * switch are acted on; any other type is logged and then ignored.
     */
    @Override
    public void onEvent(UVPEvent event) throws com.galsavio.android.uvp.player.uvp_api.UVPAPIException {
        // Intrinsics.areEqual treats two nulls as equal. An event with a null player id therefore
        // passes the filter while the session id is also null.
        if (!Intrinsics.areEqual(event.getPlayerId(), this.proxy.getSessionId())) {
            return;
        }

        this.logEvent(event);
        // Each type reaches one handler, and that handler decides by subtype what to post, if
        // anything. Follow this switch rather than the handler names when tracing a type.
        switch (event.getType()) {
            case UVPEvent.EVENT_AD:
                this.dispatchPlaybackEvent(event);
                break;
            case UVPEvent.EVENT_CONTENT:
                this.dispatchStateEvent(event);
                break;
            case UVPEvent.EVENT_PROGRESS:
                this.handleProgressTick();
                break;
            case UVPEvent.EVENT_LOAD:
                this.handlePlaybackStatus(event);
                break;
            case UVPEvent.EVENT_INIT:
                this.handleStreamStart(event);
                break;
            case UVPEvent.EVENT_CLOSED_CAPTION:
                this.handleCaptionCue(event);
                break;
            case UVPEvent.EVENT_ERROR:
                this.handleError(event);
                break;
            case UVPEvent.EVENT_DONE:
                this.handlePreRollEnd(event);
                break;
            case UVPEvent.EVENT_USER:
                this.handleBufferEvent(event);
                break;
            case UVPEvent.EVENT_BASE_PLAYER:
                this.handleErrorState(event);
                break;
            case UVPEvent.EVENT_VIDEO_METADATA:
                // This is the only handler that declares UVPAPIException, which is why onEvent
                // declares it too.
                this.handleCaptionLanguages(event);
                break;
            case UVPEvent.EVENT_CONFIGURATIONS:
                this.handleStreamRestart(event);
                break;
            case UVPEvent.EVENT_TRACKERS:
                this.handleOptInEvent(event);
                break;
            case UVPEvent.EVENT_RESOURCE_PROVIDER:
                this.handleTrackingInfo(event);
                break;
            case UVPEvent.EVENT_AD_POD:
                this.dispatchAdEvent(event);
                break;
            case UVPEvent.EVENT_THUMBNAIL:
                this.handleThumbnail(event);
                break;
            default:
                break;
        }
    }
}
