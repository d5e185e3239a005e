/*
 * Base class for the data binding of the show-info action layout. The static inflate inflates
 * LayoutIds.showInfoAction with the library's default binding component. A caller then passes a
 * ShowInfoViewModel to setViewModel, which the subclass implements, and getViewModel returns the
 * value stored in mViewModel.
 */
package app.home.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources2.LayoutIds;
import viewmodel.ShowInfoViewModel;

/**
 * Binding of the show_info_action layout (generated style): a card bound to a ShowInfoViewModel.
 */
public abstract class ShowInfoActionBinding extends ViewDataBinding {
    /**
     * Written only by the subclass's setViewModel and null until a view model is set.
     */
    protected ShowInfoViewModel mViewModel;

    protected ShowInfoActionBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(ShowInfoViewModel viewModel);

    public ShowInfoViewModel getViewModel() {
        return mViewModel;
    }

    public static ShowInfoActionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<ShowInfoActionBinding>inflateInternal(inflater, LayoutIds.showInfoAction, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
