/*
 * Declares the binding for the promo_link card. Callers inflate it, then pass a PromoLinkViewModel
 * to setViewModel; the subclass implementation stores it in mViewModel and requests a rebind.
 */
package app.home.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources2.LayoutIds;
import viewmodel.PromoLinkViewModel;

/**
 * Binding of the promo_link layout (generated style): a card bound to a PromoLinkViewModel.
 */
public abstract class PromoLinkBinding extends ViewDataBinding {
    /**
     * Null until setViewModel runs; getViewModel hands it back unchanged.
     */
    protected PromoLinkViewModel mViewModel;

    protected PromoLinkBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(PromoLinkViewModel viewModel);

    public PromoLinkViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * The parent supplies layout parameters; attachToRoot decides whether the card is added to it.
     */
    public static PromoLinkBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<PromoLinkBinding>inflateInternal(inflater, LayoutIds.promoLink, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
