/*
 * Fades a view up to full opacity with one reusable ObjectAnimator on its alpha. The view is made
 * visible as the fade starts, so a hidden view can be faded in.
 */
package com.renvivex.commonui.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class FadeInAnimator
{
    private final View view;
    private final PropertyValuesHolder alphaHolder;
    private final ObjectAnimator animator;
    
    public FadeInAnimator(final View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.view = view;
        // Only the end value is given, so each run starts from the view's current alpha.
        final PropertyValuesHolder ofFloat = PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f);
        this.alphaHolder = ofFloat;
        final ObjectAnimator ofPropertyValuesHolder = ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[] { ofFloat });
        Intrinsics.checkNotNullExpressionValue(ofPropertyValuesHolder, "ofPropertyValuesHolder(view, alphaPropHolder)");
        (this.animator = ofPropertyValuesHolder).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(final Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animation");
                // Runs at the start, so a GONE or INVISIBLE view is shown before its alpha rises.
                FadeInAnimator.viewOf(FadeInAnimator.this).setVisibility(View.VISIBLE);
            }
        });
    }
    
    public static final View viewOf(final FadeInAnimator fadeInAnimator) {
        return fadeInAnimator.view;
    }
    
    public final void cancelFade() {
        this.animator.cancel();
    }
    
    public final void startFadeIn(final long duration) {
        // Cancels any running fade and sets the values again, so the next run takes its start
        // alpha from the view anew. The duration is in milliseconds.
        this.animator.cancel();
        this.animator.setValues(new PropertyValuesHolder[] { this.alphaHolder });
        this.animator.setDuration(duration);
        this.animator.start();
    }
}
