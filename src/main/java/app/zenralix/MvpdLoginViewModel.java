/*
 * Backs a provider account screen. On resume it fills a bindable status text for the selected
 * provider. startLogin runs one of two server calls; when a call succeeds, or fails with an
 * unauthorized HTTP code, it clears the matching stored credentials, records an analytics sign-out
 * and invokes onComplete. The provider name picks the branch: "paramountplus" uses the access
 * token store and access API, and "adobe" uses the pass store, a loaded key pair and the pass API.
 * Rx work runs on the IO scheduler and delivers on the main thread, tracked in one
 * CompositeDisposable that onPause clears, onDestroy disposes and onStart replaces.
 */
package app.zenralix;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Single;

import kotlin.Unit;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import com.renvivex.sports.accessclient.service.response.AccessResponse;
import com.renvivex.sports.mudbrick.pass.service.response.Mvpd;
import com.renvivex.sports.mudbrick.pass.service.response.MvpdConfigsResponse;
import com.renvivex.sports.mudbrick.pass.service.response.Mvpds;
import com.renvivex.sports.mudbrick.pass.service.response.Requestor;

import app.channel.items.RepositoryRegistry;

import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

import app.auth2.NetworkConfig;
import app.auth2.PartsLoader;

import app.time.ErrorReporter;
import app.time.HttpCodes;
import app.time.ResourceRepository;

import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import keys.KeyPair;
import keys.KeyPairSource;

import mvpd.MvpdAuthStore;
import mvpd.MvpdKeyProvider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.access.AccessApiClient;
import passapi.PassApiClient;
import auth.AuthTokenStore;
import app.settings.AppSettings;
import analytics.tracking.AnalyticsTracker;
import app.resources2.BindingIds;
import app.resources2.ResourceIds;

import retry.RetryWithBackoff;

import retrofit2.HttpException;

import signin.AuthStatusViewModel;


public final class MvpdLoginViewModel extends AuthStatusViewModel implements DefaultLifecycleObserver {
    private final AccessApiClient accessApiClient;
    private final AppSettings appSettings;
    private final RepositoryRegistry daoRegistry;
    private final KeyPairSource keyRing;
    private final PassApiClient passApiClient;
    private final AuthTokenStore accessSettings;
    private final MvpdAuthStore passSettings;
    private final AnalyticsTracker analyticsTracker;
    /**
     * Selects the branch in startLogin and updateMvpdStatus. It stays empty until setProviderName
     * is called, and in that state startLogin only logs while onResume fetches MVPD configs.
     */
    private String providerName;
    /**
     * Bound value that is changed only through setStatusText, so data-binding observers are
     * notified of each change.
     */
    private String statusText;
    /**
     * Not final because onStart replaces it after onDestroy has disposed it; a disposed
     * CompositeDisposable immediately disposes anything added to it later.
     */
    private CompositeDisposable disposables;
    private final ResourceRepository resourceRepository;
    private Function0<Unit> onComplete;
    private Function0<Unit> onCancel;
    /**
     * Becomes true once some status text is shown. onResume fetches status only while this is
     * false.
     */
    private boolean isActive;
    /**
     * Read by onResume when already active, to decide whether to restart the refresh timer.
     */
    private boolean pendingRefresh;
    /**
     * The current refresh timer. scheduleRefresh disposes it before starting a new one, so at most
     * one timer is pending.
     */
    private Disposable refreshTimer;
    private Function0<Unit> onRefreshTick;

