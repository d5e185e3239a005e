/*
 * Renders video items for the scores row's highlight layouts and records binding and creation as
 * named trace sections for profiling. Each holder owns a ScoresVideoViewModel. The presenter
 * stores the row layout type in that model, then bind sets the item, attaches a focus listener
 * that mirrors focus into the model, and flushes the bindings. Unbinding removes the listener and
 * releases the binding.
 */
package app.tv.presenters;

import android.os.Trace;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import app.home.binding.ScoresVideoBinding;

import viewmodel.ScoresVideoViewModel;

import app.video.item.VideoItem;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ScoresVideoPresenter extends BaseVideoPresenter {

    private final String rowLayoutType;

    public ScoresVideoPresenter(final @NotNull String rowLayoutType) {
        super(rowLayoutType);
        Intrinsics.checkNotNullParameter(rowLayoutType, "rowLayoutType");
        this.rowLayoutType = rowLayoutType;
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, final Object item) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        Intrinsics.checkNotNullParameter(item, "item");
        // Trace sections must be balanced on the same thread, so the finally block ends this one
        // on every exit, including the early returns below.
        Trace.beginSection("ScoresVideoItemPresenter-onBindViewHolder(viewholder, item)");
        try {
            // Non-video items and holders of another class are skipped without binding.
            if (!(item instanceof VideoItem)) {
                return;
            }
            if (!(viewHolder instanceof ScoresVideoPresenter.ScoresVideoViewHolder)) {
                return;
            }
            ((ScoresVideoViewHolder) viewHolder).getVideoState().setRowLayoutType(this.getRowLayoutType());
            ((ScoresVideoViewHolder) viewHolder).bind((VideoItem) item);
        }
        finally {
            Trace.endSection();
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(final @NotNull ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // This section covers layout inflation and holder construction.
        Trace.beginSection("ScoresVideoItemPresenter-onCreateViewHolder(viewgroup)");
        try {
            ScoresVideoBinding binding = ScoresVideoBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            Intrinsics.checkNotNullExpressionValue(binding, "inflate(\n               \u2026lse\n                    )");
            return new ScoresVideoViewHolder(binding);
        }
        finally {
            Trace.endSection();
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        if (viewHolder instanceof ScoresVideoViewHolder) ((ScoresVideoViewHolder) viewHolder).unbind();
    }

    @Override
    public String getRowLayoutType() {
        // Returns the type stored here, the same string given to the base constructor.
        return this.rowLayoutType;
    }

    public static final class ScoresVideoViewHolder extends Presenter.ViewHolder {

        private final @NotNull ScoresVideoBinding binding;
        private final @NotNull ScoresVideoViewModel viewModel;
        /**
         * One listener instance per holder, so bind and unbind attach and detach exactly the same
         * object.
         */
        private final View.OnFocusChangeListener focusListener = (view, hasFocus) -> onFocusChanged(ScoresVideoViewHolder.this, view, hasFocus);

        public ScoresVideoViewHolder(final @NotNull ScoresVideoBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
            this.viewModel = new ScoresVideoViewModel();
        }

        private static final void onFocusChanged(final ScoresVideoViewHolder holder, View view, boolean hasFocus) {
            Intrinsics.checkNotNullParameter(holder, "this$0");
            // Uses the model set on the binding, not the field, and does nothing while the binding
            // has no model.
            ScoresVideoViewModel boundModel = holder.binding.getViewModel();
            if (boundModel != null) boundModel.setFocused(hasFocus);
        }

        public final void bind(final @NotNull VideoItem item) {
            Intrinsics.checkNotNullParameter(item, "item");
            this.viewModel.setItem(item);
            this.binding.setViewModel(this.viewModel);
            // Reattached on each bind because unbind removes it.
            this.binding.getRoot().setOnFocusChangeListener(this.focusListener);
            this.binding.executePendingBindings();
        }

        public final @NotNull ScoresVideoViewModel getVideoState() {
            return this.viewModel;
        }

        public final void unbind() {
            // Cleared before the binding is released, so late focus events cannot update the model
            // after release.
            this.binding.getRoot().setOnFocusChangeListener((View.OnFocusChangeListener) null);
            this.binding.unbind();
        }
    }
}
