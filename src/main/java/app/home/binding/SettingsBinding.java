/*
 * Declares the binding for the settings layout. It keeps the SettingsView given by the subclass
 * and a SettingsViewModel held in mPresenter, which callers set through setPresenter after
 * inflate.
 */
package app.home.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.tv.SettingsViewModel;
import app.resources2.LayoutIds;

import com.renvivex.commonui.widgets.settings.SettingsView;

/**
 * Binding of the settings layout (generated style): the SettingsView root, variable presenter.
 */
public abstract class SettingsBinding extends ViewDataBinding {
    public final SettingsView settingsView;

    @Bindable
    protected SettingsViewModel mPresenter;

    protected SettingsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, SettingsView settingsView) {
        super(bindingComponent, root, localFieldCount);
        this.settingsView = settingsView;
    }

    public abstract void setPresenter(SettingsViewModel presenter);

    public SettingsViewModel getPresenter() {
        return mPresenter;
    }

    /**
     * Uses the default binding component; attachToRoot decides whether the root is added to the
     * given parent.
     */
    public static SettingsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<SettingsBinding>inflateInternal(inflater, LayoutIds.settings, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
