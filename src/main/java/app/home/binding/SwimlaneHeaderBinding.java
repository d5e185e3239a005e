/*
 * Base class for the data binding of a swimlane row header. It holds the three views the generated
 * subclass hands in: the leanback RowHeaderView for the title, the sub-header TextView and the
 * separator view. The static inflate inflates LayoutIds.swimlaneHeader with the default binding
 * component. setViewModel is left to the subclass, and getViewModel returns the last model stored.
 */
package app.home.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.RowHeaderView;

import app.resources2.LayoutIds;
import tv.model.ViewModel;

/**
 * Binding of the swimlane_header layout (generated style): a row's title, sub-header and the
 * separator between them, bound to the row's header ViewModel.
 */
public abstract class SwimlaneHeaderBinding extends ViewDataBinding {
    /**
     * Receives the view model's title when bindings run.
     */
    public final RowHeaderView rowHeader;
    /**
     * Receives the view model's subtitle when bindings run.
     */
    public final TextView rowSubHeader;
    /**
     * Passed in by the subclass and cleared of its tag there.
     */
    public final View subHeaderSeparator;
    /**
     * The header's tv.model.ViewModel, written by the subclass's setViewModel.
     */
    protected ViewModel mViewModel;

    protected SwimlaneHeaderBinding(Object bindingComponent, View root, int localFieldCount,
                                    RowHeaderView rowHeader, TextView rowSubHeader, View subHeaderSeparator) {
        super(bindingComponent, root, localFieldCount);
        this.rowHeader = rowHeader;
        this.rowSubHeader = rowSubHeader;
        this.subHeaderSeparator = subHeaderSeparator;
    }

    public abstract void setViewModel(ViewModel viewModel);

    public ViewModel getViewModel() {
        return mViewModel;
    }

    public static SwimlaneHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<SwimlaneHeaderBinding>inflateInternal(inflater, LayoutIds.swimlaneHeader, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
