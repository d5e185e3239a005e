/*
 * Binds a tv.model.ViewModel to a swimlane header, writing its title into the row header and its
 * subtitle into the sub-header. The view references come from mapBindings and are passed to the
 * base constructor. Setting a model, or a title or subtitle change on it, sets a dirty bit and
 * requests a rebind. executeBindings reads and clears the flags under the object's lock before it
 * writes the text.
 */
package app.home.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.resources2.BindingIds;
import android.widget.TextView;

import androidx.leanback.widget.RowHeaderView;
import tv.model.ViewModel;

/**
 * Generated-style implementation of SwimlaneHeaderBinding: the header shows the view model's title
 * and its description as the sub-header.
 */
public class SwimlaneHeaderBindingImpl extends SwimlaneHeaderBinding {
    /**
     * Bit 0x1 means the view model or one of its watched properties changed, and bit 0x2 means a
     * full invalidation. The constructor replaces -1 with 0x2.
     */
    private long mDirtyFlags = -1L;

    public SwimlaneHeaderBindingImpl(DataBindingComponent bindingComponent, View root) {
        // This layout yields 4 slots: slots 1, 2 and 3 are cast to the row header, the sub-header
        // and the separator, in that order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }

    private SwimlaneHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (RowHeaderView) bindings[1], (TextView) bindings[2], (View) bindings[3]);
        root.setTag(null);
        this.rowHeader.setTag(null);
        this.rowSubHeader.setTag(null);
        this.subHeaderSeparator.setTag(null);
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
            setViewModel((ViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(ViewModel viewModel) {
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
        // Only a change reported for all properties, the title or the subtitle marks the header
        // dirty. For example, a notification for BindingIds.title sets 0x1 and returns true, while
        // any other field id returns false and requests nothing.
        if (localFieldId == 0 && (fieldId == BindingIds._all || fieldId == BindingIds.title || fieldId == BindingIds.subtitle)) {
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
        final ViewModel viewModel = mViewModel;
        // A null view model skips the update, so the header keeps its previous text.
        if ((dirtyFlags & 0x3L) != 0 && viewModel != null) {
            this.rowHeader.setText(viewModel.getTitle());
            this.rowSubHeader.setText(viewModel.getSubtitle());
        }
    }
}
