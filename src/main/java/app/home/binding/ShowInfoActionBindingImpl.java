/*
 * Binds a ShowInfoViewModel to a root view that is itself a TextView, which shows the item's label
 * and is selected while the model reports focus. Setting a view model, or a property change
 * reported by the registered model, sets a dirty bit and requests a rebind. executeBindings then
 * takes and clears the dirty bits under the object's lock and writes the text and selection. Every
 * access to mDirtyFlags is synchronized, so a change that arrives during a rebind is kept for the
 * next one.
 */
package app.home.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import app.resources2.BindingIds;

import viewmodel.ShowInfoViewModel;

/**
 * Generated-style implementation of ShowInfoActionBinding: the card shows its item and is
 * selected while it has focus.
 */
public class ShowInfoActionBindingImpl extends ShowInfoActionBinding {
    /**
     * Bit 0x1 means the view model changed and bit 0x2 means everything is invalid. The initial -1
     * sets all bits until the constructor's invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;

    public ShowInfoActionBindingImpl(DataBindingComponent bindingComponent, View root) {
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
            setViewModel((ShowInfoViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(ShowInfoViewModel viewModel) {
        // Registers the model as local field 0, so its later property changes reach onFieldChange.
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
        // Local field 0 is the view model registered in setViewModel, so any change to any of its
        // properties marks the binding dirty.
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
        final ShowInfoViewModel viewModel = mViewModel;
        // Mask 0x3 covers both bits, so a view model change and a full invalidation lead to the
        // same rebind. With a null view model the text and selection keep their last values.
        if ((dirtyFlags & 0x3L) != 0 && viewModel != null) {
            TextView label = (TextView) getRoot();
            // A null item shows no text.
            label.setText(viewModel.getItem() != null ? viewModel.getItem().getLabel() : null);
            label.setSelected(viewModel.isFocused());
        }
    }
}
