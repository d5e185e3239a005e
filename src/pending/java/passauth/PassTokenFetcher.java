package passauth;

import bi.u_2;
import bi.y_2;

import com.renvivex.sports.mudbrick.pass.service.response.PassApiResponse;

import ei.e_2;
import ei.h_2;

import nj.l_2;

import passapi.PassApiClient;

/**
 * Fetches a pass token for a resource. On a 4xx failure it authenticates and authorizes, then asks
 * for the token once more.
 */
public final class PassTokenFetcher {
    private ci.a_2 disposables = new ci.a_2();
    private PassApiClient apiClient;

    public PassTokenFetcher(PassApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public final PassApiClient getApiClient() {
        return this.apiClient;
    }

    /**
     * The outcome reaches the listener through SerializedTokenConsumer or ErrorReporter. The
     * subscription is held until dispose().
     */
    public final void fetchToken(final String resource, final PassAuthListener listener) {
        ci.a_2 disposable = this.disposables;
        u_2 subscribeOn = this.apiClient.getToken(resource).z(xi.a_2.c());
        // On a 4xx response, authenticate and authorize, then fetch the token again
        final l_2<Throwable, y_2> authRetry = error -> {
            // Anything other than an rl.l_2 whose a() is in the 4xx range ends the chain with the
            // original error.
            if (!(error instanceof rl.l_2) || !HttpStatus.isClientError(((rl.l_2) error).a())) {
                throw rethrow(error);
            }
            // Errors from authenticate go through AuthNExceptionMapper and trigger no further
            // retry.
            u_2 authenticated = getApiClient().authenticate().t(new AuthNExceptionMapper());
            final l_2 authNRetryAction = new AuthNRetryAction(this, resource);
            u_2 authorized = authenticated.k(response -> authNRetryAction.invoke(response)).t(new AuthZExceptionMapper());
            final l_2 authZRetryAction = new AuthZRetryAction(this, resource);
            // A successful authorization leads to one more token request.
            return authorized.k(response -> authZRetryAction.invoke(response));
        };
        u_2 onErrorResumeNext = subscribeOn.s(error -> authRetry.invoke((Throwable) error)).r(ai.b_2.c());
        final l_2 tokenConsumer = new SerializedTokenConsumer(listener);
        e_2 consumer = response -> tokenConsumer.invoke(response);
        final l_2 errorReporter = new ErrorReporter(listener);
        disposable.b(onErrorResumeNext.x(consumer, error -> errorReporter.invoke(error)));
    }

    public final void dispose() {
        this.disposables.d();
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so checked throwables pass without
        // being declared. The return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }

    /** Turns a 4xx response of the authentication call into an {@link AuthNException}. */
    public static final class AuthNExceptionMapper implements h_2<Throwable, PassApiResponse> {
        @Override
        public PassApiResponse apply(Throwable throwable) {
            boolean isClientError = false;
            if (throwable instanceof rl.l_2) {
                if (HttpStatus.isClientError(((rl.l_2) throwable).a())) {
                    isClientError = true;
                }
            }
            if (isClientError) {
                Throwable initCause = new AuthNException().initCause(throwable);
                throw rethrow(initCause);
            }
            throw rethrow(throwable);
        }
    }

    /** Turns a 4xx response of the authorization call into an {@link AuthZException}. */
    public static final class AuthZExceptionMapper implements h_2<Throwable, PassApiResponse> {
        @Override
        public PassApiResponse apply(Throwable throwable) {
            boolean isClientError = false;
            if (throwable instanceof rl.l_2) {
                if (HttpStatus.isClientError(((rl.l_2) throwable).a())) {
                    isClientError = true;
                }
            }
            if (isClientError) {
                Throwable initCause = new AuthZException().initCause(throwable);
                throw rethrow(initCause);
            }
            throw rethrow(throwable);
        }
    }
}
