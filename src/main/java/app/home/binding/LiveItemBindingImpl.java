/*
 * Fills a VideoItemCell from a LiveItemViewModel. Setting the model, or any change it notifies,
 * sets dirty bit 0x1; invalidateAll sets 0x2; each requests a rebind. executeBindings then
 * snapshots and clears the flags under the lock. When a model is present, it applies the row
 * layout type and the item's headline, network name and thumbnail.
 */
package app.home.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.resources2.BindingIds;
import app.video.item.VideoItem;
import com.renvivex.commonui.widgets.cell.VideoItemCell;
import viewmodel.LiveItemViewModel;

/**
 * Generated-style implementation of LiveItemBinding: the card (a VideoItemCell) shows the view
 * model's item in its row's layout.
 */
public class LiveItemBindingImpl extends LiveItemBinding {
    private long mDirtyFlags = -1L;

    public LiveItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // One local field is reserved: the slot at index 0, where setViewModel registers the
        // model.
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
            setViewModel((LiveItemViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(LiveItemViewModel viewModel) {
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
        // Any property of the model, whatever its field id, counts as a change here, so every
        // notification leads to a full rebind.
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
        final LiveItemViewModel viewModel = mViewModel;
        if ((dirtyFlags & 0x3L) != 0 && viewModel != null) {
            VideoItemCell cell = (VideoItemCell) getRoot();
            // Set before the item check, so the layout type still applies when the item is null.
            cell.setRowLayoutType(viewModel.getRowLayoutType());
            VideoItem item = viewModel.getVideoItem();
            if (item != null) {
                cell.setHeadline(item.getHeadline());
                cell.setNetworkName(item.getNetworkName());
                cell.setThumbnail(item.getThumbnail());
            } else {
                // A null item clears all three fields, so nothing from an earlier bind remains on
                // the cell.
                cell.setHeadline(null);
                cell.setNetworkName(null);
                cell.setThumbnail(null);
            }
        }
    }
}
