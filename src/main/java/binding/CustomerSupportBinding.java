/*
 * Holds the view references and the viewModel variable for the customer support data-binding
 * layout, and leaves setViewModel to a concrete subclass. Each inflate overload passes
 * LayoutIds.customerSupport to ViewDataBinding.inflateInternal, which creates the concrete binding
 * mapped to that layout.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources2.LayoutIds;
import app.support.viewmodel.BaseSupportViewModel;

/**
 * Binding of the ('customer_support', 'customerSupport') layout (generated style): variable viewModel.
 */
public abstract class CustomerSupportBinding extends ViewDataBinding {
    /**
     * The concrete subclass's constructor takes these views from the inflated layout. They are
     * final, so they stay fixed for the life of the binding.
     */
    public final android.widget.Button firstFocusable;
    public final android.widget.ImageView qrCode;
    public final android.widget.ProgressBar loading;

    @Bindable
    protected BaseSupportViewModel mViewModel;

    protected CustomerSupportBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, android.widget.Button firstFocusable, android.widget.ImageView qrCode, android.widget.ProgressBar loading) {
        super(bindingComponent, root, localFieldCount);
        this.firstFocusable = firstFocusable;
        this.qrCode = qrCode;
        this.loading = loading;
    }

    public abstract void setViewModel(BaseSupportViewModel viewModel);

    public BaseSupportViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Uses DataBindingUtil's default binding component for the process.
     */
    public static CustomerSupportBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static CustomerSupportBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<CustomerSupportBinding>inflateInternal(inflater, LayoutIds.customerSupport, root, attachToRoot, component);
    }

    public static CustomerSupportBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }
}
