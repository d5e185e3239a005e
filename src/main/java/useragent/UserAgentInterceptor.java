/*
 * Adds one fixed User-Agent header, given at construction, to every request passing through the
 * OkHttp chain.
 */
package useragent;

import java.io.IOException;
import okhttp3.Interceptor;
import okhttp3.Response;

/** Sends the app's user agent with every request. */
public final class UserAgentInterceptor implements Interceptor {
    private final String userAgent;

    public UserAgentInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // header replaces any User-Agent already on the request instead of adding a second one.
        return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build());
    }
}
