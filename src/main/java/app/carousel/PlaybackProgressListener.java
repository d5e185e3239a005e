/*
 * Watches the player for the item ScheduledPlayTask started. Like the autoplay listener, it
 * disables the card once loaded, and re-enables it and detaches on blocked previews or a warning.
 * It also starts a timer when fullscreen is entered. On a later load that finds the timer elapsed,
 * it logs a click and refreshes home, but only while the carousel is in view with auto-advance on,
 * and then detaches in either case.
 */
package app.carousel;

import app.time.ElapsedTimer;
import app.ui.video.VideoItemViewModel;
import app.video.item.VideoItem;

import kotlin.jvm.internal.Intrinsics;

import playback.filter.VideoPlayer2;

public final class PlaybackProgressListener extends VideoPlayer2.PlayerListenerAdapter {
    final HeroCarouselController controller;
    private final ElapsedTimer elapsedTimer;
    final VideoItem item;
    final VideoItemViewModel viewModel;

    PlaybackProgressListener(VideoItemViewModel videoItemViewModel, HeroCarouselController heroCarouselController, VideoItem videoItem) {
        this.viewModel = videoItemViewModel;
        this.controller = heroCarouselController;
        this.item = videoItem;
        this.elapsedTimer = new ElapsedTimer(5000L, 0L);
    }

    @Override
    public void onFullscreenEntered() {
        this.elapsedTimer.start(System.currentTimeMillis());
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
        // This check still runs when the preview-blocked branch above has already detached the
        // listener in the same call.
        if (this.elapsedTimer.hasElapsed()) {
            if (this.controller.isAutoAdvanceEnabled() && this.controller.isInView()) {
                HeroCarouselController.getAnalyticsTracker(this.controller).trackHeroCarouselClick(this.item.getVersion(), false);
                HeroCarouselController.getHomeViewModel(this.controller).refreshHome();
            }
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
        // Detaches without changing the card's enabled flag; the listener stays in the
        // controller's tracked set until stopPlayback.
        HeroCarouselController.getUvpProxy(this.controller).removeListener(this);
    }
}
