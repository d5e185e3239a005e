package app.shortcode;

import app.access.AccessApiClient;
import auth.AuthTokenStore;
import authorization.ParamountFirstComparator;
import bi.n_2;
import bi.u_2;
import bi.y_2;
import bj.j0_2;
import ci.c_2;
import cj.p_2;
import com.renvivex.common.dto.code.ShortCodeStatusResponse;
import com.renvivex.sports.accessclient.service.response.AccessResponse;
import com.renvivex.sports.accessclient.service.response.UserResponse;
import com.renvivex.sports.mudbrick.pass.service.response.PassApiResponse;
import app.channel.items.RepositoryRegistry;
import ei.e_2;
import keys.KeyPair;
import keys.KeyPairSource;
import mvpd.MvpdAuthStore;
import mvpd.ProviderKeysRequest;
import nj.l_2;
import oj.r_2;
import oj.s_2;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import pass.PassApiClient;
import app.auth2.NetworkConfig;
import app.auth2.PartsLoader;
import polling.LiveItemMetadata;
import data.request.ContentRequest;
import app.time.ActionNotifier;
import app.time.ErrorReporter;
import app.config2.VmsService;
import xj.m_2;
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
        r_2.f(videoApiClient, "videoApiClient");
        r_2.f(accessApiClient, "accessApiClient");
        r_2.f(passApiClient, "passApiClient");
        r_2.f(accessSettings, "accessSettings");
        r_2.f(passSettings, "passSettings");
        r_2.f(daoRegistry, "daoRegistry");
        r_2.f(keyRing, "keyRing");
        super();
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
        // The unchecked cast lets a checked exception leave a lambda that cannot declare it. The
        // RuntimeException return type lets callers write "throw rethrow(th)", so the compiler
        // sees that branch end.
        throw (T) thrown;
    }

    @Override

    public void fetch(@NotNull String shortCode, @NotNull List<String> providers, @NotNull RequestCallback listener) {
        r_2.f(shortCode, "shortCode");
        r_2.f(providers, "providers");
        r_2.f(listener, "listener");
        // Only one poller runs at a time. The previous one is stopped before the new one replaces
        // it, so an older short code cannot report success to an earlier listener.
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
        // Does nothing before the first fetch. The reference is kept after stopping.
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
    public final class ShortCodePoller extends LiveItemMetadata {

        @NotNull
        private final ContentRequest.RequestCallback listener;

        @NotNull
        private final String shortCode;

        @NotNull
        private final List<String> orderedProviders;

        @NotNull
        private final List<String> providers;

        public ShortCodePoller(@NotNull String shortCode, @NotNull List<String> providers, @NotNull ContentRequest.RequestCallback listener) {
            r_2.f(shortCode, "shortCode");
            r_2.f(providers, "providers");
            r_2.f(listener, "listener");
            super(10L);
            this.shortCode = shortCode;
            this.providers = providers;
            this.listener = listener;

            // ResponseCheck walks the providers in this order. A later match replaces an earlier
            // one, so the last matching provider in this order decides the result of a poll.
            this.orderedProviders = p_2.h0(
                    (Iterable) this.providers,
                    new ParamountFirstComparator()
            );
        }

        private u_2<Boolean> callAdobeAuth() {
            u_2 keysLoader = u_2.p(new NetworkConfig(ShortCodeSignInPresenter.this.passSettings, null, 2, null))
                    .k(new PartsLoader(daoRegistry, keyRing));

            u_2 q = keysLoader.q(junkToKeys -> {
                try {
                    // Without a key pair this step throws "Missing keys" before setProviderKeys is
                    // called.
                    KeyPair callback = ((NetworkConfig) junkToKeys).getCallback();
                    if (callback == null) {
                        throw new Exception("Missing keys");
                    }
                    passApiClient.setProviderKeys(new ProviderKeysRequest(callback));
                    return j0_2.a;
                } catch (Throwable th) {
                    // The throw lets the lambda end here without a return value; rethrow itself
                    // always throws.
                    throw rethrow(th);
                }
            });

            u_2 k = q.k(unit -> ShortCodeSignInPresenter.this.passApiClient.fetchAuthStatus());
            // Returns true once the status call has answered, whether or not it carried an MVPD.
            u_2 q2 = k.q(authRequestResponse -> {
                wl.a_2.a.a("Pass Api Client: %s", authRequestResponse);
                MvpdAuthStore passSettings = ShortCodeSignInPresenter.this.passSettings;
                String mvpd = ((PassApiResponse) authRequestResponse).getMvpd();
                if (mvpd == null) {
                    // A null MVPD is stored as an empty string.
                    mvpd = "";
                }
                passSettings.setMvpd(mvpd);
                wl.a_2.a.a("Has MVPD?: %s", ShortCodeSignInPresenter.this.passSettings.hasMvpd());
                return true;
            });

            // This handler turns an error from any earlier step into false. AuthCheck then logs it
            // as no authN yet, and ErrorHandler does not receive it.
            u_2<Boolean> t = q2.t(error -> {
                wl.a_2.a.c(error, "OnErrorReturn!!!");
                return Boolean.FALSE;
            });
            u_2<Boolean> apiAdobeExceptionHandle = t;

            r_2.e(apiAdobeExceptionHandle, "doAdobeAuth");
            return apiAdobeExceptionHandle;
        }

        private u_2<Boolean> callAllAccessAuth(ShortCodeStatusResponse response) {
            String refreshToken = response.getRefreshToken();
            // A null refresh token becomes an empty string before it is stored and sent.
            // ResponseCheck only calls this method when the response has a refresh token.
            String accessToken = refreshToken == null ? "" : refreshToken;
            ShortCodeSignInPresenter.this.accessSettings.setAccessToken(accessToken);
            u_2<AccessResponse> e = ShortCodeSignInPresenter.this.accessApiClient.refreshAccessToken(accessToken);
            u_2 k = e.k(accessResponse -> {
                String access_token = ((AccessResponse) accessResponse).getAccess_token();
                if (access_token == null) {
                    access_token = "";
                }
                ShortCodeSignInPresenter.this.accessSettings.setRefreshTokenWithExpiry(
                        access_token,
                        ActionNotifier.expiryFrom(
                                ((AccessResponse) accessResponse).getExpires_in(), 86400000L)
                );
                // The user lookup uses the token from the refresh response, not the one from the
                // short-code response.
                return ShortCodeSignInPresenter.this.accessApiClient.getUser(access_token);
            });
            u_2 q = k.q(authRequestUserResponse -> {
                final UserResponse userResponse = (UserResponse) authRequestUserResponse;
                boolean userResponseHasSubscription = r_2.a(userResponse.getSubscriber(), Boolean.TRUE);

                String activePackage = userResponse.getPackageStatusTracking();
                String userStatus;

                UserResponse.UserStatus userStatusI = userResponse.getUserStatus();
                if (userStatusI != null) {
                    userStatus = userStatusI.getDescription();
                } else {
                    userStatus = null;
                }
                Long userId = userResponse.getUserId();
                // A missing user id is saved as null, not as an empty string.
                String userResponseV = userId != null ? userId.toString() : null;

                String userEmail = userResponse.getEmail();
                String userPackage = userResponse.getUserPackage();

                ShortCodeSignInPresenter.this.accessSettings.saveUser(userResponseHasSubscription, activePackage, userStatus, userResponseV, userEmail, userPackage);

                // The result is what the store reports after saveUser, not the subscriber flag
                // alone.
                return ShortCodeSignInPresenter.this.accessSettings.isAuthenticated();
            });
            // Errors become false without logging, the same result as not signed in yet.
            u_2<Boolean> t = q.t(ignored -> {
                return Boolean.FALSE;
            });

            u_2<Boolean> apiAllAccessExceptionHandle = t;
            r_2.e(apiAllAccessExceptionHandle, "doAllAccessAuth");
            return apiAllAccessExceptionHandle;
        }

        @NotNull
        @Override

        public c_2 schedule(@NotNull n_2<Long> timer) {
            r_2.f(timer, "timer");
            // Each timer tick sends one status request for the same short code.
            n_2<ShortCodeStatusResponse> statusObservable = timer.y(ignored -> {
                return ShortCodeSignInPresenter.this.videoApiClient.getShortCodeStatus(shortCode);
            });

            /*
             Handles the response of one status poll
             */
            final class ResponseCheck extends s_2 implements l_2<ShortCodeStatusResponse, y_2<? extends Boolean>> {
                ResponseCheck() {
                    super(1);
                }

                @NotNull
                @Override
                public final y_2<? extends Boolean> invoke(@NotNull ShortCodeStatusResponse shortCodeStatusResponse) {
                    wl.a_2.a.a("Shortcode Poller response: %s", shortCodeStatusResponse);
                    String refreshToken;
                    ShortCodeStatusResponse.Subscriptions subscriptions;
                    String paramountPlus;

                    // Starts as false, so a response that matches no provider reports no authN for
                    // this poll.
                    u_2 resultToEmit = u_2.p(Boolean.FALSE);
                    u_2 emitted = resultToEmit;

                    Iterable<String> iterable = (Iterable<String>) orderedProviders;

                    // callAllAccessAuth stores the token as soon as it is called, even when a
                    // later provider in the loop replaces its result.
                    for (String str : iterable) {
                        // Paramount+ needs a refresh token and a paramountPlus flag checked
                        // against "y". The provider names are compared in lower case.
                        if (r_2.a(str, "paramountplus")
                                && ((refreshToken = shortCodeStatusResponse.getRefreshToken()) != null
                                && !m_2.y(refreshToken))
                                && (subscriptions = shortCodeStatusResponse.getSubscriptions()) != null
                                && (paramountPlus = subscriptions.getParamountPlus()) != null
                                && m_2.v(paramountPlus, "y", true)) {

                            emitted = callAllAccessAuth(shortCodeStatusResponse);
                        }
                        // Adobe needs only its subscription flag checked against "y"; no token
                        // from the response is used.
                        if (r_2.a(str, "adobe")) {
                            ShortCodeStatusResponse.Subscriptions adobeSubscriptions = shortCodeStatusResponse.getSubscriptions();
                            String checkValid;
                            if (adobeSubscriptions != null
                                    && (checkValid = adobeSubscriptions.getAdobe()) != null
                                    && m_2.v(checkValid, "y", true)) {

                                emitted = callAdobeAuth();
                            }
                        }
                    }

                    return emitted;
                }
            }

            final class AuthCheck extends s_2 implements l_2<Boolean, j0_2> {

                AuthCheck() {
                    super(1);
                }

                @Override
                public j0_2 invoke(Boolean boolean1) {
                    handle(boolean1);
                    return j0_2.a;
                }

                void handle(@NotNull Boolean hasAuthN) {
                    r_2.e(hasAuthN, "hasAuthN");
                    // After notifying success, this poller stops itself.
                    if (hasAuthN) {
                        ShortCodePoller.this.listener.onSuccess();
                        ShortCodePoller.this.stop();
                    } else {
                        wl.a_2.a.a("No authN yet");
                    }
                }
            }


            final class ErrorHandler extends s_2 implements l_2<Throwable, j0_2> {

                ErrorHandler() {
                    super(1);
                }

                @Override

                public j0_2 invoke(Throwable th) {
                    handle(th);
                    return j0_2.a;
                }

                /**
                 * Reports the error and forwards it to the listener. The poller is not stopped
                 * here.
                 */
                void handle(@NotNull Throwable error) {
                    ErrorReporter.INSTANCE.report(error);
                    ShortCodePoller.this.listener.onError(error);
                }
            }

            ResponseCheck responseCheck = new ResponseCheck();

            n_2<Boolean> hasAuthObserver = statusObservable.y(responseCheck::invoke);

            AuthCheck authCheck = new AuthCheck();
            e_2<Boolean> onAuthParam = param -> authCheck.invoke(param);

            ErrorHandler errorHandler = new ErrorHandler();
            e_2<Throwable> onError = param -> errorHandler.invoke(param);


            c_2 subscription = hasAuthObserver.M(onAuthParam, onError);
            r_2.e(subscription, "subscribe");
            return subscription;
        }
    }
}
