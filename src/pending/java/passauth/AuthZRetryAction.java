package passauth;

import bi.y_2;

import com.renvivex.sports.mudbrick.pass.service.response.PassApiResponse;

import nj.l_2;

import oj.s_2;

/**
 * Last step of the retry. Once authorization succeeds, it requests the token again for the same
 * resource.
 */
final class AuthZRetryAction extends s_2<y_2<? extends PassApiResponse>>
        implements l_2<PassApiResponse, y_2<? extends PassApiResponse>> {
    final PassTokenFetcher fetcher;
    final String resource;

    AuthZRetryAction(PassTokenFetcher fetcher,
            String resource) {
        super(1);
        this.fetcher = fetcher;
        this.resource = resource;
    }

    @Override
    public final y_2<? extends PassApiResponse> invoke(PassApiResponse passApiResponse) {
        return fetcher.getApiClient().getToken(resource);
    }
}
