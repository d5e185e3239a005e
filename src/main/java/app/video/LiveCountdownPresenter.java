/*
 * Drives a pre-event countdown for one live item as a listener of the player controller. When the
 * player is ready with the expected config, a one-second interval feeds CountdownSubscriber, which
 * posts remaining time and visibility to VideoViewModel until the start passes and then marks the
 * stored item active. A DAO query keeps the subscriber's item current meanwhile. Both
 * subscriptions share one CompositeDisposable.
 */
package app.video;

import app.channel.items.ChannelItemDao;
import app.channel.items.RepositoryRegistry;
import app.config3.UvpPlayerController;
import app.time.ActionNotifier;
import app.time.ErrorReporter;
import app.time.TimeFormatKt;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;

import kotlin.Unit;

import io.reactivex.rxjava3.disposables.Disposable;

import com.renvivex.common.data.entities.page.Channel;
import com.renvivex.common.data.entities.page.Page;
import com.renvivex.common.data.entities.page.items.LiveItem;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import playback.filter.VideoPlayer2;

public final class LiveCountdownPresenter extends VideoPlayer2.PlayerListenerAdapter {
    /**
     * Set by startCountdown, cleared by stopCountdown; onSetupFailed only restarts when it is
     * true.
     */
    private boolean countdownRunning;
    /**
     * Cleared rather than disposed when stopping, so the same container can take the next run's
     * subscriptions.
     */
    private io.reactivex.rxjava3.disposables.CompositeDisposable disposables;
    private final LiveItem liveItem;
    private final UvpPlayerController uvpProxy;
    private final UvpPlayerController.VideoConfig config;
    private final RepositoryRegistry daoRegistry;
    private final VideoViewModel videoViewModel;

    public LiveCountdownPresenter(final LiveItem liveItem, final UvpPlayerController uvpProxy, final UvpPlayerController.VideoConfig config, final RepositoryRegistry daoRegistry, final VideoViewModel videoViewModel) {
        Intrinsics.checkNotNullParameter(liveItem, "liveItem");
        Intrinsics.checkNotNullParameter(uvpProxy, "uvpProxy");
        Intrinsics.checkNotNullParameter(config, "config");
        Intrinsics.checkNotNullParameter(daoRegistry, "daoRegistry");
        Intrinsics.checkNotNullParameter(videoViewModel, "videoViewModel");
        this.liveItem = liveItem;
        this.uvpProxy = uvpProxy;
        this.config = config;
        this.daoRegistry = daoRegistry;
        this.videoViewModel = videoViewModel;
        disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    }

    /**
     * Clears any running countdown, then registers this presenter with the controller again so a
     * later onReady can start afresh.
     */
    private final void  restartCountdown() {
        stopCountdown();
        uvpProxy.addListener(this);
    }

