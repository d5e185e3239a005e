/*
 * Fades a view down to zero opacity with one reusable ObjectAnimator on its alpha, then sets it to
 * GONE so it no longer takes up space. startFadeOut starts from whatever alpha the view has when
 * it is called.
 */
package com.renvivex.commonui.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class FadeOutAnimator
{
    private final View view;
    private final PropertyValuesHolder alphaHolder;
    private final ObjectAnimator animator;
    
    public FadeOutAnimator(final View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.view = view;
        // Only the end value is given, so each run starts from the view's current alpha.
        final PropertyValuesHolder ofFloat = PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f);
        this.alphaHolder = ofFloat;
        final ObjectAnimator ofPropertyValuesHolder = ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[] { ofFloat });
        Intrinsics.checkNotNullExpressionValue(ofPropertyValuesHolder, "ofPropertyValuesHolder(view, alphaPropHolder)");
        (this.animator = ofPropertyValuesHolder).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animation");
                // Runs when a run finishes. On Android it also runs after a started animation is
                // cancelled.
                FadeOutAnimator.viewOf(FadeOutAnimator.this).setVisibility(View.GONE);
            }
        });
    }
    
    public static final View viewOf(final FadeOutAnimator fadeOutAnimator) {
        return fadeOutAnimator.view;
    }
    
    /**
     * If a fade is running, cancelling it still ends in GONE through the end listener.
     */
    public final void cancelFade() {
        this.animator.cancel();
    }
    
    public final void startFadeOut(final long duration) {
        this.animator.cancel();
        this.animator.setValues(new PropertyValuesHolder[] { this.alphaHolder });
        this.animator.setDuration(duration);
        this.animator.start();
    }
}
