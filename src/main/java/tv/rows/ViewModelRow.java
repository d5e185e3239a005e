/*
 * A Leanback HeaderItem that takes its name from the view model's header name and keeps that view
 * model so getViewModel can return it later.
 */
package tv.rows;

import androidx.leanback.widget.HeaderItem;

import tv.model.ViewModel;

/**
 * Keeps the {@link ViewModel} it was built from.
 */
public final class ViewModelRow extends HeaderItem {

    private final ViewModel viewModel;

    public ViewModelRow(ViewModel viewModel) {
        super(viewModel.getHeaderName());
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        this.viewModel = viewModel;
    }

    public final ViewModel getViewModel() {
        return this.viewModel;
    }
}
