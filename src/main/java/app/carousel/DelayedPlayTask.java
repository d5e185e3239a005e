/*
 * Completes the three-second fallback timer that HeroCarouselController starts when the focused
 * card will not autoplay: a click with version 0 is logged only if the playlist has a current
 * item, then home is refreshed and the playlist advanced.
 */
package app.carousel;

import rx.observers.AbstractCompletableObserver;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public final class DelayedPlayTask extends AbstractCompletableObserver {
    final HeroCarouselController controller;

    DelayedPlayTask(CompositeDisposable compositeDisposable, HeroCarouselController heroCarouselController) {
        super(compositeDisposable);
        this.controller = heroCarouselController;
    }

    @Override
    public void handleComplete() {
        if (HeroCarouselController.getPlaylist(controller).getCurrentItem() != null) {
            HeroCarouselController.getAnalyticsTracker(controller).trackHeroCarouselClick(0, false);
        }
        HeroCarouselController.getHomeViewModel(controller).refreshHome();
        HeroCarouselController.getPlaylist(controller).advance();
    }
}
