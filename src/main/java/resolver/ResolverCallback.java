package resolver;

import app.config3.UvpPlayerController;

import io.reactivex.rxjava3.core.Single;

/**
 * The caller's side of a resolve: it turns the resolved stream into a player config, then hears the
 * loaded config or the failure.
 */
public interface ResolverCallback {

    Single<UvpPlayerController.VideoConfig> loadVideoConfig(UriContext uriContext);

    void onVideoConfigLoaded(UvpPlayerController.VideoConfig videoConfig);

    void onWarning(Throwable t);

    void onAuthorizationFailure(Throwable t);

    void onUnknownFailure(Throwable t);
}