    public MvpdLoginViewModel(
            RepositoryRegistry daoRegistry,
            KeyPairSource keyRing,
            ResourceRepository resourceRepository,
            AccessApiClient accessApiClient,
            PassApiClient passApiClient,
            AuthTokenStore accessSettings,
            MvpdAuthStore passSettings,
            AppSettings appSettings,
            AnalyticsTracker analyticsTracker) {
        // Fails fast with the parameter name instead of failing later inside an Rx callback.
        Intrinsics.checkNotNullParameter(daoRegistry, "daoRegistry");
        Intrinsics.checkNotNullParameter(keyRing, "keyRing");
        Intrinsics.checkNotNullParameter(resourceRepository, "resourceRepository");
        Intrinsics.checkNotNullParameter(accessApiClient, "accessApiClient");
        Intrinsics.checkNotNullParameter(passApiClient, "passApiClient");
        Intrinsics.checkNotNullParameter(accessSettings, "accessSettings");
        Intrinsics.checkNotNullParameter(passSettings, "passSettings");
        Intrinsics.checkNotNullParameter(appSettings, "appSettings");
        Intrinsics.checkNotNullParameter(analyticsTracker, "analyticsTracker");

        this.daoRegistry = daoRegistry;
        this.keyRing = keyRing;
        this.resourceRepository = resourceRepository;
        this.accessApiClient = accessApiClient;
        this.passApiClient = passApiClient;
        this.accessSettings = accessSettings;
        this.passSettings = passSettings;
        this.appSettings = appSettings;
        this.analyticsTracker = analyticsTracker;
        // Starts as empty strings rather than null, so the areEqual comparisons and the
        // setStatusText check need no null handling.
        this.providerName = "";
        this.statusText = "";
        this.disposables = new CompositeDisposable();
        // The callbacks are no-op singletons until the host installs real ones, so invoking them
        // before setup is harmless.
        this.onComplete = EmptyCallbackB.INSTANCE;
        this.onCancel = EmptyCallbackA.INSTANCE;
        this.onRefreshTick = EmptyCallbackC.INSTANCE;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception propagates unchanged.
        // The declared return type lets callers write throw sneakyThrow(...) to satisfy flow
        // analysis.
        throw (T) thrown;
    }

