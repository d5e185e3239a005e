package passauth;

import bi.y_2;

import com.renvivex.sports.mudbrick.pass.service.response.PassApiResponse;

import nj.l_2;

import oj.s_2;

/**
 * Second step of the retry. Once authentication succeeds, it requests authorization for the same
 * resource.
 */
final class AuthNRetryAction extends s_2<y_2<? extends PassApiResponse>>
        implements l_2<PassApiResponse, y_2<? extends PassApiResponse>> {
    final PassTokenFetcher fetcher;
    final String resource;

    AuthNRetryAction(PassTokenFetcher fetcher,
            String resource) {
        super(1);
        this.fetcher = fetcher;
        this.resource = resource;
    }

    @Override
    public final y_2<? extends PassApiResponse> invoke(PassApiResponse passApiResponse) {
        return fetcher.getApiClient().authorize(resource);
    }
}
