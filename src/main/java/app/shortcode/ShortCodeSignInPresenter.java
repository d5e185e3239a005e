/*
 * Signs a device in by polling a short code's status and, once the status shows an entitlement,
 * running the matching provider's authentication. fetch swaps in a new ShortCodePoller for the
 * given code, providers and callback, and cancel stops the current one. On each timer tick the
 * poller asks the video service for the code's status and turns the response into a
 * Single<Boolean> from either the access-API token flow or the pass-API flow. A true result
 * reports success and stops the poller. Both flows write into the shared token and MVPD stores,
 * and the pass flow also installs a key provider on the shared pass client.
 */
package app.shortcode;

import app.access.AccessApiClient;
import auth.AuthTokenStore;
import authorization.ParamountFirstComparator;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import kotlin.Unit;
import io.reactivex.rxjava3.disposables.Disposable;
import kotlin.collections.CollectionsKt;
import com.renvivex.common.dto.code.ShortCodeStatusResponse;
import com.renvivex.sports.accessclient.service.response.AccessResponse;
import com.renvivex.sports.accessclient.service.response.UserResponse;
import com.renvivex.sports.mudbrick.pass.service.response.PassApiResponse;
import app.channel.items.RepositoryRegistry;
import io.reactivex.rxjava3.functions.Consumer;
import keys.KeyPair;
import keys.KeyPairSource;
import mvpd.MvpdAuthStore;
import mvpd.MvpdKeyProvider;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import passapi.PassApiClient;
import app.auth2.NetworkConfig;
import app.auth2.PartsLoader;
import polling.BasePoller;
import data.request.ContentRequest;
import app.time.ActionNotifier;
import app.time.ErrorReporter;
import app.config2.VmsService;
import kotlin.text.StringsKt;
import java.util.List;

/**
 * implements [ContentRequest] to make requests to the provided Apis Providers support: AllAccess, Adobe etc.
 * <p>
 *    Each new call to [fetch] will cancel existing auth request flows
 */
public final class ShortCodeSignInPresenter extends ContentRequest {

    @NotNull
    private final VmsService videoApiClient;

    @NotNull
    private final AccessApiClient accessApiClient;

    @NotNull
    private final PassApiClient passApiClient;

    @NotNull
    private final AuthTokenStore accessSettings;

    @NotNull
    private final MvpdAuthStore passSettings;

    @NotNull
    private final RepositoryRegistry daoRegistry;

    @NotNull
    private final KeyPairSource keyRing;

    /**
     * The only poller this presenter tracks; fetch replaces it, while cancel stops it but leaves
     * the reference set.
     */
    @Nullable
    private ShortCodePoller poller;

    public ShortCodeSignInPresenter(
            @NotNull VmsService videoApiClient,
            @NotNull AccessApiClient accessApiClient,
            @NotNull PassApiClient passApiClient,
            @NotNull AuthTokenStore accessSettings,
            @NotNull MvpdAuthStore passSettings,
            @NotNull RepositoryRegistry daoRegistry,
            @NotNull KeyPairSource keyRing
    ) {
        super();
        Intrinsics.checkNotNullParameter(videoApiClient, "videoApiClient");
        Intrinsics.checkNotNullParameter(accessApiClient, "accessApiClient");
        Intrinsics.checkNotNullParameter(passApiClient, "passApiClient");
        Intrinsics.checkNotNullParameter(accessSettings, "accessSettings");
        Intrinsics.checkNotNullParameter(passSettings, "passSettings");
        Intrinsics.checkNotNullParameter(daoRegistry, "daoRegistry");
        Intrinsics.checkNotNullParameter(keyRing, "keyRing");
        this.videoApiClient = videoApiClient;
        this.accessApiClient = accessApiClient;
        this.passApiClient = passApiClient;
        this.accessSettings = accessSettings;
        this.passSettings = passSettings;
        this.daoRegistry = daoRegistry;
        this.keyRing = keyRing;
    }

