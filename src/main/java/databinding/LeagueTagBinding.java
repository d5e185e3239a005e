/*
 * The abstract half of the league tag binding. It holds the root LeagueTagPageView and the bound
 * RowsFragmentBase, and leaves setViewModel to the implementation. inflate builds it through
 * ViewDataBinding.inflateInternal with the league_tag layout and the default binding component.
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
import app.tv.rows.RowsFragmentBase;
import com.renvivex.commonui.widgets.tag.LeagueTagPageView;

/**
 * Binding of the ('league_tag', 'league_tag') layout (generated style): variable viewModel, bound to the
 * root LeagueTagPageView.
 */
public abstract class LeagueTagBinding extends ViewDataBinding {
    public final LeagueTagPageView tagPageView;

    @Bindable
    protected RowsFragmentBase mViewModel;

    /**
     * localFieldCount is the number of observables this binding tracks, and it is passed straight
     * to the base class.
     */
    protected LeagueTagBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, LeagueTagPageView tagPageView) {
        super(bindingComponent, root, localFieldCount);
        this.tagPageView = tagPageView;
    }

    public abstract void setViewModel(RowsFragmentBase viewModel);

    public RowsFragmentBase getViewModel() {
        return mViewModel;
    }

    public static LeagueTagBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true, the inflated layout is added to root. Otherwise root only
        // supplies layout parameters.
        return ViewDataBinding.<LeagueTagBinding>inflateInternal(inflater, LayoutIds.league_tag, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
