package tv.rows;

import androidx.leanback.widget.r_2;

import viewmodel.ViewModel;

/**
 * Keeps the {@link ViewModel} it was built from.
 */
public final class ViewModelRow extends r_2 {

    private final ViewModel viewModel;

    public ViewModelRow(ViewModel viewModel) {
        // A null viewModel throws NullPointerException here, before the check on the next line
        // runs.
        super(viewModel.getHeaderName());
        oj.r_2.f(viewModel, "viewModel");
        this.viewModel = viewModel;
    }

    public final ViewModel getViewModel() {
        return this.viewModel;
    }
}
