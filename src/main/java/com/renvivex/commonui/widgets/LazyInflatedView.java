/*
 * Defers inflating a ViewStub until a subclass needs it, then exposes the inflated view and its
 * visibility. The constructor registers an inflate listener that stores the new view and calls the
 * subclass hook onInflated. inflate and setVisible trigger that path, and the stub reference is
 * cleared afterwards so the stub is inflated only once.
 */
package com.renvivex.commonui.widgets;

import android.view.View;
import android.view.ViewStub;

import kotlin.jvm.internal.Intrinsics;

public abstract class LazyInflatedView {

    private View inflatedView;
    private ViewStub stub;

    private static final void handleInflate(LazyInflatedView owner, ViewStub viewStub, View view) {
        Intrinsics.checkNotNullParameter(owner, "this$0");

        owner.inflatedView = view;
        Intrinsics.checkNotNullExpressionValue(view, "inflated");
        owner.onInflated(view);
    }

    public abstract void onInflated(View v);

    public LazyInflatedView(View parent, int viewId) {
        Intrinsics.checkNotNullParameter(parent, "parentView");

        // If no stub has this ID the field stays null, and then inflate and setVisible do nothing
        // and onInflated never runs.
        this.stub = (ViewStub) parent.findViewById(viewId);
        if (this.stub != null) {
            this.stub.setOnInflateListener(
                    (stub, view) -> {
                        handleInflate(LazyInflatedView.this, stub, view);
                    });
        }
    }

    protected final void inflate() {
        if (this.stub != null) {
            this.inflatedView = stub != null ? this.stub.inflate() : null;
            this.stub = null;
        }
    }

    protected final View getView() {
        return this.inflatedView;
    }

    public final boolean isVisible() {
        View view = this.inflatedView;
        return !(view == null || view.getVisibility() != View.VISIBLE);
    }

    public final void setVisible(boolean visible) {

        // Hiding a view that was never inflated is a no-op, so the stub is not inflated just to be
        // hidden.
        if ((visible || this.stub == null)) {
            inflate();
            View view = this.inflatedView;
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }
}
