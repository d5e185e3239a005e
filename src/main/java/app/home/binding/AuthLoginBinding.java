/*
 * Declares the typed binding for the login-code layout: four views set once by the constructor and
 * one bindable view model that the implementation watches. Inflation goes through inflateInternal
 * with the default DataBindingComponent.
 */
package app.home.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.auth.BaseTileItem;
import app.resources2.LayoutIds;

/**
 * Binding of the auth_login layout (generated style): variable viewModel; the short code, its
 * instructions, the network line and the QR image.
 */
public abstract class AuthLoginBinding extends ViewDataBinding {
    public final TextView code;
    public final TextView codeInstructions;
    public final TextView subtitleText;
    public final ImageView qrCode;

    /**
     * Written only by the implementation's setViewModel and read back through getViewModel.
     */
    @Bindable
    protected BaseTileItem mViewModel;

    protected AuthLoginBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, TextView code, TextView codeInstructions, TextView subtitleText, ImageView qrCode) {
        super(bindingComponent, root, localFieldCount);
        this.code = code;
        this.codeInstructions = codeInstructions;
        this.subtitleText = subtitleText;
        this.qrCode = qrCode;
    }

    /**
     * Implementations must register for the model's property changes and schedule a rebind.
     */
    public abstract void setViewModel(BaseTileItem viewModel);

    public BaseTileItem getViewModel() {
        return mViewModel;
    }

    public static AuthLoginBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Inflates the layout under the given parent, attaching only when attachToRoot is true.
        return ViewDataBinding.<AuthLoginBinding>inflateInternal(inflater, LayoutIds.authLoginFragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
