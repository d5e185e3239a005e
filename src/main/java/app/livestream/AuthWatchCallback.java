/*
 * Callback for the sign-in watch: a failed watch is only logged, while success clears the
 * presenter's isAuthenticated flag and then subscribes to its live-item stream using the network,
 * station and asset ids it holds at that moment.
 */
package app.livestream;

import data.request.ContentRequest;

public final class AuthWatchCallback implements ContentRequest.RequestCallback {
    final LiveItemPresenter presenter;

    AuthWatchCallback(LiveItemPresenter liveItemPresenter) {
        this.presenter = liveItemPresenter;
    }

    @Override
    public void onError(Throwable error) {
        timber.log.Timber.Forest.w(error, "An error occured while trying to watch for authN");
    }

    @Override
    public void onSuccess() {
        presenter.setIsAuthenticated(false);
        LiveItemPresenter liveItemPresenter = presenter;
        LiveItemPresenter.requestAuthAndLoad(liveItemPresenter, liveItemPresenter.getNetworkId(), presenter.getStationId(), presenter.getAssetId());
    }
}
