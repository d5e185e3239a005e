/*
 * Automatically advances a CarouselView. Each rotation starts a timer that calls scrollToNext on
 * the main thread. A key press cancels the pending timer, and a key release restarts it with the
 * key delay. Once rotation has reached the last index and come back to currentPage, onRotate marks
 * the carousel as looped and schedules nothing more. start registers this object as rotation and
 * key listener, stop unregisters it, and reset clears the loop flags and the timer.
 */
package carousel;

import android.view.KeyEvent;

import app.scroll.ScrollState;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.disposables.SerialDisposable;

import com.renvivex.commonui.widgets.carousel.CarouselView;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

public final class CarouselPageTurner implements CarouselView.RotationListener, CarouselView.KeyInterceptListener {

    private final CarouselView carouselView;

    /**
     * Holds at most one pending turn, because set disposes the timer it replaces. Once the
     * container itself is disposed, anything set later is disposed at once, so start and reset
     * install a fresh one.
     */
    private SerialDisposable pageTurnTimer = new SerialDisposable();
    private boolean hasLooped;
    private int currentPage;
    private long keyTurnDelayMs = 10000L;
    private long autoTurnDelayMs = 5000L;
    /**
     * Set when rotation reaches index totalCount - 1 or when looping is marked. Together with
     * hasLooped it decides whether onRotate keeps scheduling turns.
     */
    private boolean hasVisitedLastIndex;

    public CarouselPageTurner(CarouselView carouselView) {
        Intrinsics.checkNotNullParameter(carouselView, "carouselView");
        this.carouselView = carouselView;
    }

    private static final void turnToNextPage(CarouselPageTurner this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The cause is set before scrollToNext so that it is already in place when that scroll
        // runs.
        this$0.carouselView.setCarouselRotationCause$commonui_prodAndroidtvRelease(ScrollState.AUTO);
        this$0.carouselView.scrollToNext();
    }

    @Override
    public void onRotate(int newIndex, int totalCount, ScrollState changeSource) {
        Intrinsics.checkNotNullParameter(changeSource, "changeSource");
        timber.log.Timber.Forest companion = timber.log.Timber.Forest;
        companion.d("onPageChanged");
        // Already looped and back at currentPage: clear the last-index mark and schedule no turn,
        // so the carousel rests here.
        if (hasLooped && newIndex == currentPage) {
            hasVisitedLastIndex = false;
            companion.d("Has looped: %s, %s", Boolean.valueOf(hasLooped), Integer.valueOf(newIndex));
            return;
        }
        setLooped(false);
        if (newIndex == totalCount - 1) {
            hasVisitedLastIndex = true;
        }
        // Example with totalCount 4 and currentPage 0: rotations to 1, 2 and 3 each schedule a
        // turn, and 3 also sets hasVisitedLastIndex. A later rotation to 0 fails this test and
        // marks the loop instead.
        if (!hasVisitedLastIndex || newIndex != currentPage) {
            companion.d("hasLooped: %s hasVisitedLastIndex: %s - currentPage: %s", Boolean.valueOf(hasLooped), Boolean.valueOf(hasVisitedLastIndex), Integer.valueOf(newIndex));
            scheduleTurn(autoTurnDelayMs);
            return;
        }
        // Reached currentPage after visiting the last index, so no timer is left pending after
        // this point.
        setLooped(true);
        companion.d("hasLooped: %s", Boolean.valueOf(hasLooped));
    }

    @Override 
    public void onKeyIntercept(KeyEvent keyEvent) {
        Intrinsics.checkNotNullParameter(keyEvent, "keyEvent");
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            scheduleTurn(keyTurnDelayMs);
            return;
        }
        // Any other action, such as a press, disposes only the pending timer and leaves the
        // container usable for the next key release.
        Disposable current = pageTurnTimer.get();
        if (current != null) {
            current.dispose();
        }
    }

    public final int getCurrentPage() {
        return currentPage;
    }

    private final void stopPageTurning() {
        timber.log.Timber.Forest.d("Stopping page turning");
        carouselView.removeRotationListener(this);
        carouselView.removeKeyListener(this);
        pageTurnTimer.dispose();
    }

    public final void reset() {
        timber.log.Timber.Forest.d("reset()");
        setLooped(false);
        hasVisitedLastIndex = false;
        pageTurnTimer.dispose();
        pageTurnTimer = new SerialDisposable();
    }

    public final void setKeyTurnDelayMs(long ms) {
        keyTurnDelayMs = ms;
    }

    public final void setAutoTurnDelayMs(long ms) {
        autoTurnDelayMs = ms;
    }

    /**
     * No-op when unchanged. Only the switch to true also sets hasVisitedLastIndex and notifies the
     * view's change listeners; the switch to false just clears the flag.
     */
    public final void setLooped(boolean looped) {
        if  (hasLooped == looped) {
            return;
        }
        hasLooped = looped;
        if (looped) {
            hasVisitedLastIndex = true;
            carouselView.notifyChangeListeners();
        }
    }

    public final void setCurrentPage(int newPage) {
        // Negative pages clamp to 0, so -3 is stored as 0.
        currentPage = Math.max(0, newPage);
    }

    public final void start() {
        timber.log.Timber.Forest.d("Starting page turning");
        if (pageTurnTimer.isDisposed()) {
            pageTurnTimer = new SerialDisposable();
        }
        carouselView.addRotationListener(this);
        carouselView.addKeyListener(this);
        // No timer is started when already looped or when the view already shows currentPage; a
        // later rotation or key release schedules one.
        if (hasLooped || carouselView.getActualSelectedPosition$commonui_prodAndroidtvRelease() == currentPage) {
            return;
        }
        scheduleTurn(autoTurnDelayMs);
    }

    public final void stop() {
        stopPageTurning();
    }

    private final void scheduleTurn(long turnDelayMs) {
        pageTurnTimer.set(io.reactivex.rxjava3.core.Completable.timer(turnDelayMs, TimeUnit.MILLISECONDS)
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(() -> CarouselPageTurner.turnToNextPage(CarouselPageTurner.this)));
    }
}
