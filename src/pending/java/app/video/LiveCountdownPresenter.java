package app.video;

import app.channel.items.ChannelItemDao;
import app.channel.items.RepositoryRegistry;
import app.config3.UvpPlayerController;
import app.time.ActionNotifier;
import app.time.ErrorReporter;
import app.time.TimeFormatKt;

import bi.b_2;
import bi.h_2;
import bi.n_2;

import bj.j0_2;

import ci.c_2;

import com.renvivex.common.data.entities.page.Channel;
import com.renvivex.common.data.entities.page.Page;
import com.renvivex.common.data.entities.page.items.LiveItem;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import nj.l_2;
import nj.p_2;

import oj.r_2;
import oj.s_2;

import playback.filter.PlayerListener;

/**
 * Runs a countdown for liveItem only while the player's current config equals the config given
 * here; any other config stops or restarts it.
 */
public final class LiveCountdownPresenter extends PlayerListener.PlayerListenerAdapter {
    private boolean countdownRunning;
    private ci.a_2 disposables;
    private final LiveItem liveItem;
    private final UvpPlayerController uvpProxy;
    private final UvpPlayerController.VideoConfig config;
    private final RepositoryRegistry daoRegistry;
    private final VideoViewModel videoViewModel;

    public LiveCountdownPresenter(final LiveItem liveItem, final UvpPlayerController uvpProxy, final UvpPlayerController.VideoConfig config, final RepositoryRegistry daoRegistry, final VideoViewModel videoViewModel) {
        r_2.f(liveItem, "liveItem");
        r_2.f(uvpProxy, "uvpProxy");
        r_2.f(config, "config");
        r_2.f(daoRegistry, "daoRegistry");
        r_2.f(videoViewModel, "videoViewModel");
        this.liveItem = liveItem;
        this.uvpProxy = uvpProxy;
        this.config = config;
        this.daoRegistry = daoRegistry;
        this.videoViewModel = videoViewModel;
        disposables = new ci.a_2();
    }

    /**
     * Stops any running countdown, then registers this listener with uvpProxy again so a later
     * onReady can start a fresh one.
     */
    private final void  restartCountdown() {
        stopCountdown();
        uvpProxy.registerListener(this);
    }

    /**
     * Adds two subscriptions to disposables. One is built from a one-second source and tested by
     * ElapsedCheck. The other watches stored live items so the subscriber sees a changed event
     * start.
     */
    private final void startCountdown() {
        wl.a_2.a.a("Starting countdown");
        // Set before anything subscribes, so stopCountdown and onSetupFailed treat the countdown
        // as running.
        countdownRunning = true;
        final CountdownSubscriber countdownSubscriber = new CountdownSubscriber(liveItem, daoRegistry.getProfileRepository(), videoViewModel);
        final l_2 elapsedCheck = new ElapsedCheck(countdownSubscriber);
        n_2 interval = n_2.F(1L, TimeUnit.SECONDS);
        CountdownSubscriber subscriber = (CountdownSubscriber) interval.T(n -> testElapsed(elapsedCheck, n)).Q(countdownSubscriber);
        disposables.b(subscriber);
        final l_2 nonEmptyListPredicate = NonEmptyListPredicate.INSTANCE;
        // The lookup key is the item's name, its channel's parent page id and the channel id. The
        // chain applies NonEmptyListPredicate, FirstItemMapper and SameStartTimeComparator in that
        // order.
        n_2 liveItems = daoRegistry.getProfileRepository().observeLiveItemsSorted(
                countdownSubscriber
                .getLiveItem().getName(),
                ((Page) ((Channel) countdownSubscriber.getLiveItem().getChannelOptional().get()).getParentPage().get()).getId(),
                ((Channel) countdownSubscriber.getLiveItem().getChannelOptional().get()).getId()
        )
                .r(list -> testNonEmpty(nonEmptyListPredicate, list))
                .G(list -> firstItem(FirstItemMapper.INSTANCE, list))
                .o(
                        (item, item1) -> sameStartTime(SameStartTimeComparator.INSTANCE, item, item1)
                );
        final l_2 liveItemConsumer = new LiveItemConsumer(countdownSubscriber);
        final l_2 errorReference = new ErrorReporterReference(ErrorReporter.INSTANCE);
        // Each item from the lookup replaces the subscriber's liveItem, so ElapsedCheck and the
        // remaining-time text use its event start. Errors go to ErrorReporter.onSubscriptionError.
        c_2 subscribe = liveItems.M(item -> acceptLiveItem(liveItemConsumer, item), e -> forwardError(errorReference, e));
        disposables.b(subscribe);
    }

    /**
     * These static helpers only forward to the given function object and cast its result.
     */
    private static final void acceptLiveItem(final l_2 function1, final Object p0) {
        function1.invoke(p0);
    }

    private static final LiveItem firstItem(final l_2 tmp0, final Object list) {
        return (LiveItem)tmp0.invoke(list);
    }

    private static final boolean sameStartTime(final p_2 callback, final Object o, final Object o2) {
        return (boolean)callback.invoke(o, o2);
    }

    private static final boolean testElapsed(l_2 tmp0, Object obj) {
        return ((boolean)tmp0.invoke(obj));
    }

    private static final boolean testNonEmpty(final l_2 tmp0, final Object list) {
        return (boolean)tmp0.invoke(list);
    }

    private static final void forwardError(final l_2 function1, final Object p0) {
        function1.invoke(p0);
    }

