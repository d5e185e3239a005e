/*
 * Implements the all-shows binding with nothing to bind. The constructor maps the container view
 * into its slot, stores the binding on the root, and schedules one rebind that only clears the
 * dirty flag.
 */
package app.home.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Generated-style implementation of AllShowsBinding: no variables, one bound view by id.
 */
public class AllShowsBindingImpl extends AllShowsBinding {
    /**
     * Maps a view id to its slot in the array mapBindings fills. The grid container goes to slot 1
     * of the 2 slots requested below.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(app.resources2.ViewIds.gridContainer, 1);
    }

    /**
     * Bit 0x1 means a rebind is pending. It starts with all bits set until the constructor's
     * invalidateAll call.
     */
    private long mDirtyFlags = -1L;

    public AllShowsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private AllShowsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable fields, because the layout has no variables to watch.
        super(bindingComponent, root, 0, (FrameLayout) bindings[1]);
        // The root's tag is cleared before setRootTag stores this binding on the root view.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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
        // Every variable id is rejected, since the layout declares none.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no views to update, so clearing the flag is all a rebind does; afterwards
        // hasPendingBindings reports false.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
