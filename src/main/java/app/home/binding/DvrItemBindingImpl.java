/*
 * Implements the DVR card binding by watching one view model and writing straight into the root
 * cell. Any change of the model or of its properties marks it dirty. The next rebind sets the
 * cell's row layout type and headline from the model.
 */
package app.home.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.resources2.BindingIds;
import app.video.item.VideoItem;
import com.renvivex.commonui.widgets.cell.DvrVideoItemCell;
import viewmodel.DvrItemViewModel;

/**
 * Generated-style implementation of DvrItemBinding: the card (a DvrVideoItemCell) shows the view
 * model's item in its row's layout.
 */
public class DvrItemBindingImpl extends DvrItemBinding {
    /**
     * Bit 0x1 marks a model or property change and bit 0x2 marks invalidateAll. It starts with all
     * bits set.
     */
    private long mDirtyFlags = -1L;

    public DvrItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 1 observable field, the view model. No views are mapped by id, because the root itself
        // is the cell.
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
            setViewModel((DvrItemViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(DvrItemViewModel viewModel) {
        // Watches the new model at local field 0 and stops watching the old one.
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
        // Every property change of the model, whatever its id, triggers a full rebind of the cell.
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
        final DvrItemViewModel viewModel = mViewModel;
        if ((dirtyFlags & 0x3L) != 0 && viewModel != null) {
            // The root must be a DvrVideoItemCell, or the cast throws.
            DvrVideoItemCell cell = (DvrVideoItemCell) getRoot();
            cell.setRowLayoutType(viewModel.getRowLayoutType());
            VideoItem item = viewModel.getVideoItem();
            // A model with no item clears the headline instead of keeping the previous card's
            // text.
            if (item != null) {
                cell.setHeadline(item.getHeadline());
            } else {
                cell.setHeadline(null);
            }
        }
    }
}
