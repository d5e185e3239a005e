/*
 * Declares the typed binding for the four-across card layout, holding one ShelfTileViewModel for
 * the implementation to render. Inflation goes through inflateInternal with the default
 * DataBindingComponent.
 */
package app.home.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources2.LayoutIds;
import viewmodel.ShelfTileViewModel;

/**
 * Binding of the four_across layout (generated style): a card bound to a ShelfTileViewModel.
 */
public abstract class FourAcrossBinding extends ViewDataBinding {
    /**
     * Written by the implementation's setViewModel and read back by getViewModel.
     */
    protected ShelfTileViewModel mViewModel;

    protected FourAcrossBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(ShelfTileViewModel viewModel);

    public ShelfTileViewModel getViewModel() {
        return mViewModel;
    }

    public static FourAcrossBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Inflates the layout under the given parent, attaching only when attachToRoot is true.
        return ViewDataBinding.<FourAcrossBinding>inflateInternal(inflater, LayoutIds.fourAcross, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
