/*
 * Holds the views of the home fragment layout and the HomeViewModel bound to it. inflate builds
 * the layout with no parent and without attaching it, so the caller must add the root to a
 * container itself. The concrete subclass receives the two views from the layout and implements
 * setViewModel to fill mViewModel.
 */
package app.home.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.home.HomeViewModel;

import com.renvivex.commonui.FocusingConstraintLayout;
import com.renvivex.commonui.widgets.home.HomeView;

/**
 * Binding of the home fragment layout (generated style): the FocusingConstraintLayout root holding
 * the HomeView, variable viewModel. HomeViewBinding is its implementation.
 */
public abstract class HomeBindingBase extends ViewDataBinding {
    public final HomeView homeView;
    public final FocusingConstraintLayout focusLayout;

    @Bindable
    protected HomeViewModel mViewModel;

    protected HomeBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount, HomeView homeView, FocusingConstraintLayout focusLayout) {
        super(bindingComponent, root, localFieldCount);
        this.homeView = homeView;
        this.focusLayout = focusLayout;
    }

    public abstract void setViewModel(HomeViewModel viewModel);

    public HomeViewModel getViewModel() {
        return mViewModel;
    }

    public static HomeBindingBase inflate(LayoutInflater inflater) {
        return ViewDataBinding.<HomeBindingBase>inflateInternal(inflater, com.caldelin.ott.R.layout.fragment_home, null, false, DataBindingUtil.getDefaultComponent());
    }
}
