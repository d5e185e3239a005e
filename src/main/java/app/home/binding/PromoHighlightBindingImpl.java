/*
 * Keeps a StaticCircleTagItemCell in step with a ShelfTileViewModel. The setter and notifications
 * from the model set dirty bit 0x1, and invalidateAll sets 0x2. The rebind in executeBindings
 * writes the item's display name into the cell's default text view, passes both logo urls to the
 * cell and mirrors focus as the selected state.
 */
package app.home.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import app.resources2.BindingIds;
import app.resources2.ViewIds;
import app.video.item.ShelfTile;
import com.renvivex.commonui.widgets.cell.StaticCircleTagItemCell;
import viewmodel.ShelfTileViewModel;

/**
 * Generated-style implementation of PromoHighlightBinding: the circle tag cell shows its item's logo
 * and focused logo, and its name where a logo url is empty.
 */
public class PromoHighlightBindingImpl extends PromoHighlightBinding {
    private long mDirtyFlags = -1L;

    public PromoHighlightBindingImpl(DataBindingComponent bindingComponent, View root) {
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
            setViewModel((ShelfTileViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(ShelfTileViewModel viewModel) {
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
        // Every notification from the registered model is accepted, whatever its field id.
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
        final ShelfTileViewModel viewModel = mViewModel;
        // Either bit triggers the same full bind. With no model, nothing is written and the views
        // keep their last values.
        if ((dirtyFlags & 0x3L) != 0 && viewModel != null) {
            StaticCircleTagItemCell cell = (StaticCircleTagItemCell) getRoot();
            // The default text view is looked up inside the cell on every bind and cast to
            // TextView. The item may be null, in which case the text and both urls are set to
            // null.
            ShelfTile item = viewModel.getItem();
            ((TextView) cell.findViewById(ViewIds.defaultText)).setText(item == null ? null : item.getDisplayName());
            cell.setLogoImageUrl(item == null ? null : item.getThumbnailUrl());
            cell.setLogoImageActiveUrl(item == null ? null : item.getThumbnailActiveUrl());
            // Selection follows focus on the cell itself, not only on the text view.
            cell.setSelected(viewModel.isFocused());
        }
    }
}
