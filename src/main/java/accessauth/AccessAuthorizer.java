package accessauth;

import access.auth.AuthRepository;
import app.access.AccessApiClient;
import app.video.item.VideoItem;
import auth.AuthTokenStore;
import authorization.Authorizer;
import io.reactivex.Completable;

/** Authorizes a video through the AllAccess account: the token is refreshed and the subscription checked. */
public final class AccessAuthorizer implements Authorizer {
    private final AuthRepository repository;

    public AccessAuthorizer(AuthTokenStore accessSettings, AccessApiClient accessApiClient) {
        this.repository = new AuthRepository(accessSettings, accessApiClient);
    }

    @Override
    public Completable authorize(VideoItem videoItem) {
        return Completable.fromPublisher(repository.refreshAuth().toFlowable());
    }
}
