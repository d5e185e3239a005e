/*
 * Shows a focusable tag cell whose Lottie animation plays while the cell has focus and returns to
 * its first frame when focus leaves. setLottieFile chooses the source: strings starting with
 * "http" load from a url, other non-blank strings are passed to setAnimation by name, and null or
 * blank strings lead to clearAnimation. The animation view is looked up lazily, after the
 * constructor has inflated the layout.
 */
package com.renvivex.commonui.widgets.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.airbnb.lottie.LottieAnimationView;

import timber.log.Timber;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.resources2.LayoutIds;
import app.resources2.ViewIds;

import kotlin.text.StringsKt;

public final class SportTagItemCell extends FrameLayout {

    private String lottieFile;
    private final Lazy lottieView;

    /**
     * The speed is made positive so that an animation left with a negative speed plays forwards on
     * each focus. On blur the animation stops and jumps back to frame 0, so the next focus starts
     * from the beginning.
     */
    private static final void handleFocusChange(SportTagItemCell cell, View view, boolean hasFocus) {
        LottieAnimationView lottie = cell.getLottieView();
        if (hasFocus) {
            lottie.setSpeed(Math.abs(lottie.getSpeed()));
            lottie.playAnimation();
        } else {
            lottie.cancelAnimation();
            lottie.setFrame(0);
        }
    }

    public SportTagItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        final class LottieViewLookup extends Lambda<LottieAnimationView> implements Function0<LottieAnimationView> {
            LottieViewLookup() {
                super(0);
            }

            @Override
            public final LottieAnimationView invoke() {
                return (LottieAnimationView) SportTagItemCell.this.findViewById(ViewIds.lottieView);
            }
        }
        // The lookup runs only on first use, which must come after the inflate below.
        lottieView = LazyKt.lazy(new LottieViewLookup());
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Focus stays on the cell itself, so the listener set below fires for every focus change.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        inflate(context, LayoutIds.sportTagItemCell, this);

        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                handleFocusChange(SportTagItemCell.this, view, hasFocus);
            }
        });
    }

    private final LottieAnimationView getLottieView() {
        Object value = this.lottieView.getValue();
        return (LottieAnimationView) value;
    }

    public final String getLottieFile() {
        return this.lottieFile;
    }

    public final void setLottieFile(String lottieFile) {
        // Logs every call, including calls that then return early because the value is unchanged.
        Timber.Forest.d("Lottie file: " + lottieFile);
        if (Intrinsics.areEqual(this.lottieFile, lottieFile)) {
            return;
        }
        this.lottieFile = lottieFile;
        if (lottieFile != null && !StringsKt.isBlank(lottieFile)) {
            // The prefix check is case-sensitive: "https" urls match it, but "HTTP" urls are
            // treated as animation names.
            if (StringsKt.startsWith(lottieFile, "http", false)) {
                this.getLottieView().setAnimationFromUrl(lottieFile);
            } else {
                this.getLottieView().setAnimation(lottieFile);
            }
        } else {
            this.getLottieView().clearAnimation();
        }
    }
}
