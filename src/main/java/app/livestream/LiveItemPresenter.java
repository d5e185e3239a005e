/*
 * Drives a data-bound card for one live item. onStart looks the item up by asset, network and
 * station ids and copies its fields into bindable properties. It then either starts a sign-in
 * session, when the ItemFilter rejects the item, or subscribes to the sorted live-item stream. The
 * sign-in path shows a short code and QR code, and when the watcher succeeds AuthWatchCallback
 * moves on to that same stream. Each emission either refreshes the displayed fields or, once the
 * item is no longer upcoming, hands it to the item listener and marks the view loaded. All Rx work
 * shares one CompositeDisposable driven by the lifecycle callbacks.
 */
package app.livestream;

import android.text.format.DateFormat;
import android.text.format.DateUtils;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.Observable;

import kotlin.Unit;

import app.channel.items.RepositoryRegistry;

import com.renvivex.common.data.entities.page.items.LiveItem;

import io.reactivex.rxjava3.functions.Consumer;

import playback.filter.ItemFilter;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import app.time.ErrorReporter;
import app.time.ResourceRepository;

import data.request.ContentRequest;

import app.resources2.BindingIds;
import app.resources2.ResourceIds;

import app.settings.AppSettings;

import app.shortcode.SignInProvider;
import app.shortcode.SignInSession;

import signin.AuthStatusViewModel;

public final class LiveItemPresenter extends AuthStatusViewModel implements DefaultLifecycleObserver {

    private final ResourceRepository resourceRepository;
    private final RepositoryRegistry daoRegistry;
    private final SignInProvider shortCodeRequestor;
    private final ContentRequest shortCodeWatcher;
    private final ItemFilter restrictionInfo;
    private final AppSettings appSettings;

    private String title;
    private String shortCode;
    private String assetId;
    private String networkId;
    private String stationId;
    private String pageId;
    private String timeText;
    private String subtitle;
    private String qrCodeUrl;
    private String channelName;

    /**
     * Event start in milliseconds, as Date and DateUtils.isToday expect; both the day label and
     * the clock time are derived from it.
     */
    private long timestampMillis;

    private boolean isLoaded;
    private boolean isAuthenticated;

    /**
     * Optional; when null, a received live item still marks the view loaded but no one else is
     * told about it.
     */
    private Function1<? super LiveItem, Unit> itemListener;

    /**
     * At most one session is held here: requestShortCode cancels it before replacing it, and
     * onStop cancels it.
     */
    private SignInSession shortCodeRequest;
    /**
     * Not final because onStart swaps in a new composite after onDestroy has disposed this one.
     */
    private io.reactivex.rxjava3.disposables.CompositeDisposable disposables;

    public LiveItemPresenter(
            ResourceRepository resourceRepository,
            RepositoryRegistry daoRegistry,
            SignInProvider shortCodeRequestor,
            ContentRequest shortCodeWatcher,
            ItemFilter restrictionInfo,
            AppSettings appSettings
    ) {
        super();

        this.resourceRepository = resourceRepository;
        this.daoRegistry = daoRegistry;
        this.shortCodeRequestor = shortCodeRequestor;
        this.shortCodeWatcher = shortCodeWatcher;
        this.restrictionInfo = restrictionInfo;
        this.appSettings = appSettings;
        // The ids start empty, and onStart queries the DAO with whatever ids are set when it runs,
        // so a start before the setters run uses empty strings.
        this.networkId = "";
        this.assetId = "";
        this.stationId = "";
        this.pageId = "";
        this.disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
        this.title = "";
        this.subtitle = "";
        this.timeText = "";
        this.channelName = "";
        this.shortCode = "";
        this.qrCodeUrl = "";
    }

    // Today's events starting from 16:00 get a separate label from earlier ones.
    private final String formatDayLabel() {
        String day;
        Calendar currentDate = Calendar.getInstance();
        Date date = new Date();
        Calendar.getInstance().setTime(date);
        currentDate.setTime(new Date(timestampMillis));
        // Worked cases: a timestamp today at 15:59 has hour 15 and gets the today string, while
        // 16:00 gets tonight. A timestamp inside isTomorrow's window gets tomorrow. Anything else
        // falls back to the full weekday name in the default locale, for example Friday, with null
        // mapped to empty.
        if (DateUtils.isToday(timestampMillis) && currentDate.get(Calendar.HOUR_OF_DAY) < 16) {
            day = resourceRepository.getString(ResourceIds.today);
        } else if (DateUtils.isToday(timestampMillis) && currentDate.get(Calendar.HOUR_OF_DAY) >= 16) {
            day = resourceRepository.getString(ResourceIds.tonight);
        } else if (isTomorrow(timestampMillis)) {
            day = resourceRepository.getString(ResourceIds.tomorrow);
        } else {
            day = currentDate.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
            if (day == null) day = "";
        }
        return day;
    }

