/*
 * Declares the binding for a live video card. Callers inflate it, then pass a LiveItemViewModel to
 * setViewModel, which the subclass implements by storing it in mViewModel and asking for a rebind.
 */
package app.home.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources2.LayoutIds;
import viewmodel.LiveItemViewModel;

/**
 * Binding of the live_item layout (generated style): a live video card bound to a LiveItemViewModel.
 */
public abstract class LiveItemBinding extends ViewDataBinding {
    /**
     * Null until the subclass setter runs; getViewModel returns it unchanged.
     */
    protected LiveItemViewModel mViewModel;

    protected LiveItemBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(LiveItemViewModel viewModel);

    public LiveItemViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * attachToRoot decides whether the inflated card is added to root.
     */
    public static LiveItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<LiveItemBinding>inflateInternal(inflater, LayoutIds.liveItem, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
