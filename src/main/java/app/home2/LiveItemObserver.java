/*
 * Keeps the home view model's countdown in step with a live item that has not started yet, driven
 * by lifecycle callbacks. startPolling puts two subscriptions into one CompositeDisposable. The
 * first is a one-second interval feeding LiveItemPollTask, which redraws the countdown and retry
 * state until the start time passes and then switches the stored item from "pre" to "active". The
 * second is a database stream whose newest item replaces the task's copy whenever its start time
 * changes. onPause clears both subscriptions, onStop disposes them and hides the countdown, and
 * onResume normally calls startPolling, which builds a fresh task.
 */
package app.home2;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.channel.items.ChannelItemDao;
import app.home.HomeViewModel;
import app.time.ActionNotifier;
import app.time.ErrorReporter;
import app.time.TimeFormatKt;
import app.video.item.VideoItem;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;

import com.renvivex.common.data.entities.page.Channel;
import com.renvivex.common.data.entities.page.Page;
import com.renvivex.common.data.entities.page.items.LiveItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class LiveItemObserver implements DefaultLifecycleObserver {
    private final ChannelItemDao channelItemDao;
    /**
     * The item as passed in. Each startPolling hands it to a new LiveItemPollTask, and database
     * updates replace the task's copy, not this one, so a restart begins from this item again.
     */
    private final LiveItem liveItem;
    /**
     * Holds both polling subscriptions. It is cleared on pause, disposed on stop, and replaced in
     * startPolling once disposed, since a disposed CompositeDisposable disposes anything later
     * added to it.
     */
    private io.reactivex.rxjava3.disposables.CompositeDisposable pollSubscription;
    /**
     * True from the end of startPolling until stopPolling; onPause leaves it set.
     */
    private boolean subscribed;
    private final HomeViewModel viewModel;

    public LiveItemObserver(LiveItem liveItem, ChannelItemDao channelItemDao, HomeViewModel viewModel) {
        Intrinsics.checkNotNullParameter(liveItem, "liveItem");
        Intrinsics.checkNotNullParameter(channelItemDao, "channelItemDao");
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        this.liveItem = liveItem;
        this.channelItemDao = channelItemDao;
        this.viewModel = viewModel;
        this.pollSubscription = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    }

    private final void resetViewModel() {
        this.viewModel.setCountdownVisible(false);
        this.viewModel.setRetryVisible(false);
    }

    /**
     * These static helpers adapt the Kotlin Function1 and Function2 objects to the RxJava lambdas
     * in startPolling, casting or unboxing each result to the type the operator expects.
     */
    private static final boolean testNotExpired(Function1 tmp0, Object o) {
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        return (Boolean) tmp0.invoke(o);
    }

    private static final boolean testNonEmpty(Function1 tmp0, Object o) {
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        return (Boolean) tmp0.invoke(o);
    }

    private static final LiveItem mapToFirst(Function1 tmp0, Object o) {
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        return (LiveItem) tmp0.invoke(o);
    }

    private static final boolean testSameStart(Function2 tmp0, Object o, Object o1) {
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        return (Boolean) tmp0.invoke(o, o1);
    }

    private static final void onNextItem(Function1 tmp0, Object o) {
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        tmp0.invoke(o);
    }

    private static final void onErrorItem(Function1 tmp0, Object o) {
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        tmp0.invoke(o);
    }

    /**
     * Returns the subscribed flag, so it stays true after onPause and turns false only in
     * stopPolling.
     */
    public final boolean isStarted() {
        return this.subscribed;
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        // Skips startPolling only when the composite is disposed while subscribed is still true.
        // After onPause (cleared, not disposed) or onStop (subscribed false) it starts again.
        if (!this.pollSubscription.isDisposed() || !this.subscribed) {
            startPolling();
        }
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    public final void startPolling() {
        // clear disposes and drops any earlier task and database subscription, so a second call
        // does not leave two tickers running; the composite itself stays usable unless stopPolling
        // disposed it.
        this.pollSubscription.clear();
        if (this.pollSubscription.isDisposed()) {
            this.pollSubscription = new io.reactivex.rxjava3.disposables.CompositeDisposable();
        }
        // A new task per call, so the attempts count restarts at zero.
        LiveItemPollTask pollTask = new LiveItemPollTask(this.liveItem, this.channelItemDao, this.viewModel);

        // Counts down once per second while the event has not started yet
        Observable ticks = Observable.interval(1L, TimeUnit.SECONDS);
        Function1 notExpired = new NotExpiredPredicate(pollTask);
        // subscribeWith returns the same task, which is also a Disposable. Subscribing triggers
        // its onStart, so the countdown is drawn at once rather than after the first tick. When
        // the predicate first fails on a tick, takeWhile completes and the task's onComplete
        // activates the item.
        LiveItemPollTask subscribedTask = (LiveItemPollTask) ticks.takeWhile(o -> testNotExpired(notExpired, o)).subscribeWith(pollTask);
        this.pollSubscription.add(subscribedTask);
        io.reactivex.rxjava3.disposables.CompositeDisposable compositeDisposable = this.pollSubscription;

        // Watches the stored live items matching this item's name, the id of its channel's parent
        // page and the id of its channel, all read through the relation targets.
        Observable observeLiveItemsSorted = this.channelItemDao.observeLiveItemsSorted(pollTask.getLiveItem().getName(), ((Page) ((Channel) pollTask.getLiveItem().getChannelRelation().getTarget()).getParentPage().getTarget()).getId(), ((Channel) pollTask.getLiveItem().getChannelRelation().getTarget()).getId());
        // Drops empty lists, so FirstItemMapper never receives one.
        Observable nonEmpty = observeLiveItemsSorted.filter(o -> testNonEmpty(NonEmptyListPredicate.INSTANCE, o));

        Observable mapped = nonEmpty.map(o -> mapToFirst(FirstItemMapper.INSTANCE, o));
        // An emission passes only when its start time differs from the previous one; the first
        // always passes. Edits to other fields that keep the same start time never reach the task.
        Observable distinctUntilChanged = mapped.distinctUntilChanged((oldItem, newItem) -> testSameStart(SameStartTimeChecker.INSTANCE, oldItem, newItem));

        Function1 itemUpdater = new LiveItemUpdater(pollTask);
        io.reactivex.rxjava3.functions.Consumer onNext = o -> onNextItem(itemUpdater, o);
        Function1 errorHandler = new SubscriptionErrorHandler(ErrorReporter.INSTANCE);
        // Errors on the database stream go to ErrorReporter.onSubscriptionError and end that
        // stream only; the ticker is a separate subscription and keeps running.
        compositeDisposable.add(distinctUntilChanged.subscribe(onNext, o -> onErrorItem(errorHandler, o)));
        this.subscribed = true;
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        // clear keeps the composite reusable and leaves subscribed and the view model as they are.
        this.pollSubscription.clear();
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        stopPolling();
    }

    public final void stopPolling() {
        // Disposing before the reset stops further ticks from showing the countdown again after
        // resetViewModel hides it.
        this.pollSubscription.dispose();
        resetViewModel();
        this.subscribed = false;
    }

    /**
     * Observer of the one-second ticks: each tick redraws the countdown and updates the retry
     * flag, and completion marks the item active in storage.
     */
    static final class LiveItemPollTask extends io.reactivex.rxjava3.observers.DisposableObserver {
        /**
         * Replaced by LiveItemUpdater when the database reports a new start time; the countdown
         * text, the takeWhile check and the completion lookup all read this field.
         */
        private LiveItem liveItem;
        private final ChannelItemDao channelItemDao;
        private final HomeViewModel viewModel;
        private final AtomicInteger attempts;

        public LiveItemPollTask(LiveItem liveItem, ChannelItemDao channelItemDao, HomeViewModel viewModel) {
            Intrinsics.checkNotNullParameter(liveItem, "liveItem");
            Intrinsics.checkNotNullParameter(channelItemDao, "channelItemDao");
            Intrinsics.checkNotNullParameter(viewModel, "viewModel");
            this.liveItem = liveItem;
            this.channelItemDao = channelItemDao;
            this.viewModel = viewModel;
            this.attempts = new AtomicInteger(0);
        }

        /**
         * Static accessor that lets the inner ItemMapper reach the DAO.
         */
        public static final ChannelItemDao getChannelItemDao(LiveItemPollTask liveItemPollTask) {
            return liveItemPollTask.channelItemDao;
        }

        private static final CompletableSource mapToResult(Function1 tmp0, Object o) {
            Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
            return (CompletableSource) tmp0.invoke(o);
        }

        private static final void acceptResult(Function1 tmp0, Object o) {
            Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
            tmp0.invoke(o);
        }

        private final void updateAttempts() {
            // Does nothing while the view model reports an active countdown. Otherwise each tick
            // adds one, and retry shows from the sixth counted tick on: counts 1 to 5 keep it
            // hidden, 6 shows it.
            if (this.viewModel.isCountdownActive()) {
                return;
            }
            this.viewModel.setRetryVisible(this.attempts.incrementAndGet() > 5);
        }

        private final void updateCountdown() {
            // Remaining time is the event start minus the current time from
            // ActionNotifier.toSeconds, floored at zero. A start of 1000 with a current value of
            // 990 gives 10, and a current value of 1003 gives 0 instead of a negative duration.
            String countdownText = TimeFormatKt.formatDurationPlain(Math.max(this.liveItem.getEventStart() - ActionNotifier.toSeconds(System.currentTimeMillis()), 0L));
            this.viewModel.setCountdownText(countdownText);
            this.viewModel.setVideoTitle(this.liveItem.getTitle());
            HomeViewModel homeViewModel = this.viewModel;
            VideoItem preEventVideo = this.liveItem.getPreEventVideo();
            // The subtitle is the pre-event video's headline, or null when the item has no
            // pre-event video.
            homeViewModel.setVideoSubtitle(preEventVideo != null ? preEventVideo.getHeadline() : null);
            this.viewModel.setCountdownVisible(true);
        }

        @Override
        protected void onStart() {
            // DisposableObserver calls this once on subscription, before any tick arrives.
            updateCountdown();
        }

        @Override
        public void onComplete() {
            // Reached when takeWhile sees the start time pass. Hides countdown and retry, then
            // looks the item up again by the same three keys, using the latest item set by
            // LiveItemUpdater.
            this.viewModel.setCountdownVisible(false);
            this.viewModel.setRetryVisible(false);
            Maybe maybeLiveItem = this.channelItemDao.findLiveItemById(this.liveItem.getName(), ((Page) ((Channel) this.liveItem.getChannelRelation().getTarget()).getParentPage().getTarget()).getId(), ((Channel) this.liveItem.getChannelRelation().getTarget()).getId());

            Function1 itemMapper = new ItemMapper();
            // The update runs on the computation scheduler. If the lookup finds nothing, the Maybe
            // completes empty and the mapper is never called.
            Completable completable = maybeLiveItem.flatMapCompletable(o -> mapToResult(itemMapper, o)).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.computation());

            Function1 errorLogHandler = ErrorLogHandler.INSTANCE;
            // Errors are reported and then swallowed by onErrorComplete. This subscription is not
            // added to the composite, so pause or stop does not cancel the write.
            completable.doOnError(o -> acceptResult(errorLogHandler, o)).onErrorComplete().subscribe();
        }

        @Override
        public void onNext(Object value) {
            // interval emits Long values; tick ignores the count.
            tick(((Number) value).longValue());
        }

        public final LiveItem getLiveItem() {
            return this.liveItem;
        }

        public void tick(long interval) {
            updateCountdown();
            updateAttempts();
        }

        public final void setLiveItem(LiveItem liveItem) {
            Intrinsics.checkNotNullParameter(liveItem, "<set-?>");
            this.liveItem = liveItem;
        }

        @Override
        public void onError(Throwable t) {
            // Ticker errors go to the same reporter as the database stream.
            Intrinsics.checkNotNullParameter(t, "e");
            ErrorReporter.INSTANCE.onSubscriptionError(t);
        }

        static final class ErrorLogHandler extends Lambda implements Function1 {
            public static final ErrorLogHandler INSTANCE = new ErrorLogHandler();

            ErrorLogHandler() {
                super(1);
            }

            public final void logError(Throwable error) {
                ErrorReporter instance = ErrorReporter.INSTANCE;
                Intrinsics.checkNotNullExpressionValue(error, "it");
                instance.onSubscriptionError(error);
            }

            @Override
            public Object invoke(Object obj) {
                logError((Throwable) obj);
                return Unit.INSTANCE;
            }
        }

        /**
         * Inner (non-static) so that invoke can capture the enclosing task; turns the found item
         * into a Completable that performs the write.
         */
        final class ItemMapper extends Lambda<CompletableSource> implements Function1<LiveItem, CompletableSource> {
            ItemMapper() {
                super(1);
            }

            // Marks a pending ("pre") live item as started and stores it
            private Unit update(LiveItem item, LiveItemPollTask pollTask) {
                Intrinsics.checkNotNullParameter(pollTask, "this$0");
                // Only a "pre" item changes. Any other status leaves the item untouched and writes
                // nothing, so a second run after activation does nothing.
                if (Intrinsics.areEqual(item.getEventStatus(), "pre")) {
                    item.setEventStatus("active");
                    ChannelItemDao channelItemDao = LiveItemPollTask.getChannelItemDao(pollTask);
                    Intrinsics.checkNotNullExpressionValue(item, "item");
                    channelItemDao.putLiveItem(item);
                }
                return Unit.INSTANCE;
            }

            @Override
            public final CompletableSource invoke(LiveItem item) {
                LiveItemPollTask pollTask = LiveItemPollTask.this;
                // fromCallable delays the status change until the Completable is subscribed, so it
                // runs on the computation scheduler chosen in onComplete.
                return Completable.fromCallable(() -> update(item, pollTask));
            }
        }
    }

    static final class FirstItemMapper extends Lambda implements Function1 {
        public static final FirstItemMapper INSTANCE = new FirstItemMapper();

        FirstItemMapper() {
            super(1);
        }

        public final LiveItem invoke(List<LiveItem> items) {
            Intrinsics.checkNotNullExpressionValue(items, "items");
            // first throws on an empty list, which the preceding filter rules out; the result is
            // whichever item the DAO's sort puts first.
            return (LiveItem) kotlin.collections.CollectionsKt.first(items);
        }

        @Override
        public Object invoke(Object liveItem) {
            // Bridge from the untyped Function1 call to the typed overload above.
            return invoke((List) liveItem);
        }
    }

    static final class NonEmptyListPredicate extends Lambda implements Function1 {
        public static final NonEmptyListPredicate INSTANCE = new NonEmptyListPredicate();

        NonEmptyListPredicate() {
            super(1);
        }

        public final Boolean invoke(List<LiveItem> it) {
            Intrinsics.checkNotNullExpressionValue(it, "it");
            return !it.isEmpty();
        }

        @Override
        public Object invoke(Object match) {
            return invoke((List) match);
        }
    }

    /**
     * Reads the task's current item on every tick, so a later start time from the database extends
     * the countdown: with a start of 1200 instead of 1000, ticks at current values 1000 to 1199
     * still pass.
     */
    static final class NotExpiredPredicate extends Lambda<Boolean> implements Function1<Long, Boolean> {
        final LiveItemPollTask task;

        NotExpiredPredicate(LiveItemPollTask task) {
            super(1);
            this.task = task;
        }

        @Override
        public final Boolean invoke(Long interval) {
            return ActionNotifier.toSeconds(System.currentTimeMillis()) < this.task.getLiveItem().getEventStart();
        }
    }

    static final class LiveItemUpdater extends Lambda implements Function1 {

        final LiveItemPollTask liveItemPollTask;

        LiveItemUpdater(LiveItemPollTask liveItemPollTask) {
            super(1);
            this.liveItemPollTask = liveItemPollTask;
        }

        /**
         * Swaps the task's item; the next tick redraws the countdown from it.
         */
        public final void applyItem(LiveItem liveItem) {
            LiveItemPollTask liveItemPollTask = this.liveItemPollTask;
            Intrinsics.checkNotNullExpressionValue(liveItem, "liveItem");
            liveItemPollTask.setLiveItem(liveItem);
        }

        @Override
        public Object invoke(Object liveItem) {
            applyItem((LiveItem) liveItem);
            return Unit.INSTANCE;
        }
    }

    /**
     * Bound method reference: the errorReporter passed in becomes the receiver, and handleError
     * forwards to its onSubscriptionError.
     */
    static final class SubscriptionErrorHandler extends FunctionReferenceImpl implements Function1 {
        SubscriptionErrorHandler(Object errorReporter) {
            super(1, errorReporter, ErrorReporter.class, "onSubscriptionError", "onSubscriptionError(Ljava/lang/Throwable;)V", 0);
        }

        public final void handleError(Throwable error) {
            Intrinsics.checkNotNullParameter(error, "p0");
            ((ErrorReporter) this.receiver).onSubscriptionError(error);
        }

        @Override
        public Object invoke(Object invoke) {
            handleError((Throwable) invoke);
            return Unit.INSTANCE;
        }
    }

    static final class SameStartTimeChecker extends Lambda<Boolean> implements Function2<LiveItem, LiveItem, Boolean> {
        public static final SameStartTimeChecker INSTANCE = new SameStartTimeChecker();

        SameStartTimeChecker() {
            super(2);
        }


        @Override
        public final Boolean invoke(LiveItem oldItem, LiveItem newItem) {
            // True for equal start values, which distinctUntilChanged treats as the same item and
            // drops.
            return oldItem.getEventStart() == newItem.getEventStart();
        }
    }
}
