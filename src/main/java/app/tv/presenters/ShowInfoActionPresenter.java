/*
 * Renders the show-info action button. Each holder inflates its own binding and keeps a
 * ShowInfoViewModel that receives both the action item and the view's focus state. bind sets the
 * item, attaches the focus listener and flushes the bindings. unbind detaches the listener before
 * releasing the binding, so one holder can be recycled across items.
 */
package app.tv.presenters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import app.home.binding.ShowInfoActionBinding;

import com.renvivex.common.data.entities.page.items.ShowInfoActionItem;

import viewmodel.ShowInfoViewModel;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ShowInfoActionPresenter extends Presenter {

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, final Object item) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        Intrinsics.checkNotNullParameter(item, "item");
        // Anything other than a ShowInfoActionItem on a ShowInfoViewHolder is ignored, so a
        // mismatched item leaves the binding unchanged.
        if (item instanceof ShowInfoActionItem) {
            if (viewHolder instanceof ShowInfoViewHolder) ((ShowInfoViewHolder) viewHolder).bind((ShowInfoActionItem) item);
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(final @NotNull ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflated without attaching to the parent; the list adds the root view when it places the
        // holder.
        ShowInfoActionBinding binding = ShowInfoActionBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.f\u2026.context), parent, false)");
        return new ShowInfoViewHolder(binding);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        if (viewHolder instanceof ShowInfoViewHolder) ((ShowInfoViewHolder) viewHolder).unbind();
    }

    public static final class ShowInfoViewHolder extends Presenter.ViewHolder {

        private final @NotNull ShowInfoActionBinding binding;
        private final @NotNull ShowInfoViewModel viewModel;
        /**
         * A single listener instance per holder lets unbind remove exactly what bind installed.
         */
        private final View.OnFocusChangeListener focusListener = (view, hasFocus) -> onFocusChanged(ShowInfoViewHolder.this, view, hasFocus);

        public ShowInfoViewHolder(final @NotNull ShowInfoActionBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
            this.viewModel = new ShowInfoViewModel();
        }

        private static final void onFocusChanged(final ShowInfoViewHolder holder, View view, boolean hasFocus) {
            Intrinsics.checkNotNullParameter(holder, "this$0");
            // Focus changes that arrive before the first bind find no model on the binding and are
            // dropped.
            ShowInfoViewModel boundModel = holder.binding.getViewModel();
            if (boundModel != null) boundModel.setFocused(hasFocus);
        }

        public final void bind(final @NotNull ShowInfoActionItem item) {
            Intrinsics.checkNotNullParameter(item, "item");
            this.viewModel.setItem(item);
            this.binding.setViewModel(this.viewModel);
            // Installed on the root view, so focus is tracked for the whole button.
            this.binding.getRoot().setOnFocusChangeListener(this.focusListener);
            this.binding.executePendingBindings();
        }

        public final void unbind() {
            // Runs before binding.unbind, so focus changes stop reaching the model once the holder
            // is released.
            this.binding.getRoot().setOnFocusChangeListener((View.OnFocusChangeListener) null);
            this.binding.unbind();
        }
    }
}
