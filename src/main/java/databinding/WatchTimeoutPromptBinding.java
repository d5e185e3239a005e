/*
 * Abstract binding for the watch-timeout prompt layout: it holds the two buttons and the
 * WatchTimeoutPrompt variable, and WatchTimeoutPromptBindingImpl supplies setViewModel. Each
 * inflate overload ends in inflateInternal with LayoutIds.watchTimeoutPrompt, which lets the data
 * binding library create the concrete binding for that layout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources2.LayoutIds;
import app.timeout.WatchTimeoutPrompt;

/**
 * Binding of the ('watch_timeout_prompt', 'watchTimeoutPrompt') layout (generated style): variable viewModel.
 */
public abstract class WatchTimeoutPromptBinding extends ViewDataBinding {
    public final android.widget.Button stillWatchingButton;
    public final android.widget.Button dontAskAgainButton;

    @Bindable
    protected WatchTimeoutPrompt mViewModel;

    protected WatchTimeoutPromptBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, android.widget.Button stillWatchingButton, android.widget.Button dontAskAgainButton) {
        super(bindingComponent, root, localFieldCount);
        this.stillWatchingButton = stillWatchingButton;
        this.dontAskAgainButton = dontAskAgainButton;
    }

    public abstract void setViewModel(WatchTimeoutPrompt viewModel);

    public WatchTimeoutPrompt getViewModel() {
        return mViewModel;
    }

    /**
     * Uses the process-wide default DataBindingComponent from DataBindingUtil.
     */
    public static WatchTimeoutPromptBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component is typed Object and passed through to inflateInternal unchanged.
     */
    public static WatchTimeoutPromptBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<WatchTimeoutPromptBinding>inflateInternal(inflater, LayoutIds.watchTimeoutPrompt, root, attachToRoot, component);
    }

    /**
     * Inflates detached, with no parent, so no layout params come from a container.
     */
    public static WatchTimeoutPromptBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }
}
