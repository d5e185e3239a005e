/*
 * Keeps one dirty flag and no variables, so a rebind has nothing to bind and only clears the flag.
 * The constructor collects the views, marks everything dirty and asks for a rebind.
 * hasPendingBindings then stays true until executeBindings has run.
 */
package homebinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvivex.commonui.FocusingConstraintLayout;

/**
 * Generated-style implementation of HomePageBinding: nothing to bind, only the views to find.
 */
public class HomePageBindingImpl extends HomePageBinding {
    /**
     * Starts at -1 (all bits set), so hasPendingBindings is true even before the constructor's
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public HomePageBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 3 is how many views to collect; indexes 0 to 2 become rootLayout, contentView and
        // leftNav, in that order.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, null));
    }

    private HomePageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (FocusingConstraintLayout) bindings[0], (View) bindings[1], (View) bindings[2]);
        this.rootLayout.setTag(null);
        this.contentView.setTag(null);
        this.leftNav.setTag(null);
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

    /**
     * The layout declares no variables, so every id is refused.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
