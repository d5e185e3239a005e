/*
 * Shows an ad's remaining-time text in a view that is inflated from a stub only when needed.
 * Callers write to the observable returned by getRemainingText. Once the base class inflates the
 * stub, onInflated finds the text view and subscribes to the observable, so each new value is
 * copied into it.
 */
package com.renvivex.commonui.widgets;

import android.view.View;
import android.widget.TextView;

import app.resources2.ViewIds;
import app.time.ObservableValue;

import kotlin.jvm.internal.Intrinsics;

public final class AdRemainingTimeView extends LazyInflatedView {

    private final ObservableValue<CharSequence> remainingText;

    /**
     * Observer body. It sets the text from the observable's current value rather than from the
     * emitted argument.
     */
    private static final void updateRemainingText(TextView textView, AdRemainingTimeView owner, CharSequence it) {
        Intrinsics.checkNotNullParameter(textView, "$adTimeRemainingView");
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        textView.setText(owner.remainingText.get());
    }

    public AdRemainingTimeView(View view) {
        super(view, ViewIds.adRemainingTimeStub);
        this.remainingText = new ObservableValue<>("");
        Intrinsics.checkNotNullParameter(view, "parentView");
    }

    @Override
    public void onInflated(View inflatedView) {
        Intrinsics.checkNotNullParameter(inflatedView, "inflated");

        View findViewById = inflatedView.findViewById(ViewIds.adRemainingTime);
        Intrinsics.checkNotNullExpressionValue(findViewById, "inflated.findViewById(R.…player_ad_remaining_time)");
        TextView textView = (TextView) findViewById;
        // The subscription is made only here, so nothing reaches the text view until the stub has
        // been inflated.
        this.remainingText.observe(
                sequence -> {
                    AdRemainingTimeView.updateRemainingText(textView, this, sequence);
                });
    }

    public final ObservableValue<CharSequence> getRemainingText() {
        return this.remainingText;
    }
}
