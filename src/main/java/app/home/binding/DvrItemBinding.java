/*
 * Declares the typed binding for the DVR card layout, holding one DvrItemViewModel for the
 * implementation to render. Inflation goes through inflateInternal with the default
 * DataBindingComponent.
 */
package app.home.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources2.LayoutIds;
import viewmodel.DvrItemViewModel;

/**
 * Binding of the dvr_item layout (generated style): a DVR segment card bound to a DvrItemViewModel.
 */
public abstract class DvrItemBinding extends ViewDataBinding {
    /**
     * Written by the implementation's setViewModel and read back by getViewModel.
     */
    protected DvrItemViewModel mViewModel;

    protected DvrItemBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(DvrItemViewModel viewModel);

    public DvrItemViewModel getViewModel() {
        return mViewModel;
    }

    public static DvrItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The layout's root view is what the implementation later casts to its cell type.
        return ViewDataBinding.<DvrItemBinding>inflateInternal(inflater, LayoutIds.dvrItem, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
