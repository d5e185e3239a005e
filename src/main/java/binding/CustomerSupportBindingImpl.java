/*
 * Applies the support view model to three views. Each change sets bits in mDirtyFlags under the
 * instance lock and then asks for a rebind. executeBindings takes and clears those bits, then sets
 * the click handler, both visibilities and the Glide image load from the view model's current
 * state.
 */
package binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources2.BindingIds;
import app.support.viewmodel.BaseSupportViewModel;

/**
 * Generated-style implementation of CustomerSupportBinding.
 */
public class CustomerSupportBindingImpl extends CustomerSupportBinding {
    /**
     * Bit 0x1 marks a view model change and bit 0x2 marks a full invalidation. The constructor's
     * invalidateAll replaces the -1 start value with 0x2.
     */
    private long mDirtyFlags = -1L;

    public CustomerSupportBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, null));
    }

    private CustomerSupportBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one observable slot, index 0, which holds the view model. bindings[1] to
        // bindings[3] are the three views that mapBindings found.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ProgressBar) bindings[3]);
        root.setTag(null);
        this.firstFocusable.setTag(null);
        this.qrCode.setTag(null);
        this.loading.setTag(null);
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
            setViewModel((BaseSupportViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(BaseSupportViewModel viewModel) {
        // Observes the new view model in slot 0, so its property changes reach onFieldChange.
        // Passing null stops observing the previous one.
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
        // The view model (local field 0) changing its title (the QR image) or readiness re-runs the bindings.
        if (localFieldId == 0 && (fieldId == BindingIds._all || fieldId == BindingIds.title || fieldId == BindingIds.ready)) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            // Returning true makes ViewDataBinding schedule a rebind, while any other field change
            // is ignored.
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a bit set while the bindings run
            // is kept for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final BaseSupportViewModel viewModel = mViewModel;
        // Mask 0x3 covers both bits. Flags of 0x2 after construction, 0x1 after setViewModel, or
        // 0x3 when both happen before a pass all apply every binding below.
        if ((dirtyFlags & 0x3L) != 0) {
            this.firstFocusable.setOnClickListener(viewModel == null ? null : v -> { if (viewModel.getSecondaryAction() != null) viewModel.getSecondaryAction().invoke(); });
            // When not ready, the QR image turns INVISIBLE and keeps its space while the bar
            // shows. When ready, the image shows and the bar turns GONE.
            this.qrCode.setVisibility(viewModel != null && viewModel.isReady() ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
            this.loading.setVisibility(viewModel != null && viewModel.isReady() ? android.view.View.GONE : android.view.View.VISIBLE);
            String url = viewModel == null ? null : viewModel.getTitle();
            // The title serves as the image URL, and a null or empty title skips the load. A
            // non-null URL means viewModel is non-null here.
            if (url != null && !url.isEmpty()) {
                com.bumptech.glide.Glide.with(this.qrCode).load(url).listener(viewModel.createImageListener()).into(this.qrCode);
            }
        }
    }
}
