/*
 * The abstract binding for the upcomingEvent layout, which carries a LiveItemPresenter as the
 * viewModel variable. All three inflate overloads end in ViewDataBinding.inflateInternal.
 * Overloads that take no component use the default one from DataBindingUtil. The implementation
 * defines how setViewModel binds.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.livestream.LiveItemPresenter;
import app.resources2.LayoutIds;

/**
 * Binding of the ('upcoming_event', 'upcomingEvent') layout (generated style): variable viewModel.
 */
public abstract class UpcomingEventBinding extends ViewDataBinding {
    /**
     * Written only by the implementation's setViewModel.
     */
    @Bindable
    protected LiveItemPresenter mViewModel;

    protected UpcomingEventBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(LiveItemPresenter viewModel);

    public LiveItemPresenter getViewModel() {
        return mViewModel;
    }

    public static UpcomingEventBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form, with the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static UpcomingEventBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The component is passed on as an Object, exactly as inflateInternal accepts it.
        return ViewDataBinding.<UpcomingEventBinding>inflateInternal(inflater, LayoutIds.upcomingEvent, root, attachToRoot, component);
    }

    public static UpcomingEventBinding inflate(LayoutInflater inflater) {
        // With no parent and no attaching, the caller must add the returned root itself, and no
        // parent layout parameters are applied.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }
}
