/*
 * Exposes two RxJava Completables that refresh sign-in state, backed by a token store and an API
 * client. refreshAuth reads the stored access token and exchanges it through refreshAccessToken.
 * It saves the returned token with an expiry and fetches the user with that token, then writes the
 * user's subscription fields into the store. refreshSubscriptionStatus fetches the user with the
 * stored refresh token and writes similar fields through separate setters. Both pass failures
 * through translateError, which clears credentials on an auth rejection, lets
 * NotSubscribedException through and wraps other errors in AuthSourceException.
 */
package access.auth;

import app.access.AccessApiClient;

import app.time.ActionNotifier;

import auth.AuthTokenStore;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import errors.AuthException;
import errors.AuthSourceException;
import errors.NotSubscribedException;

import com.renvivex.sports.accessclient.service.response.AccessResponse;
import com.renvivex.sports.accessclient.service.response.UserResponse;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import timber.log.Timber;

import okhttp3.ResponseBody;

import retrofit2.Response;

public final class AuthRepository {
    /**
     * Read and written by every step of both flows, and cleared by translateError when the server
     * rejects the credentials.
     */
    private final AuthTokenStore accessSettings;
    private final AccessApiClient accessApiClient;

    public AuthRepository(AuthTokenStore accessSettings, AccessApiClient accessApiClient) {
        Intrinsics.checkNotNullParameter(accessSettings, "accessSettings");
        Intrinsics.checkNotNullParameter(accessApiClient, "accessApiClient");
        this.accessSettings = accessSettings;
        this.accessApiClient = accessApiClient;
    }

    /**
     * Example: an HTTP error whose body parses to success false with oauth_errors ["x"] becomes
     * AuthException and clears stored credentials. The same body with success null, or with an
     * empty oauth_errors list, becomes AuthSourceException wrapping the original error. A non-HTTP
     * error also gets wrapped, unless it is NotSubscribedException, which is returned unchanged.
     */
    private final Throwable translateError(Throwable error) {
        Throwable exception = error;

        AccessResponse accessResponse;

        try {
            boolean authError;

            if (error instanceof retrofit2.HttpException) {
                AccessApiClient accessApiClient = this.accessApiClient;
                Response<?> body = ((retrofit2.HttpException) error).response();
                ResponseBody errorBody = body != null ? body.errorBody() : null;
                // Reading the error body can throw an IOException, which the catch below turns
                // back into the original error.
                String json = errorBody != null ? errorBody.string() : null;
                // A missing body is parsed as an empty string, so the parser always receives a
                // non-null argument.
                accessResponse = accessApiClient.parseAccessResponse(json != null ? json : "");

                List<String> oauthErrors = accessResponse != null ? accessResponse.getOauth_errors() : null;
                boolean hasOauthErrors = oauthErrors != null && !oauthErrors.isEmpty();
                // Only an explicit Boolean.FALSE counts here; a null or true success flag is never
                // treated as an auth error.
                authError = hasOauthErrors && Intrinsics.areEqual(accessResponse.getSuccess(), Boolean.FALSE);
            } else {
                authError = false;
            }

            exception = authError ? new AuthException() : error;
        } catch (Exception ex) {
            Timber.Forest.e(ex, "Trouble looking into cause of exception");
            exception = error;
        }

        if (exception instanceof AuthException) {
            this.accessSettings.clearCredentials();
        } else if (!(exception instanceof NotSubscribedException)) {
            // Wraps the original error object; at this point exception and error are the same
            // object.
            exception = new AuthSourceException(error);
        }

        return exception;
    }

    /**
     * These apply helpers adapt a Function1 step to the Rx callback signatures by invoking it and
     * casting the result. Each helper is used by exactly one flatMap, flatMapCompletable or
     * onErrorResumeNext below.
     */
    private static final SingleSource applyAccessStep(Function1 $tmp0, Object o) {
        Intrinsics.checkNotNullParameter($tmp0, "$tmp0");
        return (SingleSource) $tmp0.invoke(o);
    }

