/*
 * Binds a row's container to a RowViewModel, here only through its selected state. The constructor
 * maps the row's views, hands the container, logo image and title text to the superclass, and
 * schedules a first bind. setViewModel stores the model in the inherited field model.
 * executeBindings mirrors the model's focus on rowContainer whenever dirty bit 0x1 or 0x2 is set.
 */
package app.home.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.resources2.BindingIds;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import viewmodel.RowViewModel;

/**
 * Generated-style implementation of RowItemBinding: the row shows as selected while it has
 * focus.
 */
public class RowItemBindingImpl extends RowItemBinding {
    private long mDirtyFlags = -1L;

    public RowItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings collects the layout's bound views into an array of four. Index 0 is passed
        // as the LinearLayout, 1 as the ImageView and 2 as the TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }

    private RowItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (ImageView) bindings[1], (LinearLayout) bindings[0], (TextView) bindings[2]);
        root.setTag(null);
        // The tags on the root, the logo and the title are cleared before setRootTag attaches this
        // binding to the root.
        this.logoImage.setTag(null);
        this.titleText.setTag(null);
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
            setViewModel((RowViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(RowViewModel viewModel) {
        updateRegistration(0, viewModel);
        this.model = viewModel;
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
        final RowViewModel viewModel = model;
        if ((dirtyFlags & 0x3L) != 0 && viewModel != null) {
            // Only the selected state is written; this binding does not set the logo and title
            // views.
            this.rowContainer.setSelected(viewModel.isFocused());
        }
    }
}
