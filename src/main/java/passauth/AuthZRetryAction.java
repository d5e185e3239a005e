/*
 * Last step of the retry chain: once authorization succeeds it ignores that response and requests
 * the token for the stored resource again, giving PassTokenFetcher its single retry of getToken.
 */
package passauth;

import io.reactivex.rxjava3.core.SingleSource;
import com.renvivex.sports.mudbrick.pass.service.response.PassApiResponse;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
final class AuthZRetryAction extends Lambda<SingleSource<? extends PassApiResponse>>
        implements Function1<PassApiResponse, SingleSource<? extends PassApiResponse>> {
    final PassTokenFetcher fetcher;
    final String resource;

    AuthZRetryAction(PassTokenFetcher fetcher,
            String resource) {
        super(1);
        this.fetcher = fetcher;
        this.resource = resource;
    }

    @Override
    public final SingleSource<? extends PassApiResponse> invoke(PassApiResponse passApiResponse) {
        // Errors of this second request are not retried again.
        return fetcher.getApiClient().getToken(resource);
    }
}