    private static final SingleSource applyUserStep(Function1 $tmp0, Object o) {
        Intrinsics.checkNotNullParameter($tmp0, "$tmp0");
        return (SingleSource) $tmp0.invoke(o);
    }

    private static final io.reactivex.rxjava3.core.CompletableSource applyUserStatusCompletable(Function1 $tmp0, Object o) {
        Intrinsics.checkNotNullParameter($tmp0, "$tmp0");
        return (io.reactivex.rxjava3.core.CompletableSource) $tmp0.invoke(o);
    }

    private static final io.reactivex.rxjava3.core.CompletableSource applyRefreshErrorCompletable(Function1 $tmp0, Object o) {
        Intrinsics.checkNotNullParameter($tmp0, "$tmp0");
        return (io.reactivex.rxjava3.core.CompletableSource) $tmp0.invoke(o);
    }

    private static final io.reactivex.rxjava3.core.CompletableSource applySubscriptionCompletable(Function1 $tmp0, Object o) {
        Intrinsics.checkNotNullParameter($tmp0, "$tmp0");
        return (io.reactivex.rxjava3.core.CompletableSource) $tmp0.invoke(o);
    }

    private static final io.reactivex.rxjava3.core.CompletableSource applySubscriptionErrorCompletable(Function1 $tmp0, Object o) {
        Intrinsics.checkNotNullParameter($tmp0, "$tmp0");
        return (io.reactivex.rxjava3.core.CompletableSource) $tmp0.invoke(o);
    }