    /**
     * Rethrows any throwable without wrapping it, also checked exceptions.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the throwable leaves unchanged whether it is
        // checked or not. The RuntimeException return type lets callers write throw rethrow(th) to
        // satisfy the compiler, although nothing is ever returned.
        throw (T) thrown;
    }

    @Override

    public void fetch(@NotNull String shortCode, @NotNull List<String> providers, @NotNull RequestCallback listener) {
        Intrinsics.checkNotNullParameter(shortCode, "shortCode");
        Intrinsics.checkNotNullParameter(providers, "providers");
        Intrinsics.checkNotNullParameter(listener, "listener");
        // Stopping the previous poller before the field is overwritten keeps the presenter from
        // losing the only reference by which that poller could be stopped.
        if (this.poller != null) {
            // stop the existing poller
            ShortCodePoller shortCodePoller = this.poller;
            if (shortCodePoller != null) {
                shortCodePoller.stop();
            }
        }
        ShortCodePoller poller = new ShortCodePoller(shortCode, providers, listener);
        this.poller = poller;
        poller.start();
    }

    @Override

    public void cancel() {
        // The reference is kept, so a later fetch calls stop on this same poller again before
        // replacing it.
        ShortCodePoller shortCodePoller = this.poller;
        if (shortCodePoller != null) {
            shortCodePoller.stop();
        }
    }

    /**
     * Poller that polls the status of the short code and authenticates with the matching providers
     *
     * @property shortCode short code whose status is polled from the VMS service
     * @property providers list of MVPD providers to possibly authN
     * @property listener implement [RequestCallback] to get triggered when authN success/failure
     */
    public final class ShortCodePoller extends BasePoller {

        @NotNull
        private final ContentRequest.RequestCallback listener;

        @NotNull
        private final String shortCode;

        /**
         * Holds the same providers reordered by the comparator. The status check walks this order,
         * and a later match replaces an earlier one, so the last matching provider in this order
         * decides what is emitted.
         */
        @NotNull
        private final List<String> orderedProviders;

        @NotNull
        private final List<String> providers;

        public ShortCodePoller(@NotNull String shortCode, @NotNull List<String> providers, @NotNull ContentRequest.RequestCallback listener) {
            super(10L);
            Intrinsics.checkNotNullParameter(shortCode, "shortCode");
            Intrinsics.checkNotNullParameter(providers, "providers");
            Intrinsics.checkNotNullParameter(listener, "listener");
            this.shortCode = shortCode;
            this.providers = providers;
            this.listener = listener;

            // sortedWith returns a new list, so the caller's list keeps its own order in
            // providers.
            this.orderedProviders = CollectionsKt.sortedWith(
                    (Iterable) this.providers,
                    new ParamountFirstComparator()
            );
        }

        /**
         * Loads a key pair, installs it on the pass client, authenticates, and stores the returned
         * MVPD id. Any failure along the way, including a missing key pair, is logged and becomes
         * false rather than an error.
         */
        private Single<Boolean> callAdobeAuth() {
            // The NetworkConfig starts with the pass store and an empty string and is handed to
            // PartsLoader, whose result is read below as a NetworkConfig.
            Single keysLoader = Single.just(new NetworkConfig(ShortCodeSignInPresenter.this.passSettings, ""))
                    .flatMap(new PartsLoader(daoRegistry, keyRing));

            Single q = keysLoader.map(junkToKeys -> {
                try {
                    KeyPair callback = ((NetworkConfig) junkToKeys).getCallback();
                    // A null key pair fails the Single with "Missing keys", so authenticate is
                    // never called and onErrorReturn below yields false.
                    if (callback == null) {
                        throw new Exception("Missing keys");
                    }
                    // This changes the shared pass client, which is why authenticate is chained
                    // after this step rather than started alongside it.
                    passApiClient.setKeyProvider(new MvpdKeyProvider(callback));
                    return Unit.INSTANCE;
                } catch (Throwable th) {
                    throw rethrow(th);
                }
            });

            Single k = q.flatMap(unit -> ShortCodeSignInPresenter.this.passApiClient.authenticate());
            // Returns true only when the status call answered with an MVPD.
            Single q2 = k.map(authRequestResponse -> {
                timber.log.Timber.Forest.d("Pass Api Client: %s", authRequestResponse);
                MvpdAuthStore passSettings = ShortCodeSignInPresenter.this.passSettings;
                String mvpd = ((PassApiResponse) authRequestResponse).getMvpd();
                // A null MVPD is stored as an empty string, overwriting any previous provider id,
                // and the result is false.
                if (mvpd == null) {
                    mvpd = "";
                }
                passSettings.setProviderId(mvpd);
                // isAuthenticated is only logged here; the result comes from the MVPD string
                // alone, so "   " gives false.
                timber.log.Timber.Forest.d("Has MVPD?: %s", ShortCodeSignInPresenter.this.passSettings.isAuthenticated());
                return !StringsKt.isBlank(mvpd);
            });

            // Every upstream error, from key loading through authenticate, ends here as false, so
            // the poller keeps polling instead of failing.
            Single<Boolean> t = q2.onErrorReturn(error -> {
                timber.log.Timber.Forest.e((Throwable) error, "OnErrorReturn!!!");
                return Boolean.FALSE;
            });
            Single<Boolean> apiAdobeExceptionHandle = t;

            Intrinsics.checkNotNullExpressionValue(apiAdobeExceptionHandle, "doAdobeAuth");
            return apiAdobeExceptionHandle;
        }

