/*
 * Binds a SignInButtonViewModel to the sign-in row's label and account line. The public
 * constructor maps the layout's views, keeps the label and the account TextView, and invalidates
 * everything so that the first rebind fills them. Setting the view model, or a property change
 * reported by the registered model, sets bit 0x1 and requests a rebind. executeBindings takes and
 * clears the dirty flags under the object's lock, then copies the label, the account id and the
 * account line's visibility from the model.
 */
package app.home.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources2.BindingIds;
import android.widget.TextView;
import signin.SignInButtonViewModel;

/**
 * Generated-style implementation of SignInActionBinding: the row's label follows the sign-in state; the
 * account line under it shows the signed-in account, for the "aa" entry only.
 */
public class SignInActionBindingImpl extends SignInActionBinding {
    /**
     * Bit 0x1 means the view model changed and bit 0x2 means a full invalidation. The starting
     * value -1 is replaced by 0x2 in the constructor.
     */
    private long mDirtyFlags = -1L;

    private final TextView label;
    private final TextView accountId;

    public SignInActionBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings returns an array of 3 slots for this layout. The private constructor reads
        // slot 1 as the label and slot 2 as the account line.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, null));
    }

    private SignInActionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1);
        this.label = (TextView) bindings[1];
        this.accountId = (TextView) bindings[2];
        root.setTag(null);
        this.label.setTag(null);
        this.accountId.setTag(null);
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
        if (BindingIds.viewModel == variableId) {
            setViewModel((SignInButtonViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(SignInButtonViewModel viewModel) {
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingIds.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the registered view model, so a change to any of its properties marks
        // the row dirty.
        if (localFieldId == 0) {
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
        final SignInButtonViewModel viewModel = mViewModel;
        // Either dirty bit rebinds all three values. A null view model leaves the views as they
        // were.
        if ((dirtyFlags & 0x3L) != 0 && viewModel != null) {
            label.setText(viewModel.getLabel());
            accountId.setText(viewModel.getAccountId());
            // The view model supplies the visibility value, which is passed to the account line
            // unchanged.
            accountId.setVisibility(viewModel.getVisibility());
        }
    }
}
