/*
 * Binds a LiveItemPresenter to the root UpcomingEventView of the upcoming-event layout.
 * setViewModel and any property change the presenter reports (it is registered as local field 0)
 * set dirty bit 0x1, and invalidateAll sets 0x2. executeBindings takes and clears the bits under
 * the lock. If any bit is set and a presenter is present, it copies ten presenter values into the
 * view's setters in one pass.
 */
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.livestream.LiveItemPresenter;
import app.resources2.BindingIds;

import com.renvivex.commonui.dialog.upcoming.UpcomingEventView;

/**
 * Generated-style implementation of UpcomingEventBinding: the presenter's bindable fields go to
 * the root UpcomingEventView, and every property change of the presenter rebinds them.
 */
public class UpcomingEventBindingImpl extends UpcomingEventBinding {
    /**
     * Bit 0x1 means the presenter or one of its properties changed, and 0x2 means a full rebind.
     * Starting at -1 (every bit set) keeps hasPendingBindings true until the first executeBindings
     * runs.
     */
    private long mDirtyFlags = -1L;
    private final UpcomingEventView mboundView0;

    public UpcomingEventBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The count 1 sizes the bindings array for the single mapped view, the root at index 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null));
    }

    private UpcomingEventBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the observable presenter that setViewModel registers as field 0.
        super(bindingComponent, root, 1);
        this.mboundView0 = (UpcomingEventView) bindings[0];
        // Clears the binding tag that mapBindings has already read from the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first bind; until a presenter is set, executeBindings leaves the view as
        // inflated.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because the full-rebind bit alone covers every binding of
            // this layout.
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
        // Only the viewModel id is accepted; any other id is ignored and reported with false.
        if (BindingIds.viewModel == variableId) {
            setViewModel((LiveItemPresenter) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(LiveItemPresenter viewModel) {
        // Moves the field-0 observation to the new presenter, so its later property changes reach
        // onFieldChange.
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
        // Field 0 is the only registered field, and fieldId is not checked, so a change to any
        // presenter property marks the whole presenter dirty. Returning true makes the base class
        // schedule a rebind.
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
            // Copying and clearing under the same lock means a change that arrives during the bind
            // sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final LiveItemPresenter viewModel = mViewModel;
        // 0x3 tests both bits. With a null presenter nothing is called, so the view keeps showing
        // the values of the last bind.
        if ((dirtyFlags & 0x3L) != 0 && viewModel != null) {
            this.mboundView0.setEventBackgroundImageUrl(viewModel.getTitle());
            this.mboundView0.setWhereImageUrl(viewModel.getChannelName());
            this.mboundView0.setWhatText(viewModel.getSubtitle());
            this.mboundView0.setWhenText(viewModel.getDisplayDateTime());
            this.mboundView0.setDescriptionText(viewModel.getTimeText());
            this.mboundView0.setShowShortCode(viewModel.getIsAuthenticated());
            this.mboundView0.setShortCodeMessage(viewModel.getLocalizedLabel());
            this.mboundView0.setShortCode(viewModel.getShortCode());
            this.mboundView0.setQrCodeUrl(viewModel.getQrCodeUrl());
            this.mboundView0.setDismiss(viewModel.getIsLoaded());
        }
    }
}
