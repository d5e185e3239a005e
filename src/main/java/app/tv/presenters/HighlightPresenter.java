/*
 * Renders shelf tiles in the highlight layout. Each view holder inflates its own binding and owns
 * a ShelfTileViewModel. Binding moves the tile into that model, sets the model on the binding and
 * runs pending bindings. Unbinding releases the binding so a recycled holder can take another
 * tile.
 */
package app.tv.presenters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import app.home.binding.HighlightBinding;

import viewmodel.ShelfTileViewModel;

import app.video.item.ShelfTile;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class HighlightPresenter extends Presenter {

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, final Object item) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        Intrinsics.checkNotNullParameter(item, "item");
        // Both type checks must pass; a non-tile item or a foreign holder leaves the view as it
        // was.
        if (item instanceof ShelfTile) {
            if (viewHolder instanceof HighlightViewHolder) ((HighlightViewHolder) viewHolder).bind((ShelfTile) item);
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // The root is not attached to the parent here; the list attaches it when the holder is
        // placed.
        HighlightBinding binding = HighlightBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(\n               \u2026      false\n            )");
        return new HighlightViewHolder(binding);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        if (viewHolder instanceof HighlightViewHolder) ((HighlightViewHolder) viewHolder).unbind();
    }

    public static final class HighlightViewHolder extends Presenter.ViewHolder {

        private final @NotNull HighlightBinding binding;
        private final @NotNull ShelfTileViewModel viewModel;

        public HighlightViewHolder(final @NotNull HighlightBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
            // The model is created once and kept for the holder's lifetime, so rebinding only
            // replaces its item.
            this.viewModel = new ShelfTileViewModel();
        }

        public final void bind(final ShelfTile item) {
            Intrinsics.checkNotNullParameter(item, "item");
            this.viewModel.setItem(item);
            this.binding.setViewModel(this.viewModel);
            // Without this flush the new tile's values would show only after the binding's next
            // scheduled update.
            this.binding.executePendingBindings();
        }

        public final void unbind() {
            this.binding.unbind();
        }
    }
}
