/*
 * Declares the binding for the leagues layout; the concrete subclass passes in the LeaguesView,
 * which is kept in leaguesView. Callers inflate it, then give it a LeaguesPresenter through
 * setPresenter, and the subclass stores that in mPresenter and binds from it.
 */
package app.home.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.leagues.LeaguesPresenter;
import app.resources2.LayoutIds;

import com.renvivex.commonui.widgets.leagues.LeaguesView;

/**
 * Binding of the leagues layout (generated style): the LeaguesView root, variable presenter.
 */
public abstract class LeaguesBinding extends ViewDataBinding {
    public final LeaguesView leaguesView;

    /**
     * Null until setPresenter runs; getPresenter returns it as is.
     */
    @Bindable
    protected LeaguesPresenter mPresenter;

    protected LeaguesBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, LeaguesView leaguesView) {
        super(bindingComponent, root, localFieldCount);
        this.leaguesView = leaguesView;
    }

    public abstract void setPresenter(LeaguesPresenter presenter);

    public LeaguesPresenter getPresenter() {
        return mPresenter;
    }

    /**
     * Uses the default binding component; attachToRoot decides whether the inflated root is added
     * to the given parent.
     */
    public static LeaguesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<LeaguesBinding>inflateInternal(inflater, LayoutIds.leagues, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