        /**
         * Exchanges the status response's refresh token for an access token, stores it with its
         * expiry, fetches the user and stores their details. The result is the store's
         * isTokenValid after that update, and any failure becomes false without logging.
         */
        private Single<Boolean> callAllAccessAuth(ShortCodeStatusResponse response) {
            String refreshToken = response.getRefreshToken();
            // The caller reaches this method only with a non-blank refresh token, so the empty
            // fallback is not expected here.
            String accessToken = refreshToken == null ? "" : refreshToken;
            // This store write happens when the method is called, not when the Single runs. It
            // therefore takes effect even if the status check later picks another provider's
            // Single.
            ShortCodeSignInPresenter.this.accessSettings.setAccessToken(accessToken);
            Single<AccessResponse> e = ShortCodeSignInPresenter.this.accessApiClient.refreshAccessToken(accessToken);
            Single k = e.flatMap(accessResponse -> {
                String access_token = ((AccessResponse) accessResponse).getAccess_token();
                if (access_token == null) {
                    access_token = "";
                }
                // Expiry comes from ActionNotifier.expiryFrom with the response's expires_in and
                // 86400000L. The same token then fetches the user.
                ShortCodeSignInPresenter.this.accessSettings.setRefreshTokenWithExpiry(
                        access_token,
                        ActionNotifier.expiryFrom(
                                ((AccessResponse) accessResponse).getExpires_in(), 86400000L)
                );
                return ShortCodeSignInPresenter.this.accessApiClient.getUser(access_token);
            });
            Single q = k.map(authRequestUserResponse -> {
                final UserResponse userResponse = (UserResponse) authRequestUserResponse;
                // Only an explicit TRUE counts as subscribed; null and false both give false.
                boolean userResponseHasSubscription = Intrinsics.areEqual(userResponse.getSubscriber(), Boolean.TRUE);

                String activePackage = userResponse.getPackageStatusTracking();
                String userStatus;

                UserResponse.UserStatus userStatusI = userResponse.getUserStatus();
                if (userStatusI != null) {
                    userStatus = userStatusI.getDescription();
                } else {
                    userStatus = null;
                }
                Long userId = userResponse.getUserId();
                // A null user status or user id is passed on as null, not as an empty string.
                String userResponseV = userId != null ? userId.toString() : null;

                String userEmail = userResponse.getEmail();
                String userPackage = userResponse.getUserPackage();

                ShortCodeSignInPresenter.this.accessSettings.updateCredentials(userResponseHasSubscription, activePackage, userStatus, userResponseV, userEmail, userPackage);

                // The result is read back from the store, not from the user response, so the
                // subscriber flag alone does not decide it.
                return ShortCodeSignInPresenter.this.accessSettings.isTokenValid();
            });
            // A failed refresh or user call is swallowed without logging and looks the same as
            // "not signed in yet".
            Single<Boolean> t = q.onErrorReturn(ignored -> {
                return Boolean.FALSE;
            });

            Single<Boolean> apiAllAccessExceptionHandle = t;
            Intrinsics.checkNotNullExpressionValue(apiAllAccessExceptionHandle, "doAllAccessAuth");
            return apiAllAccessExceptionHandle;
        }

        @NotNull
        @Override

