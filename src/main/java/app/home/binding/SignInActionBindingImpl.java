package app.home.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.resources2.BindingIds;
import android.widget.TextView;
import signin.SignInButtonViewModel;

/**
 * Generated-style implementation of SignInActionBinding: the row's label and visibility follow
 * the sign-in state.
 */
public class SignInActionBindingImpl extends SignInActionBinding {
    private long mDirtyFlags = -1L;

    public SignInActionBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        root.setTag(null);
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
        if ((dirtyFlags & 0x3L) != 0 && viewModel != null) {
            TextView label = (TextView) getRoot();
            label.setText(viewModel.getLabel());
            label.setVisibility(viewModel.getVisibility());
        }
    }
}
