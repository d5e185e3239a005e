/*
 * Renders promo link items in a row and passes the row layout type into each holder's view model
 * before binding, so the tile can style itself for that layout. Each holder owns one
 * PromoLinkViewModel and one focus listener. bind attaches the listener to the root view, which
 * forwards focus changes into the model. unbind detaches the listener before releasing the
 * binding.
 */
package app.tv.presenters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import app.home.binding.PromoLinkBinding;

import com.renvivex.common.data.entities.page.items.PromoLinkItem;

import viewmodel.PromoLinkViewModel;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class PromoLinkPresenter extends BaseRowPresenter {

    private final String rowLayoutType;

    public PromoLinkPresenter(@NotNull String rowLayoutType) {
        super(rowLayoutType);
        this.rowLayoutType = rowLayoutType;
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, final @NotNull Object item) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        Intrinsics.checkNotNullParameter(item, "item");
        if (item instanceof PromoLinkItem) {
            // The layout type is stored in the model before bind, so the bindings flushed inside
            // bind already see it.
            if (viewHolder instanceof PromoLinkViewHolder) {
                ((PromoLinkViewHolder) viewHolder).getFocusState().setRowLayoutType(this.getRowLayoutType());
                ((PromoLinkViewHolder) viewHolder).bind((PromoLinkItem) item);
            }
        }
    }

    @Override
    public @NotNull Presenter.ViewHolder onCreateViewHolder(final @NotNull ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        PromoLinkBinding binding = PromoLinkBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(\n               \u2026  false\n                )");
        return new PromoLinkViewHolder(binding);
    }

    @Override
    public void onUnbindViewHolder(final @NotNull Presenter.ViewHolder viewHolder) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        if (viewHolder instanceof PromoLinkViewHolder) ((PromoLinkViewHolder) viewHolder).unbind();
    }

    /**
     * Returns the type held by this class, the same string that was passed to the base
     * constructor.
     */
    @Override
    public String getRowLayoutType() {
        return this.rowLayoutType;
    }

    public static final class PromoLinkViewHolder extends Presenter.ViewHolder {

        private final @NotNull PromoLinkBinding binding;
        private final @NotNull PromoLinkViewModel viewModel;
        /**
         * Created once per holder, so bind and unbind set and clear the same listener instance.
         */
        private final View.OnFocusChangeListener focusListener = (view, hasFocus) -> onFocusChanged(PromoLinkViewHolder.this, view, hasFocus);

        public PromoLinkViewHolder(final @NotNull PromoLinkBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
            this.viewModel = new PromoLinkViewModel();
        }

        private static final void onFocusChanged(final PromoLinkViewHolder holder, View view, boolean hasFocus) {
            Intrinsics.checkNotNullParameter(holder, "this$0");
            // Reads whatever model is currently set on the binding; a focus change that arrives
            // before any model is set is dropped.
            PromoLinkViewModel boundModel = holder.binding.getViewModel();
            if (boundModel != null) boundModel.setFocused(hasFocus);
        }

        public final void bind(final @NotNull PromoLinkItem item) {
            Intrinsics.checkNotNullParameter(item, "item");
            this.viewModel.setItem(item);
            this.binding.setViewModel(this.viewModel);
            // Set on every bind, because unbind clears the listener from the reused root view.
            this.binding.getRoot().setOnFocusChangeListener(this.focusListener);
            this.binding.executePendingBindings();
        }

        public final @NotNull PromoLinkViewModel getFocusState() {
            return this.viewModel;
        }

        public final void unbind() {
            // Cleared before the binding is released, so later focus changes no longer reach the
            // model.
            this.binding.getRoot().setOnFocusChangeListener((View.OnFocusChangeListener) null);
            this.binding.unbind();
        }
    }
}
