/*
 * Builds and runs one animation set over the views of an InfoTextStub: its root layout and its
 * primary, secondary and tertiary text views. startAnimation first rewrites the secondary and
 * tertiary texts from string resources in upper case and hides the tertiary view. It then
 * right-aligns the root layout and gives each text view a right margin. Finally it cancels any
 * running run, applies the duration and starts again. The AnimatorSet is built on first use from
 * the stub's views and reused after that, so the views it animates are the ones the stub returned
 * at that first call.
 */
package com.renvivex.commonui.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.animation.ViewAnimations;
import app.resources2.DimenIds;
import app.resources2.ResourceIds;

import java.util.Locale;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CountdownAnimator {
    /**
     * Lazy holder for the shared AnimatorSet; it is first read inside startAnimation, which
     * triggers the build.
     */
    private final Lazy animatorSet;
    private final InfoTextStub countdownStubProxy;

    public CountdownAnimator(final InfoTextStub countdownStubProxy) {
        Intrinsics.checkNotNullParameter(countdownStubProxy, "countdownStubProxy");
        this.countdownStubProxy = countdownStubProxy;
        // Builds the set when the lazy value is first read, fetching each view from the stub
        // through the static accessor.
        final class AnimatorSetInitializer extends Lambda<AnimatorSet> implements Function0<AnimatorSet> {
            AnimatorSetInitializer() {
                super(0);
            }

            @Override
            public final AnimatorSet invoke() {
                TextView secondaryView = CountdownAnimator.getCountdownStubProxy(CountdownAnimator.this).getSecondaryView();
                LinearLayout rootLayout = CountdownAnimator.getCountdownStubProxy(CountdownAnimator.this).getRootLayout();
                TextView primaryView = CountdownAnimator.getCountdownStubProxy(CountdownAnimator.this).getPrimaryView();
                AnimatorSet set = new AnimatorSet();
                // Six animators run together. They animate the secondary text size, the positions
                // of the primary view and the root, the offsets of both text views, and the root's
                // width and height. Because AnimatorSet.setDuration applies to every child, they
                // all share the duration passed to startAnimation.
                set.playTogether(new Animator[]{ViewAnimations.INSTANCE.createTextSizeAnimator(secondaryView, DimenIds.secondaryTextSize), ViewAnimations.INSTANCE.createViewPositionAnimator(primaryView, DimenIds.primaryOffset), ViewAnimations.INSTANCE.createViewPositionAnimator(rootLayout, DimenIds.rootOffset), ViewAnimations.INSTANCE.createViewOffsetAnimator(secondaryView, DimenIds.textOffset), ViewAnimations.INSTANCE.createViewOffsetAnimator(primaryView, DimenIds.textOffset), ViewAnimations.INSTANCE.createViewSizeAnimator(rootLayout, DimenIds.rootWidth, DimenIds.rootHeight)});
                return set;
            }
        }
        this.animatorSet = LazyKt.lazy(new AnimatorSetInitializer());
    }

    /**
     * Static accessor the lazy initializer uses to reach the private stub field.
     */
    public static final InfoTextStub getCountdownStubProxy(CountdownAnimator countdownAnimator) {
        return countdownAnimator.countdownStubProxy;
    }

    // Sets the right margin to half of the space left next to the view
    private final void centerViewHorizontally(View view, int width) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Views whose layout params carry no margins are left untouched.
        if(layoutParams instanceof ViewGroup.MarginLayoutParams) {
            int measuredWidth = view.getMeasuredWidth();
            ((ViewGroup.MarginLayoutParams)layoutParams).rightMargin = (width - measuredWidth) / 2;
            // Reassigning the params requests a new layout so the changed margin takes effect.
            view.setLayoutParams(layoutParams);
        }
    }

    private final AnimatorSet getAnimatorSet() {
        return (AnimatorSet)this.animatorSet.getValue();
    }

    private final void updateCountdownText() {
        LinearLayout rootLayout = this.countdownStubProxy.getRootLayout();
        TextView secondaryView = this.countdownStubProxy.getSecondaryView();
        TextView tertiaryView = this.countdownStubProxy.getTertiaryView();
        TextView primaryView = this.countdownStubProxy.getPrimaryView();
        String msg2 = tertiaryView.getResources().getString(ResourceIds.vpCountdownMsg2Small);
        Intrinsics.checkNotNullExpressionValue(msg2, "msg2\n            .resour…_vp_countdown_msg2_small)");
        // Upper-casing with a fixed English locale gives the same letters whatever the device
        // locale is.
        String upperMsg2 = msg2.toUpperCase(Locale.ENGLISH);
        Intrinsics.checkNotNullExpressionValue(upperMsg2, "this as java.lang.String).toUpperCase(locale)");
        tertiaryView.setText(upperMsg2);
        // The tertiary view gets its text but is hidden; it still receives a margin below.
        tertiaryView.setVisibility(View.GONE);
        // Right gravity makes the right margins set below measure each view's distance from the
        // root's right edge.
        linearLayoutGravity(rootLayout);
        String msg1 = secondaryView.getResources().getString(ResourceIds.vpCountdownMsg1Small);
        Intrinsics.checkNotNullExpressionValue(msg1, "msg1\n            .resour…_vp_countdown_msg1_small)");
        String upperMsg1 = msg1.toUpperCase(Locale.ENGLISH);
        Intrinsics.checkNotNullExpressionValue(upperMsg1, "this as java.lang.String).toUpperCase(locale)");
        secondaryView.setText(upperMsg1);
        // If the root has not been laid out yet its width is 0, so the margin becomes minus half
        // the view's measured width.
        this.centerViewHorizontally(secondaryView, rootLayout.getWidth());
        this.centerViewHorizontally(tertiaryView, rootLayout.getWidth());
        this.centerViewHorizontally(primaryView, rootLayout.getWidth());
    }

    private static void linearLayoutGravity(LinearLayout rootLayout) {
        rootLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    /**
     * Duration is in milliseconds, as AnimatorSet expects.
     */
    public final void startAnimation(long duration) {
        this.updateCountdownText();
        // Cancelling first stops a run still in progress so the new start begins cleanly; on the
        // first call this read also builds the set.
        this.getAnimatorSet().cancel();
        this.getAnimatorSet().setDuration(duration);
        this.getAnimatorSet().start();
    }
}