    private final String formatTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timestampMillis));
        // The h:mm a pattern gives a 12-hour clock, so 18:05 becomes 6:05 followed by the locale's
        // PM marker.
        return DateFormat.format("h:mm a", calendar.getTime()).toString();
    }

    private final String buildDateTimeLabel() {
        // Joins the day label, the literal " at " and the time, for example the tomorrow string
        // plus " at 9:30 AM"; the text is rebuilt on every read.
        return formatDayLabel() + " at " + formatTime();
    }

    public final String getTitle() {
        return title;
    }

    public final String getStationId() {
        return stationId;
    }

    public final String getTimeText() {
        return timeText;
    }

    public final boolean getIsLoaded() {
        return isLoaded;
    }

    public final String getPageId() {
        return pageId;
    }

    public final String getNetworkId() {
        return networkId;
    }

    public final String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public final ItemFilter getRestrictionInfo() {
        return restrictionInfo;
    }

    public final String getShortCode() {
        return shortCode;
    }

    public final String getLocalizedLabel() {
        // Fills the localized_label resource with the user agent from AppSettings, recomputing it
        // on each call.
        return resourceRepository.getFormattedString(ResourceIds.localized_label, appSettings.getUserAgent());
    }

    public final ContentRequest getShortCodeWatcher() {
        return shortCodeWatcher;
    }

    public final boolean getIsAuthenticated() {
        return isAuthenticated;
    }

    public final String getAssetId() {
        return assetId;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final String getDisplayDateTime() {
        return buildDateTimeLabel();
    }

    public final String getChannelName() {
        return channelName;
    }

    /**
     * When Intrinsics.areEqual holds for the old and new value, the notification is skipped, so repeated values
     * cause no rebind.
     */
    public final void setTitle(String value) {
        if (Intrinsics.areEqual(title, value)) return;
        title = value;
        notifyPropertyChanged(BindingIds.title);
    }

    /**
     * The id setters store the value without notifying any binding; onStart reads these ids to
     * look the item up.
     */
    public final void setStationId(String setValue) {
        stationId = setValue;
    }

    public final void setTimeText(String value) {
        if (Intrinsics.areEqual(timeText, value)) return;
        timeText = value;
        notifyPropertyChanged(BindingIds.timeText);
    }

    public final void setIsLoaded(boolean value) {
        if (isLoaded == value) return;
        isLoaded = value;
        notifyPropertyChanged(BindingIds.isLoaded);
    }

    /**
     * Replaces any earlier listener; onLiveItemLoaded invokes whichever one is set when an item
     * arrives.
     */
    public final void setItemListener(Function1<? super LiveItem, Unit> listener) {
        this.itemListener = listener;
    }

    public final void setNetworkId(String value) {
        networkId = value;
    }

    public final void setQrCodeUrl(String value) {
        if (Intrinsics.areEqual(qrCodeUrl, value)) return;
        qrCodeUrl = value;
        notifyPropertyChanged(BindingIds.qrCodeUrl);
    }

    public final void setShortCode(String value) {
        if (Intrinsics.areEqual(shortCode, value)) return;
        shortCode = value;
        notifyPropertyChanged(BindingIds.shortCode);
    }

    public final void setIsAuthenticated(boolean value) {
        if (isAuthenticated == value) return;
        isAuthenticated = value;
        notifyPropertyChanged(BindingIds.isAuthenticated);
    }

    public final void setAssetId(String value) {
        assetId = value;
    }

    public final void setSubtitle(String value) {
        if (Intrinsics.areEqual(subtitle, value)) return;
        subtitle = value;
        notifyPropertyChanged(BindingIds.subtitle);
    }

    public final void setChannelName(String value) {
        if (Intrinsics.areEqual(channelName, value)) return;
        channelName = value;
        notifyPropertyChanged(BindingIds.channelName);
    }

    private final boolean isTomorrow(long timestampMillis) {
        Calendar currentDate = Calendar.getInstance();
        // Moves the current date to 23:59:59 today in the default time zone, which marks the end
        // of today.
        currentDate.set(
                currentDate.get(Calendar.YEAR),
                currentDate.get(Calendar.MONTH),
                currentDate.get(Calendar.DAY_OF_MONTH),
                23, 59, 59
        );
        Date endOfTodayDate = currentDate.getTime();
        currentDate.add(Calendar.DAY_OF_YEAR, 1);
        Date endOfTomorrowDate = currentDate.getTime();
        // The window is exclusive at the end of today and inclusive at the end of tomorrow, so
        // tomorrow at 00:00:00 counts and exactly 23:59:59 today does not.
        return timestampMillis > endOfTodayDate.getTime() && timestampMillis <= endOfTomorrowDate.getTime();
    }

    private final void setTimestampMillis(long value) {
        if (this.timestampMillis == value) return;
        this.timestampMillis = value;
        // Notifies displayDateTime rather than a timestamp id, because getDisplayDateTime builds
        // its label from this value.
        notifyPropertyChanged(BindingIds.displayDateTime);
    }

    // Marks the view as loaded once the configured delay (in seconds) has passed.
    private final void scheduleDelayedRefresh() {
        Number lastUpdatedSeconds = appSettings.getLastUpdated();
        // Zero or negative means no delay is configured, so no timer is started. For example, 0
        // leaves isLoaded unchanged, while 30 sets it to true on the main thread 30 seconds later.
        if (lastUpdatedSeconds.longValue() <= 0L) {
            lastUpdatedSeconds = null;
        }
        if (lastUpdatedSeconds != null) {
            long seconds = lastUpdatedSeconds.longValue();
            // The timer lives in the shared composite, so clearing it in onPause or onStop cancels
            // a pending refresh.
            disposables.add(
                    io.reactivex.rxjava3.core.Completable.timer(seconds, TimeUnit.SECONDS)
                            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(() -> setIsLoaded(true))
            );
        }
    }

    private final void requestShortCode(LiveItem liveItem) {
        SignInSession currentRequest = shortCodeRequest;
        // Cancelling first means the previous session is told to stop before the new one, built
        // from the item's tags, replaces it.
        if (currentRequest != null) currentRequest.cancel();
        shortCodeRequest = shortCodeRequestor.createSession(liveItem.getTags());
        SignInSession shortCodeRequest = this.shortCodeRequest;
        shortCodeRequest.start(new SignInSession.SignInSessionListener() {
            @Override
            public void onShortCode(String shortCode) {
                setShortCode(shortCode);
                // Every short code received starts a watch with the item's tags; on success
                // AuthWatchCallback clears isAuthenticated and subscribes to the live-item stream.
                shortCodeWatcher.fetch(shortCode, liveItem.getTags(), new AuthWatchCallback(LiveItemPresenter.this));
            }

            @Override
            public void onQrCode(String qrCode) {
                setQrCodeUrl(qrCode);
            }

            @Override
            public void onQrError(Throwable error) {
                // QR and short-code errors are only logged, so the view keeps whatever QR URL or
                // short code it already had.
                timber.log.Timber.Forest.w(error, "An error occured while trying to retrieve a qr code");
            }

            @Override
            public void onShortCodeError(Throwable error) {
                timber.log.Timber.Forest.w(error, "An error occured while trying to retrieve a short code");
            }
        });
    }

    private final void onLiveItemLoaded(LiveItem liveItem) {
        Function1<? super LiveItem, Unit> listener = itemListener;
        if (listener != null) {
            listener.invoke(liveItem);
        }
        // isLoaded becomes true after the listener runs, whether or not a listener is set.
        setIsLoaded(true);
    }

    private final void loadLiveItems(String networkId, String stationId, String assetId) {
        io.reactivex.rxjava3.disposables.CompositeDisposable compositeDisposable = disposables;
        final Function1<LiveItem, Unit> onItem = new Function1<LiveItem, Unit>() {
            @Override
            public Unit invoke(LiveItem liveItem) {
                timber.log.Timber.Forest.d("live item received: " + liveItem.getTitle() + ", " + liveItem.getName());
                // While the item is still upcoming, each emission only refreshes the displayed
                // fields; once an emission is no longer upcoming, it goes to the listener and
                // marks the view loaded.
                if (!liveItem.isUpcoming()) {
                    LiveItemPresenter.presentLiveItem(LiveItemPresenter.this, liveItem);
                } else {
                    applyLiveItem(liveItem);
                }
                return Unit.INSTANCE;
            }
        };
        Consumer onNext = value -> onItem.invoke((LiveItem) value);
        // Stream errors go to ErrorReporter.onSubscriptionError; an error also ends this
        // subscription.
        final Function1 errorRelay = new LiveItemErrorRelay(ErrorReporter.INSTANCE);
        Consumer onError = value -> errorRelay.invoke(value);

        Observable observable = daoRegistry.getChannelItemDao()
                .observeLiveItemsSorted(assetId, networkId, stationId)
                .distinctUntilChanged()
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .filter(items -> NonEmptyListPredicate.INSTANCE.invoke((List<LiveItem>) items))
                .map(items -> FirstItemSelector.INSTANCE.invoke((List<LiveItem>) items));
        // Added to the shared composite, so clearing it in onPause or onStop ends this stream.
        compositeDisposable.add(observable.subscribe(onNext, onError));
    }

    private final void applyLiveItem(LiveItem liveItem) {
        // Copies item fields into bound properties: headline to subtitle, network logo to
        // channelName, description to timeText and upcoming-event image to title. Each setter
        // notifies only when the value actually changes.
        setSubtitle(liveItem.getHeadline());
        setChannelName(liveItem.getNetworkLogo());
        setTimeText(liveItem.getDescription());
        setTitle(liveItem.getUpcomingEventImage());
        // eventStart is in seconds and is converted to milliseconds; for example, 90 becomes
        // 90,000.
        setTimestampMillis(TimeUnit.SECONDS.toMillis(liveItem.getEventStart()));
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // A disposed composite rejects later additions by disposing them at once, which is why
        // onStart creates a fresh composite when it finds this one disposed.
        disposables.dispose();
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        // clear cancels the lookup, the stream and the refresh timer but leaves the composite
        // usable for later additions.
        disposables.clear();
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        // Only the delayed refresh timer is started here; the lookup and stream are begun in
        // onStart.
        scheduleDelayedRefresh();
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        // A new composite is needed only after onDestroy, because clear in onPause or onStop
        // leaves the composite usable.
        if (disposables.isDisposed()) {
            disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
        }
        io.reactivex.rxjava3.disposables.CompositeDisposable compositeDisposable = disposables;
        io.reactivex.rxjava3.core.Maybe single = daoRegistry.getChannelItemDao()
                .findLiveItemById(assetId, networkId, stationId)
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
        final Function1<LiveItem, Unit> onItem = new Function1<LiveItem, Unit>() {
            @Override
            public Unit invoke(LiveItem liveItem) {
                applyLiveItem(liveItem);
                // If the ItemFilter rejects the item, sign-in is needed: isAuthenticated is set to
                // true and a short code is requested. Accepted items go straight to the live-item
                // stream with isAuthenticated set to false.
                if (!restrictionInfo.accepts(liveItem)) {
                    setIsAuthenticated(true);
                    requestShortCode(liveItem);
                } else {
                    setIsAuthenticated(false);
                    requestAuthAndLoad(LiveItemPresenter.this, networkId, stationId, assetId);
                }
                return Unit.INSTANCE;
            }
        };
        Consumer onSuccess = value -> onItem.invoke((LiveItem) value);
        // Lookup errors are passed to ErrorReporter.onSubscriptionError.
        final Function1 errorRelay = new SubscriptionErrorRelay(ErrorReporter.INSTANCE);
        Consumer onError = value -> errorRelay.invoke(value);
        compositeDisposable.add(single.subscribe(onSuccess, onError));
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        SignInSession signInSession = shortCodeRequest;
        // Stops the sign-in session and the watcher as well as the Rx subscriptions, so nothing
        // from the short-code flow stays subscribed while stopped.
        if (signInSession != null) signInSession.cancel();
        shortCodeWatcher.cancel();
        disposables.clear();
    }

    /**
     * These static entry points forward to private methods for AuthWatchCallback and the anonymous
     * callbacks; requestAuthAndLoad only subscribes to the stream and makes no auth request
     * itself.
     */
    public static final void applyItem(LiveItemPresenter presenter, LiveItem liveItem) {
        presenter.applyLiveItem(liveItem);
    }

    public static final void requestQrCode(LiveItemPresenter presenter, LiveItem liveItem) {
        presenter.requestShortCode(liveItem);
    }

    public static final void requestAuthAndLoad(LiveItemPresenter presenter, String networkId, String stationId, String assetId) {
        presenter.loadLiveItems(networkId, stationId, assetId);
    }

    public static final void presentLiveItem(LiveItemPresenter presenter, LiveItem liveItem) {
        presenter.onLiveItemLoaded(liveItem);
    }
}
