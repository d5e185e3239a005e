/*
 * Watches the player for one card that HeroCarouselController.scheduleAutoplay has started. Once
 * the player reports a load, the card's view model is disabled. The card is re-enabled and the
 * listener detached from the player controller when the home screen blocks previews or a warning
 * arrives.
 */
package app.carousel;

import app.ui.video.VideoItemViewModel;

import kotlin.jvm.internal.Intrinsics;

import playback.filter.VideoPlayer2;

public final class AutoplayProgressListener extends VideoPlayer2.PlayerListenerAdapter {
    final HeroCarouselController controller;
    final VideoItemViewModel viewModel;

    AutoplayProgressListener(VideoItemViewModel videoItemViewModel, HeroCarouselController heroCarouselController) {
        this.viewModel = videoItemViewModel;
        this.controller = heroCarouselController;
    }

    @Override
    public void onLoaded() {
        if (this.viewModel.isEnabled()) {
            this.viewModel.setEnabled(false);
        }
        if (HeroCarouselController.getHomeViewModel(this.controller).isPreviewBlocked()) {
            this.viewModel.setEnabled(true);
            HeroCarouselController.getUvpProxy(this.controller).removeListener(this);
        }
    }

    @Override
    public void onWarning(Exception exc) {
        Intrinsics.checkNotNullParameter(exc, "exception");
        this.viewModel.setEnabled(true);
        HeroCarouselController.getUvpProxy(this.controller).removeListener(this);
    }

    @Override
    public void onSetupFailed() {
        // Detaches without touching the card's enabled flag; the listener stays in the
        // controller's tracked set until stopPlayback empties it.
        HeroCarouselController.getUvpProxy(this.controller).removeListener(this);
    }
}
