/*
 * Pushes a RowsFragmentBase view model into the layout's single SportTagPageView. setViewModel and
 * any notified property change set dirty bit 0x1, invalidateAll sets 0x2, and each leads to a
 * rebind. executeBindings then copies every view model value into the page view whenever either
 * bit is set.
 */
package binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources2.BindingIds;
import app.tv.rows.RowsFragmentBase;
import com.renvivex.commonui.widgets.tag.SportTagPageView;

/**
 * Generated-style implementation of CircleTagBinding: every change the view model notifies rebinds the page
 * view.
 */
public class CircleTagBindingImpl extends CircleTagBinding {
    /**
     * Starts with every bit set, so hasPendingBindings is true even before the constructor's
     * invalidateAll narrows it to 0x2.
     */
    private long mDirtyFlags = -1L;

    public CircleTagBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null));
    }

    private CircleTagBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The layout maps one view, and slot 0 is the page view the superclass stores as
        // tagPageView.
        super(bindingComponent, root, 1, (SportTagPageView) bindings[0]);
        this.tagPageView.setTag(null);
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
            setViewModel((RowsFragmentBase) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(RowsFragmentBase viewModel) {
        // This observation routes the view model's property notifications to onFieldChange.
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
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the flags together under the lock means a change that arrives
            // during binding sets them again for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final RowsFragmentBase viewModel = mViewModel;
        // With no view model, the page view keeps the values from the last bind.
        if ((dirtyFlags & 0x3L) != 0 && viewModel != null) {
            this.tagPageView.setAviaPlayerId(viewModel.getPlayerId());
            this.tagPageView.setTitle(viewModel.getChannelId());
            this.tagPageView.setDescription(viewModel.getSubtitle());
            this.tagPageView.setHeaderImage(viewModel.getDescription());
            this.tagPageView.setHeaderVideo(viewModel.getPageUrl());
            this.tagPageView.setNoContentTitle(viewModel.getImageUrl());
            this.tagPageView.setPreferVideoHeader(viewModel.isPlayable());
            this.tagPageView.setNoContent(!viewModel.isEnabled());
            this.tagPageView.setLoading(viewModel.isSelectable());
            this.tagPageView.setPlayPreviewWhenReady(viewModel.isResumed());
            this.tagPageView.setFullscreenTimerExpiredCallback(viewModel.getContentType());
            this.tagPageView.setOnExitRequestListener(viewModel.getPageRestriction());
            this.tagPageView.setRowItemClickListener(viewModel.getItemClickHandler());
            this.tagPageView.setRowsList(viewModel.getRows());
        }
    }
}
