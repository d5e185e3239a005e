/*
 * Abstract base for home presenters that act as a ResolverCallback and share one HomeViewModel;
 * subclasses call resetHomeState to clear the video loading flag and mark video info as available.
 */
package app.home2;

import app.home.HomeViewModel;
import resolver.ResolverCallback;

import kotlin.jvm.internal.Intrinsics;

public abstract class HomeBasePresenter implements ResolverCallback {
    private final HomeViewModel homeViewModel;

    public HomeBasePresenter(HomeViewModel homeViewModel) {
        Intrinsics.checkNotNullParameter(homeViewModel, "homeViewModel");
        this.homeViewModel = homeViewModel;
    }

    protected final void resetHomeState() {
        this.homeViewModel.setVideoLoading(false);
        this.homeViewModel.setVideoInfoAvailable(true);
    }

}
