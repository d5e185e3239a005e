/*
 * Wires the two buttons of the watch-timeout prompt to a WatchTimeoutPrompt. setViewModel sets
 * dirty bit 0x1 and invalidateAll sets 0x2. executeBindings then installs click listeners that
 * call the prompt's invokeOnConfirm and dismissConfirmed. No prompt field is observed, so only a
 * new prompt or an invalidateAll triggers a rebind.
 */
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources2.BindingIds;
import app.timeout.WatchTimeoutPrompt;

/**
 * Generated-style implementation of WatchTimeoutPromptBinding.
 */
public class WatchTimeoutPromptBindingImpl extends WatchTimeoutPromptBinding {
    /**
     * Starts with every bit set, so a binding stays pending until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public WatchTimeoutPromptBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Three mapped views: the root at index 0 and the two buttons at indexes 1 and 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, null));
    }

    private WatchTimeoutPromptBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, which is consistent with onFieldChange never reporting a change.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[2]);
        // Clears the layout's binding tags on the root and both buttons after mapBindings has read
        // them.
        root.setTag(null);
        this.stillWatchingButton.setTag(null);
        this.dontAskAgainButton.setTag(null);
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
            setViewModel((WatchTimeoutPrompt) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(WatchTimeoutPrompt viewModel) {
        // Nothing is registered for observation, so later changes inside the prompt do not rebind.
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingIds.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Takes and clears the bits under the lock, so a setViewModel made during the bind
        // schedules another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final WatchTimeoutPrompt viewModel = mViewModel;
        if ((dirtyFlags & 0x3L) != 0) {
            // Unlike the upcoming-event binding, a null prompt clears both listeners here. Each
            // lambda captures the prompt read at bind time, so clicks reach a new prompt only
            // after the next executeBindings.
            this.stillWatchingButton.setOnClickListener(viewModel == null ? null : v -> viewModel.invokeOnConfirm());
            this.dontAskAgainButton.setOnClickListener(viewModel == null ? null : v -> viewModel.dismissConfirmed());
        }
    }
}
