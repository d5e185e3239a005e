/*
 * Base class for the data binding of the sign-in action row. The static inflate inflates
 * LayoutIds.signInAction with the library's default binding component. A caller passes a
 * SignInButtonViewModel to setViewModel, which the subclass implements, and getViewModel returns
 * the last one stored.
 */
package app.home.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources2.LayoutIds;
import signin.SignInButtonViewModel;

/**
 * Binding of the sign_in_action layout (generated style): the sign-in action row bound to a SignInButtonViewModel.
 */
public abstract class SignInActionBinding extends ViewDataBinding {
    /**
     * Written only by the subclass's setViewModel and null until a view model is set.
     */
    protected SignInButtonViewModel mViewModel;

    protected SignInActionBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(SignInButtonViewModel viewModel);

    public SignInButtonViewModel getViewModel() {
        return mViewModel;
    }

    public static SignInActionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<SignInActionBinding>inflateInternal(inflater, LayoutIds.signInAction, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
