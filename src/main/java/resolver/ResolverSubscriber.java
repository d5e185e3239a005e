package resolver;

import app.config3.UvpPlayerController;

import errors.AuthException;
import errors.AuthSourceException;
import errors.NotSubscribedException;

import io.reactivex.rxjava3.observers.DisposableSingleObserver;

/**
 * Ends a resolver chain: the loaded config or the failure goes to the callback. A missing or refused
 * sign-in is a warning (the viewer is asked to sign in), sign-in source and entitlement failures are
 * authorization failures; anything else is unknown.
 */
public final class ResolverSubscriber extends DisposableSingleObserver<UvpPlayerController.VideoConfig> {
    private final ResolverCallback callback;

    public ResolverSubscriber(ResolverCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(UvpPlayerController.VideoConfig videoConfig) {
        callback.onVideoConfigLoaded(videoConfig);
    }

    @Override
    public void onError(Throwable t) {
        if (t instanceof AuthException) {
            callback.onWarning(t);
        } else if (t instanceof AuthSourceException || t instanceof NotSubscribedException) {
            callback.onAuthorizationFailure(t);
        } else {
            callback.onUnknownFailure(t);
        }
    }
}
