/*
 * Declares the binding for the promo_highlight card. After inflate, callers pass a
 * ShelfTileViewModel to setViewModel; the subclass stores it in mViewModel and schedules a rebind
 * that reads from it.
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
 * Binding of the promo_highlight layout (generated style): a card bound to a ShelfTileViewModel.
 */
public abstract class PromoHighlightBinding extends ViewDataBinding {
    /**
     * Null until set; getViewModel returns it unchanged.
     */
    protected ShelfTileViewModel mViewModel;

    protected PromoHighlightBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(ShelfTileViewModel viewModel);

    public ShelfTileViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * attachToRoot controls whether the inflated card is added to root.
     */
    public static PromoHighlightBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<PromoHighlightBinding>inflateInternal(inflater, LayoutIds.promoHighlight, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