        public Disposable schedule(@NotNull Observable<Long> timer) {
            Intrinsics.checkNotNullParameter(timer, "timer");
            // flatMapSingle starts a status request on each tick without waiting for the previous
            // one, so slow responses can overlap and arrive out of order.
            Observable<ShortCodeStatusResponse> statusObservable = timer.flatMapSingle(ignored -> {
                return ShortCodeSignInPresenter.this.videoApiClient.getShortCodeStatus(shortCode);
            });

            /*
             Handles the response of one status poll
             */
            final class ResponseCheck extends Lambda<SingleSource<? extends Boolean>> implements Function1<ShortCodeStatusResponse, SingleSource<? extends Boolean>> {
                ResponseCheck() {
                    super(1);
                }

                @NotNull
                @Override
                public final SingleSource<? extends Boolean> invoke(@NotNull ShortCodeStatusResponse shortCodeStatusResponse) {
                    timber.log.Timber.Forest.d("Shortcode Poller response: %s", shortCodeStatusResponse);
                    String refreshToken;
                    ShortCodeStatusResponse.Subscriptions subscriptions;
                    String paramountPlus;

                    // Starts as false, so a response with no matching provider, or an empty
                    // provider list, counts as not signed in yet.
                    Single emitted = Single.just(Boolean.FALSE);

                    // Each match overwrites emitted, so when both flags are set the later provider
                    // in orderedProviders wins, though the earlier flow has already been built.
                    // Names are compared exactly, so a name differing only in case matches
                    // nothing.
                    for (String provider : orderedProviders) {
                        // This branch needs a non-blank refresh token and a subscriptions flag
                        // equal to "y" in any case, so "Y" also counts. A null subscriptions
                        // object skips it.
                        if (Intrinsics.areEqual(provider, "paramountplus")
                                && ((refreshToken = shortCodeStatusResponse.getRefreshToken()) != null
                                && !StringsKt.isBlank(refreshToken))
                                && (subscriptions = shortCodeStatusResponse.getSubscriptions()) != null
                                && (paramountPlus = subscriptions.getParamountplus()) != null
                                && StringsKt.equals(paramountPlus, "y", true)) {

                            emitted = callAllAccessAuth(shortCodeStatusResponse);
                        }
                        if (Intrinsics.areEqual(provider, "adobe")) {
                            ShortCodeStatusResponse.Subscriptions adobeSubscriptions = shortCodeStatusResponse.getSubscriptions();
                            String checkValid;
                            // This branch checks only its own flag, again "y" ignoring case; no
                            // token is required.
                            if (adobeSubscriptions != null
                                    && (checkValid = adobeSubscriptions.getAdobe()) != null
                                    && StringsKt.equals(checkValid, "y", true)) {

                                emitted = callAdobeAuth();
                            }
                        }
                    }

                    return emitted;
                }
            }

            final class AuthCheck extends Lambda<Unit> implements Function1<Boolean, Unit> {

                AuthCheck() {
                    super(1);
                }

                @Override
                public Unit invoke(Boolean boolean1) {
                    handle(boolean1);
                    return Unit.INSTANCE;
                }

                void handle(@NotNull Boolean hasAuthN) {
                    Intrinsics.checkNotNullExpressionValue(hasAuthN, "hasAuthN");
                    // On true the listener is told of success and the poller is stopped. On false
                    // the next tick simply polls again.
                    if (hasAuthN) {
                        ShortCodePoller.this.listener.onSuccess();
                        ShortCodePoller.this.stop();
                    } else {
                        timber.log.Timber.Forest.d("No authN yet");
                    }
                }
            }


            final class ErrorHandler extends Lambda<Unit> implements Function1<Throwable, Unit> {

                ErrorHandler() {
                    super(1);
                }

                @Override

                public Unit invoke(Throwable th) {
                    handle(th);
                    return Unit.INSTANCE;
                }

                void handle(@NotNull Throwable error) {
                    // Reaching here ends the subscription, since RxJava terminates a stream after
                    // onError, so polling stops without stop being called. Errors come from the
                    // status request or from building an auth flow, because both auth flows turn
                    // their own failures into false.
                    ErrorReporter.INSTANCE.report(error);
                    ShortCodePoller.this.listener.onError(error);
                }
            }

            ResponseCheck responseCheck = new ResponseCheck();

            // The auth Singles are also merged concurrently, so a true from any tick's flow
            // triggers success.
            Observable<Boolean> hasAuthObserver = statusObservable.flatMapSingle(responseCheck::invoke);

            AuthCheck authCheck = new AuthCheck();
            Consumer<Boolean> onAuthParam = param -> authCheck.invoke(param);

            ErrorHandler errorHandler = new ErrorHandler();
            Consumer<Throwable> onError = param -> errorHandler.invoke(param);


            Disposable subscription = hasAuthObserver.subscribe(onAuthParam, onError);
            Intrinsics.checkNotNullExpressionValue(subscription, "subscribe");
            return subscription;
        }
    }
}
