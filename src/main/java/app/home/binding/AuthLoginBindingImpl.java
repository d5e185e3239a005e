/*
 * Implements the login-code binding over one observable view model. setViewModel and watched
 * property changes set a dirty bit and request a rebind. executeBindings then copies the model's
 * texts into the views and starts a Glide load only when the image URL has changed.
 */
package app.home.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.auth.BaseTileItem;
import app.resources2.BindingIds;
import app.resources2.ViewIds;

/**
 * Generated-style implementation of AuthLoginBinding: title, description and subtitle go to the
 * text views, and the image URL is loaded into the QR view once it is known.
 */
public class AuthLoginBindingImpl extends AuthLoginBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(ViewIds.code, 1);
        sViewsWithIds.put(ViewIds.codeInstructions, 2);
        sViewsWithIds.put(ViewIds.subtitleText, 3);
        sViewsWithIds.put(ViewIds.qrCode, 4);
    }

    /**
     * Bit 0x1 means the view model or a watched property changed, and bit 0x2 means invalidateAll
     * was called. It starts with all bits set.
     */
    private long mDirtyFlags = -1L;
    /**
     * The last URL handed to Glide, so a rebind with the same URL does not restart the QR image
     * load.
     */
    private String mLoadedUrl;

    public AuthLoginBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots are requested, and the four mapped views fill slots 1 to 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private AuthLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 observable field, the view model, which setViewModel registers at local field 0.
        super(bindingComponent, root, 1, (TextView) bindings[1], (TextView) bindings[2], (TextView) bindings[3], (ImageView) bindings[4]);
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
            setViewModel((BaseTileItem) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(BaseTileItem viewModel) {
        // Registers this binding on the new model at local field 0 and drops the old registration,
        // so the new model's property changes reach onFieldChange.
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
        // Only these property ids, or _all for a change to the whole object, mark the binding
        // dirty; any other property change is ignored. Returning true tells the framework to
        // rebind.
        if (localFieldId == 0 && (fieldId == BindingIds._all || fieldId == BindingIds.title || fieldId == BindingIds.shortCode
                || fieldId == BindingIds.qrCodeUrl || fieldId == BindingIds.description || fieldId == BindingIds.subtitle)) {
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
        // The flags are read and cleared under the lock, and the views are set outside it. A
        // change that arrives meanwhile sets a flag again and gets its own rebind.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final BaseTileItem viewModel = mViewModel;
        // With a null view model nothing is written, so the views keep what they showed last.
        if ((dirtyFlags & 0x3L) != 0 && viewModel != null) {
            this.code.setText(viewModel.getTitle());
            this.codeInstructions.setText(viewModel.getDescription());
            this.subtitleText.setText(viewModel.getSubtitle());
            String url = viewModel.getImageUrl();
            // Example: a rebind with a new title but the same URL updates the three texts and
            // skips Glide. A null or empty URL also skips it and leaves the last QR image in
            // place.
            if (url != null && !url.isEmpty() && !url.equals(mLoadedUrl)) {
                mLoadedUrl = url;
                com.bumptech.glide.Glide.with(this.qrCode).load(url).into(this.qrCode);
            }
        }
    }
}