    public final io.reactivex.rxjava3.core.Completable refreshAuth() {
        // Starting from Single.just defers the token read into the step, so it happens at
        // subscription time and not when refreshAuth is called.
        Single refreshAuth = Single.just(this.accessSettings);
        final AuthRepository this_ = this;

        final class RefreshAuthStep extends Lambda<SingleSource<? extends AccessResponse>> implements Function1<AuthTokenStore, SingleSource<? extends AccessResponse>> {
            RefreshAuthStep() {
                super(1);
            }

            @Override
            public final SingleSource<? extends AccessResponse> invoke(AuthTokenStore authStore) {
                String accessToken = AuthRepository.getAccessSettings(this_).getAccessToken();

                // Without a stored access token the chain fails with AuthException, which the
                // error step maps to clearing credentials.
                if (accessToken == null) {
                    return Single.error(new AuthException());
                } else {
                    return AuthRepository.getAccessApiClient(this_).refreshAccessToken(accessToken);
                }
            }
        }

        Function1<AuthTokenStore, SingleSource<? extends AccessResponse>> refreshAuthStep = new RefreshAuthStep();

        Single nextStep = refreshAuth.flatMap((o) -> {
            return applyAccessStep(refreshAuthStep, o);
        });

        final class AccessTokenStep extends Lambda<SingleSource<? extends UserResponse>> implements Function1<AccessResponse, SingleSource<? extends UserResponse>> {
            AccessTokenStep() {
                super(1);
            }

            @Override
            public final SingleSource<? extends UserResponse> invoke(AccessResponse accessResponse) {
                try {
                    String accessToken = accessResponse.getAccess_token();

                    // A refresh response without access_token is treated as a rejected login.
                    if (accessToken == null) {
                        throw new AuthException();
                    } else {
                        // The new token is stored as the refresh token, with 86400000L passed as
                        // the fallback when expires_in is null. The same token is then used to
                        // fetch the user.
                        AuthRepository.getAccessSettings(this_).setRefreshTokenWithExpiry(accessToken, ActionNotifier.orDefault(accessResponse.getExpires_in(), 86400000L));

                        return AuthRepository.getAccessApiClient(this_).fetchUser(accessToken);
                    }
                } catch (Throwable undeclared) {
                    // Passes the throwable through unchanged, checked or not, so flatMap delivers
                    // it as an error to the handler attached by onErrorResumeNext.
                    throw rethrow(undeclared);
                }
            }

            // Lets a checked exception pass through invoke, which declares none.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }

        Function1<AccessResponse, SingleSource<? extends UserResponse>> accessTokenStep = new AccessTokenStep();

        nextStep = nextStep.flatMap((o) -> {
            return applyUserStep(accessTokenStep, o);
        });

        final class UserStatusStep extends Lambda<io.reactivex.rxjava3.core.CompletableSource> implements Function1<UserResponse, io.reactivex.rxjava3.core.CompletableSource> {
            UserStatusStep() {
                super(1);
            }

            /**
             * A subscriber flag of null counts as not subscribed. Credentials are written before
             * the check, so a non-subscriber's details are still stored. Only then does
             * NotSubscribedException fail the Completable, and translateError returns it
             * unchanged.
             */
            private static final void applyUserStatus(UserResponse response, AuthRepository this$0) throws NotSubscribedException {
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                boolean valid = Intrinsics.areEqual(response.getSubscriber(), true);
                AuthTokenStore settings = AuthRepository.getAccessSettings(this$0);
                String packageStatusTracking = response.getPackageStatusTracking();
                UserResponse.UserStatus userStatus = response.getUserStatus();
                String userIdString = null;
                String statusDescription = userStatus != null ? userStatus.getDescription() : null;
                Long userId = response.getUserId();
                if (userId != null) {
                    userIdString = userId.toString();
                }

                settings.updateCredentials(valid, packageStatusTracking, statusDescription, userIdString, response.getEmail(), response.getUserPackage());
                if (!valid) {
                    throw new NotSubscribedException();
                }
            }

            @Override
            public final io.reactivex.rxjava3.core.CompletableSource invoke(UserResponse userResponse) {
                // fromAction runs the store update only when flatMapCompletable subscribes to it,
                // after the user response has arrived.
                return io.reactivex.rxjava3.core.Completable.fromAction(() -> {
                    applyUserStatus(userResponse, this_);
                });
            }
        }

        Function1<UserResponse, io.reactivex.rxjava3.core.CompletableSource> userStatusStep = new UserStatusStep();

        io.reactivex.rxjava3.core.Completable completable = nextStep.flatMapCompletable((o) -> {
            return applyUserStatusCompletable(userStatusStep, o);
        });

        final class RefreshAuthErrorStep extends Lambda<io.reactivex.rxjava3.core.CompletableSource> implements Function1<Throwable, io.reactivex.rxjava3.core.CompletableSource> {
            RefreshAuthErrorStep() {
                super(1);
            }

            @Override
            public final io.reactivex.rxjava3.core.CompletableSource invoke(Throwable error) {
                Throwable exception = error;
                Intrinsics.checkNotNullExpressionValue(exception, "exception");

                // Errors from any earlier step in the chain also end up here, so every failure of
                // refreshAuth passes through mapError.
                return io.reactivex.rxjava3.core.Completable.error(AuthRepository.mapError(this_, exception));
            }
        }

        Function1<Throwable, io.reactivex.rxjava3.core.CompletableSource> refreshErrorStep = new RefreshAuthErrorStep();

        completable = completable.onErrorResumeNext((o) -> {
            return applyRefreshErrorCompletable(refreshErrorStep, o);
        });

        Intrinsics.checkNotNullExpressionValue(completable, "fun refreshAuth(): Compl\u2026)\n                }\n    }");

        return completable;
    }

    public final io.reactivex.rxjava3.core.Completable refreshSubscriptionStatus() {
        String refreshToken = this.accessSettings.getRefreshToken();

        // A missing refresh token is sent to fetchUser as an empty string.
        refreshToken = refreshToken != null ? refreshToken : "";

        // Unlike refreshAuth, the token is read and fetchUser is called as soon as this method
        // runs, before anyone subscribes.
        Single fetchUser = this.accessApiClient.fetchUser(refreshToken);
        final AuthRepository this_ = this;

        final class SubscriptionStatusStep extends Lambda<io.reactivex.rxjava3.core.CompletableSource> implements Function1<UserResponse, io.reactivex.rxjava3.core.CompletableSource> {
            SubscriptionStatusStep() {
                super(1);
            }

            /**
             * Applies the same subscriber rule as applyUserStatus, but calls individual setters
             * instead of updateCredentials. The subscriber flag goes to setTokenValid, package
             * status tracking to setProfileId, the status description to setSubscriberId, the user
             * id to setDeviceId and the email to setPassword. The user package is not stored.
             */
            private static final void applySubscriptionStatus(UserResponse response, AuthRepository this$0) throws NotSubscribedException {
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                boolean enabled = Intrinsics.areEqual(response.getSubscriber(), true);
                AuthRepository.getAccessSettings(this$0).setTokenValid(enabled);
                AuthRepository.getAccessSettings(this$0).setProfileId(response.getPackageStatusTracking());
                UserResponse.UserStatus userStatus = response.getUserStatus();
                AuthRepository.getAccessSettings(this$0).setSubscriberId(userStatus != null ? userStatus.getDescription() : null);
                AuthTokenStore settings = AuthRepository.getAccessSettings(this$0);
                Long userId = response.getUserId();
                String userIdString = null;
                if (userId != null) {
                    userIdString = userId.toString();
                }

                settings.setDeviceId(userIdString);
                AuthRepository.getAccessSettings(this$0).setPassword(response.getEmail());
                if (!enabled) {
                    throw new NotSubscribedException();
                }
            }

            @Override
            public final io.reactivex.rxjava3.core.CompletableSource invoke(UserResponse userResponse) {
                return io.reactivex.rxjava3.core.Completable.fromAction(() -> {
                    applySubscriptionStatus(userResponse, this_);
                });
            }
        }

        Function1<UserResponse, io.reactivex.rxjava3.core.CompletableSource> subscriptionStatusStep = new SubscriptionStatusStep();

        io.reactivex.rxjava3.core.Completable completable = fetchUser.flatMapCompletable((o) -> {
            return applySubscriptionCompletable(subscriptionStatusStep, o);
        });

        final class SubscriptionErrorStep extends Lambda<io.reactivex.rxjava3.core.CompletableSource> implements Function1<Throwable, io.reactivex.rxjava3.core.CompletableSource> {
            SubscriptionErrorStep() {
                super(1);
            }

            @Override
            public final io.reactivex.rxjava3.core.CompletableSource invoke(Throwable error) {
                Throwable exception = error;
                Intrinsics.checkNotNullExpressionValue(exception, "exception");

                // Errors are mapped the same way as in refreshAuth, including the credential
                // clearing on an auth rejection.
                return io.reactivex.rxjava3.core.Completable.error(AuthRepository.mapError(this_, exception));
            }
        }

        Function1<Throwable, io.reactivex.rxjava3.core.CompletableSource> subscriptionErrorStep = new SubscriptionErrorStep();

        completable = completable.onErrorResumeNext((o) -> {
            return applySubscriptionErrorCompletable(subscriptionErrorStep, o);
        });

        Intrinsics.checkNotNullExpressionValue(completable, "fun refreshSubscriptionS\u2026)\n                }\n    }");

        return completable;
    }

    /**
     * These static accessors let the local step classes reach this instance's private members
     * through the captured reference.
     */
    public static final Throwable mapError(AuthRepository where, Throwable error) {
        return where.translateError(error);
    }

    public static final AccessApiClient getAccessApiClient(AuthRepository where) {
        return where.accessApiClient;
    }

    public static final AuthTokenStore getAccessSettings(AuthRepository where) {
        return where.accessSettings;
    }
}
