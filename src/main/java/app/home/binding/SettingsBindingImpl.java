/*
 * Copies a SettingsViewModel's loading state, action listener and rows into a SettingsView. The
 * model is observed as local field 0. setPresenter and the relevant property changes set dirty bit
 * 0x1, and invalidateAll sets 0x2. executeBindings clears the flags first under the lock, then
 * runs the copy when either bit is set and a model exists.
 */
package app.home.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.tv.SettingsViewModel;
import app.resources2.BindingIds;

import com.renvivex.commonui.widgets.settings.SettingsView;

/**
 * Generated-style implementation of SettingsBinding: rows, loading (while refreshing) and the
 * action click listener go from the view model to the SettingsView.
 */
public class SettingsBindingImpl extends SettingsBinding {
    private long mDirtyFlags = -1L;

    public SettingsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings finds one bound view in the layout; index 0 is the SettingsView.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null));
    }

    private SettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (SettingsView) bindings[0]);
        this.settingsView.setTag(null);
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
        // Returns false for any id other than presenter, leaving the binding unchanged.
        if (BindingIds.presenter == variableId) {
            setPresenter((SettingsViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setPresenter(SettingsViewModel presenter) {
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
        // Only the whole-object id and the rows and refreshing ids mark the binding dirty. A
        // notification for any other property, the action listener included, returns false and
        // does not rebind by itself.
        if (localFieldId == 0 && (fieldId == BindingIds._all || fieldId == BindingIds.rows || fieldId == BindingIds.refreshing)) {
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
        final SettingsViewModel presenter = mPresenter;
        if ((dirtyFlags & 0x3L) != 0 && presenter != null) {
            // Loading follows refreshing directly: while the model reports refreshing, the view
            // shows loading.
            this.settingsView.setLoading(presenter.isRefreshing());
            this.settingsView.setRowItemClickListener(presenter.getActionListener());
            this.settingsView.setRowsList(presenter.getRows());
        }
    }
}
