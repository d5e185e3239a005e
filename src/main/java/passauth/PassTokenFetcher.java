/*
 * Fetches a token for a resource; if that first request fails with a 4xx HTTP error, it runs
 * authenticate, authorize and getToken once in sequence, with 4xx failures of the first two mapped
 * to AuthNException and AuthZException. Results are observed on the Android main thread and handed
 * to SerializedTokenConsumer or ErrorReporter around the caller's listener. Every fetch's
 * subscription goes into one CompositeDisposable that dispose() ends.
 */
package passauth;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import com.renvivex.sports.mudbrick.pass.service.response.PassApiResponse;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import kotlin.jvm.functions.Function1;
import passapi.PassApiClient;

public final class PassTokenFetcher {
    private io.reactivex.rxjava3.disposables.CompositeDisposable disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    private PassApiClient apiClient;

    public PassTokenFetcher(PassApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public final PassApiClient getApiClient() {
        return this.apiClient;
    }

    public final void fetchToken(final String resource, final PassAuthListener listener) {
        Single tokenRequest = this.apiClient.getToken(resource).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io());
        // On a 4xx response, authenticate and authorize, then fetch the token again
        final Function1<Throwable, SingleSource> authRetry = error -> {
            // Anything other than an retrofit2.HttpException whose code() is in the 4xx range ends the chain with the
            // original error.
            if (!(error instanceof retrofit2.HttpException) || !HttpStatus.isClientError(((retrofit2.HttpException) error).code())) {
                throw rethrow(error);
            }
            // Authentication runs first: a 4xx from it becomes AuthNException, any other error is
            // rethrown as it is.
            Single authenticated = getApiClient().authenticate().onErrorReturn(new AuthNExceptionMapper());
            final Function1 authNRetryAction = new AuthNRetryAction(this, resource);
            // The AuthZ mapper follows this flatMap, so authentication failures reach it too, but
            // wrapped in a CompositeException rather than as an HttpException, so they never
            // become AuthZException.
            Single authorized = authenticated.flatMap(response -> (SingleSource) authNRetryAction.invoke(response)).onErrorReturn(new AuthZExceptionMapper());
            final Function1 authZRetryAction = new AuthZRetryAction(this, resource);
            return authorized.flatMap(response -> (SingleSource) authZRetryAction.invoke(response));
        };
        // observeOn follows the retry, so the token and every error, including those from the
        // retry chain, reach the listener on the main thread.
        Single tokenWithRetry = tokenRequest.onErrorResumeNext(error -> authRetry.invoke((Throwable) error)).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
        final Function1 tokenConsumer = new SerializedTokenConsumer(listener);
        Consumer consumer = response -> tokenConsumer.invoke(response);
        final Function1 errorReporter = new ErrorReporter(listener);
        this.disposables.add(tokenWithRetry.subscribe(consumer, error -> errorReporter.invoke(error)));
    }

    public final void dispose() {
        // Disposing, unlike clear(), leaves the composite disposed, so any later fetchToken is
        // cancelled as soon as it subscribes.
        this.disposables.dispose();
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /** Turns a 4xx response of the authentication call into an {@link AuthNException}. */
    public static final class AuthNExceptionMapper implements Function<Throwable, PassApiResponse> {
        @Override
        public PassApiResponse apply(Throwable throwable) {
            // Example: a 401 or 404 sets the flag; a 500 or a non-HTTP error such as an
            // IOException does not.
            boolean isClientError = false;
            if (throwable instanceof retrofit2.HttpException) {
                if (HttpStatus.isClientError(((retrofit2.HttpException) throwable).code())) {
                    isClientError = true;
                }
            }
            if (isClientError) {
                Throwable initCause = new AuthNException().initCause(throwable);
                // The HttpException stays as the cause, so its status code remains reachable.
                throw rethrow(initCause);
            }
            // Errors that are not 4xx keep their own type, so ErrorReporter sends them to onError.
            throw rethrow(throwable);
        }
    }

    /** Turns a 4xx response of the authorization call into an {@link AuthZException}. */
    public static final class AuthZExceptionMapper implements Function<Throwable, PassApiResponse> {
        @Override
        public PassApiResponse apply(Throwable throwable) {
            boolean isClientError = false;
            if (throwable instanceof retrofit2.HttpException) {
                if (HttpStatus.isClientError(((retrofit2.HttpException) throwable).code())) {
                    isClientError = true;
                }
            }
            if (isClientError) {
                // Same test as AuthNExceptionMapper, wrapping the 4xx in AuthZException instead.
                Throwable initCause = new AuthZException().initCause(throwable);
                throw rethrow(initCause);
            }
            throw rethrow(throwable);
        }
    }
}