    /**
     * Does nothing when no countdown is running. Otherwise it clears the flag and calls d() on
     * disposables, which holds both subscriptions added in startCountdown.
     */
    private final void stopCountdown() {
        if (countdownRunning) {
            wl.a_2.a.a("Stopping countdown");
            countdownRunning = false;
            disposables.d();
        }
    }

    @Override
    public void onReady() {
        // Compared against the config given at construction; any other current config leads to
        // restartCountdown instead.
        if (r_2.a(uvpProxy.getCurrentConfig(), config)) {
            startCountdown();
        }
        else {
            restartCountdown();
        }
    }

    @Override
    public void onSetupFailed() {
        // A failed setup only matters if a countdown was started.
        if (countdownRunning) {
            restartCountdown();
        }
    }

    @Override
    public void onRelease() {
        // A release while this presenter's own config is current leaves the countdown running;
        // only another config stops it.
        if (!r_2.a(uvpProxy.getCurrentConfig(), config)) {
            stopCountdown();
        }
    }

    /**
     * Feeds the countdown views in videoViewModel. liveItem may be replaced by LiveItemConsumer
     * while ticks arrive.
     */
    static final class CountdownSubscriber extends ti.a_2
    {
        private final ChannelItemDao channelItemDao;
        private LiveItem liveItem;
        private final AtomicInteger tickCount;
        private final VideoViewModel videoViewModel;

        public CountdownSubscriber(final LiveItem liveItem, final ChannelItemDao channelItemDao, final VideoViewModel videoViewModel) {
            r_2.f(liveItem, "liveItem");
            r_2.f(channelItemDao, "channelItemDao");
            r_2.f(videoViewModel, "videoViewModel");
            this.liveItem = liveItem;
            this.channelItemDao = channelItemDao;
            this.videoViewModel = videoViewModel;
            tickCount = new AtomicInteger(0);
        }

        private static final bi.d_2 applyMapper(final l_2 function1, final Object p0) {
            return (bi.d_2)function1.invoke(p0);
        }

        private static final void consume(final l_2 function1, final Object p0) {
            function1.invoke(p0);
        }

        /**
         * Skip state is left alone while getCountdownVisible() holds true. Otherwise each call
         * increments tickCount, and the state turns true from the sixth call on (6 > 5).
         */
        private final void updateShowSkip() {
            if (!r_2.a(videoViewModel.getCountdownVisible().e(), true)) {
                videoViewModel.getPreEventVisibleState().m(tickCount.incrementAndGet() > 5);
            }
        }

        /**
         * Clamped at zero, so a start already passed shows zero, never a negative duration. For
         * example, an eventStart 1000 below the normalized time gives 0.
         */
        private final void updateTimeRemaining() {
            videoViewModel.getPendingVideoId().m(TimeFormatKt.formatDurationPlain(Math.max(liveItem.getEventStart() - ActionNotifier.normalizeTime(System.currentTimeMillis()), 0L)));
        }

        /**
         * Sets the headline, shows the countdown view and fills the remaining time at once, not
         * only on ticks.
         */
        @Override
        protected void a() {
            videoViewModel.getPendingVideoTitle().m(liveItem.getHeadline());
            videoViewModel.getCountdownVisibleState().m(true);
            updateTimeRemaining();
        }

        /**
         * Logged as onComplete(). Hides the countdown and skip views, then looks up the stored
         * item by name, page and channel to mark it active.
         */
        @Override
        public void b() {
            wl.a_2.a.a("onComplete()");
            videoViewModel.getCountdownVisibleState().m(false);
            videoViewModel.getPreEventVisibleState().m(false);
            final h_2 next = channelItemDao.findLiveItemById(liveItem.getName(), ((Page) ((Channel) liveItem.getChannelOptional().get()).getParentPage().get()).getId(), ((Channel) liveItem.getChannelOptional().get()).getId());

            // Marks the stored item active once its countdown has ended.
            final class MarkActiveMapper extends s_2<bi.d_2> implements l_2<LiveItem, bi.d_2> {
                MarkActiveMapper() {
                    super(1);
                }

                private j0_2 markActive(LiveItem item) {
                    // Only an upcoming item is changed and written back; any other status stays as
                    // stored.
                    if (item.isUpcoming()) {
                        item.setStatus("active");
                        channelItemDao.updateLiveItem(item);
                    }
                    return j0_2.a;
                }

                @Override
                public final bi.d_2 invoke(LiveItem item) {
                    return b_2.k(() -> markActive(item));
                }
            }

            final l_2 markActiveMapper = new MarkActiveMapper();
            // Errors from the lookup or the update reach ErrorReporter through ErrorLogHandler.
            final b_2 activation = next.g(item -> applyMapper(markActiveMapper, item)).w(xi.a_2.a());
            final l_2 errorLogHandler = ErrorLogHandler.INSTANCE;
            activation.g(e -> consume(errorLogHandler, e)).p().s();
        }

        @Override
        public void d(Object o) {
            onTick(((Number) o).longValue());
        }

        @Override
        public void onError(final Throwable t) {
            r_2.f(t, "e");
            ErrorReporter.INSTANCE.onSubscriptionError(t);
        }

        /**
         * n is unused; the remaining time is read from the clock on each call.
         */
        public void onTick(long n) {
            updateTimeRemaining();
            updateShowSkip();
        }

        public final LiveItem getLiveItem() {
            return liveItem;
        }

        /**
         * Called by LiveItemConsumer whenever the stored item is emitted again.
         */
        public final void setLiveItem(final LiveItem liveItem) {
            r_2.f(liveItem, "<set-?>");
            this.liveItem = liveItem;
        }
    }
}