    private final void startCountdown() {
        timber.log.Timber.Forest.d("Starting countdown");
        countdownRunning = true;
        // One subscriber per run; the tick chain and the DAO chain both read and update it.
        final CountdownSubscriber countdownSubscriber = new CountdownSubscriber(liveItem, daoRegistry.getChannelItemDao(), videoViewModel);
        final Function1 elapsedCheck = new ElapsedCheck(countdownSubscriber);
        Observable interval = Observable.interval(1L, TimeUnit.SECONDS);
        // Interval emits 0, 1, 2 one second apart; takeWhile tests ElapsedCheck before each tick
        // and completes on the first false, so that tick is not delivered and onComplete runs
        // instead.
        CountdownSubscriber subscriber = (CountdownSubscriber) interval.takeWhile(n -> testElapsed(elapsedCheck, n)).subscribeWith(countdownSubscriber);
        disposables.add(subscriber);
        final Function1 nonEmptyListPredicate = NonEmptyListPredicate.INSTANCE;
        // Queries by the item's name and the ids of its channel and the channel's parent page;
        // empty lists are dropped and the first item of each sorted list is kept.
        Observable liveItems = daoRegistry.getChannelItemDao().observeLiveItemsSorted(
                countdownSubscriber
                .getLiveItem().getName(),
                ((Page) ((Channel) countdownSubscriber.getLiveItem().getChannelRelation().getTarget()).getParentPage().getTarget()).getId(),
                ((Channel) countdownSubscriber.getLiveItem().getChannelRelation().getTarget()).getId()
        )
                .filter(list -> testNonEmpty(nonEmptyListPredicate, list))
                .map(list -> firstItem(FirstItemMapper.INSTANCE, list))
                .distinctUntilChanged(
                        (item, item1) -> sameStartTime(SameStartTimeComparator.INSTANCE, item, item1)
                );
        // Only items whose eventStart differs from the previous one reach this consumer, which
        // replaces the subscriber's item; for example start times 100, 100, 200 deliver the first
        // and the third.
        final Function1 liveItemConsumer = new LiveItemConsumer(countdownSubscriber);
        final Function1 errorReference = new ErrorReporterReference(ErrorReporter.INSTANCE);
        // Errors in the DAO chain go to ErrorReporter through the bound function reference.
        Disposable subscribe = liveItems.subscribe(item -> acceptLiveItem(liveItemConsumer, item), e -> forwardError(errorReference, e));
        disposables.add(subscribe);
    }

    private static final void acceptLiveItem(final Function1 function1, final Object p0) {
        function1.invoke(p0);
    }

    private static final LiveItem firstItem(final Function1 tmp0, final Object list) {
        return (LiveItem)tmp0.invoke(list);
    }

    private static final boolean sameStartTime(final Function2 callback, final Object o, final Object o2) {
        return (boolean)callback.invoke(o, o2);
    }

    private static final boolean testElapsed(Function1 tmp0, Object obj) {
        return ((boolean)tmp0.invoke(obj));
    }

    private static final boolean testNonEmpty(final Function1 tmp0, final Object list) {
        return (boolean)tmp0.invoke(list);
    }

    private static final void forwardError(final Function1 function1, final Object p0) {
        function1.invoke(p0);
    }

    /**
     * Does nothing when no countdown runs, so repeated calls log only once.
     */
    private final void stopCountdown() {
        if (countdownRunning) {
            timber.log.Timber.Forest.d("Stopping countdown");
            countdownRunning = false;
            disposables.clear();
        }
    }

    @Override
    public void onReady() {
        // areEqual is a null-tolerant equals: the countdown starts only when the controller's
        // current config equals the one this presenter was built for; otherwise the presenter
        // re-registers and waits for another onReady.
        if (Intrinsics.areEqual(uvpProxy.getVideoConfig(), config)) {
            startCountdown();
        }
        else {
            restartCountdown();
        }
    }

    @Override
    public void onSetupFailed() {
        // Restarts only a running countdown; when none runs, a failed setup changes nothing.
        if (countdownRunning) {
            restartCountdown();
        }
    }

    @Override
    public void onRelease() {
        // Keeps the countdown across a release of the same config and stops it when the controller
        // has moved to another config.
        if (!Intrinsics.areEqual(uvpProxy.getVideoConfig(), config)) {
            stopCountdown();
        }
    }

    /**
     * Observer of interval ticks that posts countdown state to VideoViewModel; its liveItem can be
     * replaced from the DAO chain while ticks run.
     */
    static final class CountdownSubscriber extends io.reactivex.rxjava3.observers.DisposableObserver
    {
        private final ChannelItemDao channelItemDao;
        private LiveItem liveItem;
        private final AtomicInteger tickCount;
        private final VideoViewModel videoViewModel;

        public CountdownSubscriber(final LiveItem liveItem, final ChannelItemDao channelItemDao, final VideoViewModel videoViewModel) {
            Intrinsics.checkNotNullParameter(liveItem, "liveItem");
            Intrinsics.checkNotNullParameter(channelItemDao, "channelItemDao");
            Intrinsics.checkNotNullParameter(videoViewModel, "videoViewModel");
            this.liveItem = liveItem;
            this.channelItemDao = channelItemDao;
            this.videoViewModel = videoViewModel;
            tickCount = new AtomicInteger(0);
        }

