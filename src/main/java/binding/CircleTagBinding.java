package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources2.LayoutIds;
import app.tv.rows.RowsFragmentBase;
import com.renvivex.commonui.widgets.tag.SportTagPageView;

/**
 * Binding of the ('circle_tag', 'circleTag') layout (generated style): variable viewModel, bound to the
 * root SportTagPageView.
 */
public abstract class CircleTagBinding extends ViewDataBinding {
    public final SportTagPageView tagPageView;

    @Bindable
    protected RowsFragmentBase mViewModel;

    protected CircleTagBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, SportTagPageView tagPageView) {
        super(bindingComponent, root, localFieldCount);
        this.tagPageView = tagPageView;
    }

    public abstract void setViewModel(RowsFragmentBase viewModel);

    public RowsFragmentBase getViewModel() {
        return mViewModel;
    }

    public static CircleTagBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<CircleTagBinding>inflateInternal(inflater, LayoutIds.circleTag, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
