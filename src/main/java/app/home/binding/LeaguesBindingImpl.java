/*
 * Pushes a LeaguesPresenter's state into a LeaguesView. The presenter is observed as local field
 * 0. setPresenter and the relevant property changes set dirty bit 0x1, and invalidateAll sets 0x2.
 * executeBindings, run later by the base class, copies the loading state, the click listener and
 * the rows into the view whenever either bit is set and a presenter exists.
 */
package app.home.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.leagues.LeaguesPresenter;
import app.resources2.BindingIds;

import com.renvivex.commonui.widgets.leagues.LeaguesView;

/**
 * Generated-style implementation of LeaguesBinding: rows, loading (until the rows are loaded) and
 * the item click listener go from the presenter to the LeaguesView.
 */
public class LeaguesBindingImpl extends LeaguesBinding {
    private long mDirtyFlags = -1L;

    public LeaguesBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings scans the root for one bound view; index 0 is the LeaguesView handed to the
        // base constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null));
    }

    private LeaguesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (LeaguesView) bindings[0]);
        this.leaguesView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BindingIds.presenter == variableId) {
            setPresenter((LeaguesPresenter) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setPresenter(LeaguesPresenter presenter) {
        // Moves the change listener from any old presenter to this one, so its later notifications
        // reach onFieldChange.
        updateRegistration(0, presenter);
        this.mPresenter = presenter;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingIds.presenter);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only the whole-object id and the rows, rowsLoaded and itemClickListener ids mark the
        // binding dirty. Any other property notification returns false and causes no rebind.
        if (localFieldId == 0 && (fieldId == BindingIds._all || fieldId == BindingIds.rows || fieldId == BindingIds.rowsLoaded
                || fieldId == BindingIds.itemClickListener)) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final LeaguesPresenter presenter = mPresenter;
        if ((dirtyFlags & 0x3L) != 0 && presenter != null) {
            // Loading shows while the rows are not yet loaded: when isRowsLoaded is false,
            // setLoading gets true.
            this.leaguesView.setLoading(!presenter.isRowsLoaded());
            this.leaguesView.setRowItemClickListener(presenter.getItemClickListener());
            this.leaguesView.setRowsList(presenter.getRows());
        }
    }
}