        private static final io.reactivex.rxjava3.core.CompletableSource applyMapper(final Function1 function1, final Object p0) {
            return (io.reactivex.rxjava3.core.CompletableSource)function1.invoke(p0);
        }

        private static final void consume(final Function1 function1, final Object p0) {
            function1.invoke(p0);
        }

        private final void updateShowSkip() {
            // Ticks only count while the countdown visible value is not true; once more than 5
            // have counted, for example on the sixth, preEvent visibility is posted true, before
            // that false.
            if (!Intrinsics.areEqual(videoViewModel.getCountdownVisibleState().getValue(), true)) {
                videoViewModel.getPreEventVisibleState().postValue(tickCount.incrementAndGet() > 5);
            }
        }

        private final void updateTimeRemaining() {
            // Remaining time is eventStart minus the normalized current time, clamped at 0, so a
            // start already passed formats as 0 instead of a negative span.
            videoViewModel.getPendingCountdown().postValue(TimeFormatKt.formatDurationPlain(Math.max(liveItem.getEventStart() - ActionNotifier.normalizeTime(System.currentTimeMillis()), 0L)));
        }

        @Override
        protected void onStart() {
            videoViewModel.getPendingVideoTitle().postValue(liveItem.getHeadline());
            videoViewModel.getCountdownVisibleState().postValue(true);
            updateTimeRemaining();
        }

        @Override
        public void onComplete() {
            timber.log.Timber.Forest.d("onComplete()");
            videoViewModel.getCountdownVisibleState().postValue(false);
            videoViewModel.getPreEventVisibleState().postValue(false);
            final Maybe next = channelItemDao.findLiveItemById(liveItem.getName(), ((Page) ((Channel) liveItem.getChannelRelation().getTarget()).getParentPage().getTarget()).getId(), ((Channel) liveItem.getChannelRelation().getTarget()).getId());

            // Marks the stored item active once its countdown has ended.
            final class MarkActiveMapper extends Lambda<io.reactivex.rxjava3.core.CompletableSource> implements Function1<LiveItem, io.reactivex.rxjava3.core.CompletableSource> {
                MarkActiveMapper() {
                    super(1);
                }

                private Unit markActive(LiveItem item) {
                    // Only an upcoming item is changed and stored; others are left as stored.
                    if (item.isUpcoming()) {
                        item.setEventStatus("active");
                        channelItemDao.putLiveItem(item);
                    }
                    return Unit.INSTANCE;
                }

                @Override
                public final io.reactivex.rxjava3.core.CompletableSource invoke(LiveItem item) {
                    // fromCallable defers the DAO write until subscription, which subscribeOn
                    // moves to the computation scheduler.
                    return Completable.fromCallable(() -> markActive(item));
                }
            }

            final Function1 markActiveMapper = new MarkActiveMapper();
            // An empty Maybe completes without calling the mapper.
            final Completable activation = next.flatMapCompletable(item -> applyMapper(markActiveMapper, item)).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.computation());
            final Function1 errorLogHandler = ErrorLogHandler.INSTANCE;
            // Errors are reported, then turned into completion so the fire-and-forget subscribe
            // has no unhandled error.
            activation.doOnError(e -> consume(errorLogHandler, e)).onErrorComplete().subscribe();
        }

        @Override
        public void onNext(Object o) {
            onTick(((Number) o).longValue());
        }

        @Override
        public void onError(final Throwable t) {
            Intrinsics.checkNotNullParameter(t, "e");
            ErrorReporter.INSTANCE.onSubscriptionError(t);
        }

        public void onTick(long n) {
            updateTimeRemaining();
            updateShowSkip();
        }

        public final LiveItem getLiveItem() {
            return liveItem;
        }

        public final void setLiveItem(final LiveItem liveItem) {
            Intrinsics.checkNotNullParameter(liveItem, "<set-?>");
            this.liveItem = liveItem;
        }
    }
}
