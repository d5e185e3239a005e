/*
 * Step run after authentication succeeds: it ignores the response passed in and returns the
 * authorize request for the stored resource, letting PassTokenFetcher chain authenticate into
 * authorize with flatMap.
 */
package passauth;

import io.reactivex.rxjava3.core.SingleSource;
import com.renvivex.sports.mudbrick.pass.service.response.PassApiResponse;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
final class AuthNRetryAction extends Lambda<SingleSource<? extends PassApiResponse>>
        implements Function1<PassApiResponse, SingleSource<? extends PassApiResponse>> {
    final PassTokenFetcher fetcher;
    final String resource;

    AuthNRetryAction(PassTokenFetcher fetcher,
            String resource) {
        super(1);
        this.fetcher = fetcher;
        this.resource = resource;
    }

    @Override
    public final SingleSource<? extends PassApiResponse> invoke(PassApiResponse passApiResponse) {
        // The client comes from the fetcher at call time.
        return fetcher.getApiClient().authorize(resource);
    }
}