    private final void loginWithAccessToken() {
        String token = accessSettings.getAccessToken();

        // With no token there is nothing to send, so local credentials are cleared and onComplete
        // runs synchronously on the calling thread.
        if (token == null) {
            accessSettings.clearCredentials();
            onComplete.invoke();
            return;
        }

        CompositeDisposable disposables = this.disposables;
        // The request runs on the IO scheduler, and its result is delivered on the main thread
        // because the handlers touch bound state and callbacks.
        Single<AccessResponse> single = accessApiClient.requestAccess(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        Function1<AccessResponse, Unit> onSuccess = new SuccessHandler();
        Consumer<AccessResponse> successConsumer = (v) -> onSuccess.invoke(v);

        Function1<Throwable, Unit> onError = new ErrorHandler();
        Consumer<Throwable> errorConsumer = (v) -> onError.invoke(v);

        Disposable disposable = single.subscribe(successConsumer, errorConsumer);

        // Tracked so that onPause or onDestroy cancels an in-flight request, after which neither
        // handler runs.
        disposables.add(disposable);
    }

    private final class SuccessHandler extends Lambda implements Function1 {
        SuccessHandler() {
            super(1);
        }

        public final void handle(AccessResponse response) {
            // areEqual with true treats a null or false success as not done: nothing is cleared
            // and no callback is invoked.
            if (Intrinsics.areEqual(response.getSuccess(), true)) {
                accessSettings.clearCredentials();
                analyticsTracker.trackAccessSignOut();
                onComplete.invoke();
            }
        }

        @Override
        public Object invoke(Object o) {
            handle((AccessResponse) o);
            return Unit.INSTANCE;
        }
    }

    private final class ErrorHandler extends Lambda implements Function1 {
        ErrorHandler() {
            super(1);
        }

        public final void handle(Throwable throwable) {
            // Only an HTTP error whose code HttpCodes treats as unauthorized ends the session
            // locally; other errors leave the stored credentials in place.
            if (throwable instanceof HttpException && HttpCodes.isUnauthorized(((HttpException) throwable).code())) {
                accessSettings.clearCredentials();
                analyticsTracker.trackAccessSignOut();
                onComplete.invoke();
            }

            // Every error is reported, including the unauthorized case that has just completed.
            ErrorReporter.INSTANCE.onSubscriptionError(throwable);
        }

        @Override
        public Object invoke(Object o) {
            handle((Throwable) o);
            return Unit.INSTANCE;
        }
    }

    private final void loginAdobePass() {
        CompositeDisposable compositeDisposable = this.disposables;
        // Starts from a config built on the pass store with an empty string, then flatMaps it
        // through a PartsLoader built from the registry and key source.
        Single<NetworkConfig> single = Single.just(new NetworkConfig(passSettings, ""))
                .flatMap(new PartsLoader(daoRegistry, keyRing));

        // Runs on the IO thread inside flatMapCompletable. The key provider must be set on the
        // pass client before fetchPassStatus, so the fetch uses the loaded keys.
        Function1<NetworkConfig, CompletableSource> fetch = (config) -> {
            MvpdKeyProvider creds;
            KeyPair key = config.getCallback();

            // A missing key pair is thrown as a checked Exception through sneakyThrow, and Rx
            // routes it to AdobeOnError. Because it is not an HttpException, it is only reported.
            if (key == null) {
                throw MvpdLoginViewModel.<RuntimeException>sneakyThrow(new Exception("Missing keys"));
            } else {
                creds = new MvpdKeyProvider(key);
            }

            passApiClient.setKeyProvider(creds);
            return passApiClient.fetchPassStatus();
        };

        Completable completable = single.flatMapCompletable(config -> fetch.invoke(config))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // This local is also named onComplete, so this.onComplete is needed to reach the callback
        // field.
        Action onComplete = () -> {
            passSettings.clear();
            analyticsTracker.trackMvpdSignOut();
            this.onComplete.invoke();
        };

        Function1<Throwable, Unit> onError = new AdobeOnError();
        Consumer<Throwable> errorConsumer = (v) -> onError.invoke(v);

        Disposable disposable = completable.subscribe(onComplete, errorConsumer);

        compositeDisposable.add(disposable);
    }

    private final class AdobeOnError extends Lambda implements Function1 {
        AdobeOnError() {
            super(1);
        }

        public final void handle(Throwable throwable) {
            // This is the same unauthorized rule as the access-token branch, but it clears the
            // pass store and records an MVPD sign-out.
            if (throwable instanceof HttpException && HttpCodes.isUnauthorized(((HttpException) throwable).code())) {
                passSettings.clear();
                analyticsTracker.trackMvpdSignOut();
                onComplete.invoke();
            }

            ErrorReporter.INSTANCE.onSubscriptionError(throwable);
        }

        @Override
        public Object invoke(Object o) {
            handle((Throwable) o);
            return Unit.INSTANCE;
        }
    }

    private final void showAccessPlanStatus() {
        // Fills the access_status string with the stored plan name. Setting active afterwards
        // makes later resumes skip the status fetch.
        setStatusText(resourceRepository.getString(
                ResourceIds.access_status,
                accessSettings.getPlanName()));
        setActive(true);
        analyticsTracker.flushEvents();
    }

    private final void updateMvpdStatus() {
        // Any other name, including the empty default, goes to the MVPD config fetch.
        if (Intrinsics.areEqual(providerName, "paramountplus")) {
            showAccessPlanStatus();
        } else {
            fetchMvpdStatus();
        }
    }

    private final void fetchMvpdStatus() {
        CompositeDisposable compositeDisposable = this.disposables;
        // Failed config requests pass through RetryWithBackoff before any error reaches
        // MvpdErrorHandler.
        Single<MvpdConfigsResponse> single = passApiClient.fetchMvpdConfigs()
                .retryWhen(new RetryWithBackoff(2, 1L, TimeUnit.SECONDS));

        Function1<MvpdConfigsResponse, Mvpd> transform = new TransformToMvpdRef();
        // The mapping to a single Mvpd also runs on the IO scheduler, because subscribeOn applies
        // to the whole upstream chain.
        Single<Mvpd> mapped = single.map(response -> transform.invoke(response))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        Function1<Mvpd, Unit> onSuccess = new MvpdSuccessHandler();
        Consumer<Mvpd> onMvpdSuccess = (v) -> onSuccess.invoke(v);

        Function1<Throwable, Unit> onError = new MvpdErrorHandler();
        Consumer<Throwable> onMvpdError = (v) -> onError.invoke(v);

        Disposable disposable = mapped.subscribe(onMvpdSuccess, onMvpdError);

        compositeDisposable.add(disposable);
    }

    /**
     * Picks the first Mvpd entry whose id equals the stored provider id and whose display name is
     * non-empty. If there is none, it returns an empty Mvpd instead of failing.
     */
    private final class TransformToMvpdRef extends Lambda<Mvpd> implements Function1<MvpdConfigsResponse, Mvpd> {
        TransformToMvpdRef() {
            super(1);
        }

        @Override
        public Mvpd invoke(MvpdConfigsResponse response) {
            // A null requestor, mvpds or list falls through to the empty Mvpd, which
            // MvpdSuccessHandler shows as the unnamed provider status.
            Requestor requestor = response.getRequestor();
            Mvpd mvpd = null;
            if (requestor != null) {
                Mvpds mvpds = requestor.getMvpds();
                if (mvpds != null) {
                    List<Mvpd> mvpdList = mvpds.getMvpd();
                    if (mvpdList != null) {
                        // First provider whose id matches the stored one and has a non-empty display name
                        for (Mvpd element : mvpdList) {
                            String displayName = null;
                            Mvpd.StringValue sv = element.getId();
                            // areEqual means a null entry id matches only when the stored provider
                            // id is also null.
                            boolean providerMatch = Intrinsics.areEqual(sv != null ? sv.getValue() : null, passSettings.getProviderId());
                            boolean accepted;
                            if (providerMatch) {
                                Mvpd.StringValue name = element.getDisplayName();
                                if (name != null) {
                                    displayName = name.getValue();
                                }
                                // A matching entry with a null or empty name is skipped, and the
                                // search continues. For example, with stored id "x" and entries
                                // {x, ""} then {x, "Foo"}, the second entry is chosen.
                                accepted = displayName != null && displayName.length() != 0;
                            } else {
                                accepted = false;
                            }

                            if (accepted) {
                                mvpd = element;
                                break;
                            }
                        }

                        if (mvpd != null) {
                            return mvpd;
                        }
                    }
                }
            }

            return new Mvpd();
        }
    }

    private final class MvpdSuccessHandler extends Lambda implements Function1 {
        MvpdSuccessHandler() {
            super(1);
        }

        public final void handle(Mvpd result) {
            // A null name is normalised to empty so that one length check chooses the string. The
            // empty Mvpd from TransformToMvpdRef yields provider_status, while a name such as
            // "Foo" yields provider_status_with_name filled with "Foo".
            Mvpd.StringValue nameObj = result.getDisplayName();
            String name = nameObj != null ? nameObj.getValue() : null;

            if (name == null) {
                name = "";
            }

            String status;
            if (name.length() == 0) {
                status = resourceRepository.getString(ResourceIds.provider_status);
            } else {
                status = resourceRepository.getString(
                        ResourceIds.provider_status_with_name,
                        name);
            }

            setStatusText(status);
            // Marking the screen active stops the next onResume from fetching again.
            setActive(true);
            analyticsTracker.resetTracking();
        }

        @Override
        public Object invoke(Object o) {
            handle((Mvpd) o);
            return Unit.INSTANCE;
        }
    }

    private final class MvpdErrorHandler extends Lambda implements Function1 {
        MvpdErrorHandler() {
            super(1);
        }

        public final void handle(Throwable throwable) {
            // Once retries are exhausted, the screen still shows the generic provider status and
            // becomes active, so it is not left blank; the error is reported as well.
            setStatusText(resourceRepository.getString(ResourceIds.provider_status));
            setActive(true);
            analyticsTracker.resetTracking();

            ErrorReporter.INSTANCE.onSubscriptionError(throwable);
        }

        @Override
        public Object invoke(Object o) {
            handle((Throwable) o);
            return Unit.INSTANCE;
        }
    }

    private final void scheduleRefresh() {
        // Disposing the previous timer first keeps repeated calls from stacking several pending
        // ticks.
        Disposable previous = refreshTimer;
        if (previous != null) {
            previous.dispose();
        }

        // The delay in seconds comes from appSettings.getLastUpdated(); for example, a value of 30
        // fires onRefreshTick 30 seconds later on the main thread.
        Completable completable = Completable.timer(
                appSettings.getLastUpdated(),
                TimeUnit.SECONDS
        );

        Action onTimer = () -> onRefreshTick.invoke();

        Function1<Throwable, Unit> onError = new OnSubscriptionErrorRef(ErrorReporter.INSTANCE);
        Consumer<Throwable> errorConsumer = (v) -> onError.invoke(v);

        Disposable disposable = completable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onTimer, errorConsumer);

        // Kept both in the field, so it can be replaced, and in the composite, so onPause and
        // onDestroy also cancel it.
        this.refreshTimer = disposable;
        disposables.add(disposable);
    }

