package app.home.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Calls {@link #onFinished(Animator)} when the animation is cancelled, or when it
 * ends without having been cancelled.
 */
public abstract class CancelAwareAnimatorListener extends AnimatorListenerAdapter {
    /**
     * Android follows onAnimationCancel with onAnimationEnd, and this flag keeps onFinished to one
     * call. It is never reset, so use one instance per run.
     */
    private boolean cancelled;

    public abstract void onFinished(Animator animation);

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
        onFinished(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (cancelled) {
            return;
        }
        onFinished(animation);
    }
}
