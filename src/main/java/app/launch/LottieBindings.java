/*
 * Binding helper that starts a Lottie view's animation when the flag is true; false leaves the
 * view untouched.
 */
package app.launch;

import com.airbnb.lottie.LottieAnimationView;

import kotlin.jvm.internal.Intrinsics;

public final class LottieBindings {

    public static final void playAnimationIf(LottieAnimationView view, boolean playAnimation) {
        Intrinsics.checkNotNullParameter(view, "view");
        if (playAnimation) view.playAnimation();
    }
}