    public final void cancel() {
        // Only forwards to onCancel and disposes no subscription.
        onCancel.invoke();
    }

    /**
     * Read-only accessors for injected collaborators, the current onComplete callback and the
     * status text.
     */
    public final AuthTokenStore getAccessSettings() {
        return this.accessSettings;
    }

    public final AnalyticsTracker getAnalyticsTracker() {
        return this.analyticsTracker;
    }

    public final Function0<Unit> getOnComplete() {
        return this.onComplete;
    }

    public final String getStatusText() {
        return this.statusText;
    }

    public final PassApiClient getPassApiClient() {
        return this.passApiClient;
    }

    public final MvpdAuthStore getPassSettings() {
        return this.passSettings;
    }

    public final ResourceRepository getResourceRepository() {
        return this.resourceRepository;
    }

    public final void startLogin() {
        String provider = this.providerName;
        if (Intrinsics.areEqual(provider, "paramountplus")) {
            loginWithAccessToken();
        } else if (Intrinsics.areEqual(provider, "adobe")) {
            loginAdobePass();
        } else {
            // Unknown names, including the empty default, are only logged at debug level; no
            // request is made and no callback fires.
            timber.log.Timber.Forest.d("Unknown provider: %s", providerName);
        }
    }

    public final void setOnCancel(Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "<set-?>");
        this.onCancel = callback;
    }

    public final void setOnComplete(Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "<set-?>");
        this.onComplete = callback;
    }

    public final void setStatusText(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        if (Intrinsics.areEqual(this.statusText, value)) return;

        this.statusText = value;
        notifyPropertyChanged(BindingIds.statusText);
    }

    /**
     * Read by both onResume and startLogin, so it must be set before they run to choose the
     * intended branch.
     */
    public final void setProviderName(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.providerName = value;
    }

    public final void setActive(boolean value) {
        // Equal values are ignored, so bindings are notified only on a real change.
        if (this.isActive == value) return;

        this.isActive = value;
        notifyPropertyChanged(BindingIds.active);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        // An inactive screen fetches its status on every resume until a handler marks it active;
        // once active, only a pending refresh restarts the timer.
        if (isActive) {
            if (pendingRefresh) {
                scheduleRefresh();
            }
        } else {
            updateMvpdStatus();
        }
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        // Delegates to the interface default and adds no work; onStop does the same.
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        // clear disposes the current subscriptions but leaves the composite usable, so later calls
        // can add new ones.
        disposables.clear();
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        // After dispose, the composite disposes anything added to it, which is why onStart checks
        // isDisposed and replaces it.
        disposables.dispose();
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        if (disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
    }

    @Override
    public void onStop(LifecycleOwner lifecycleOwner) {
        DefaultLifecycleObserver.super.onStop(lifecycleOwner);
    }
}
