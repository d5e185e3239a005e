// Stand-in for androidx.databinding:databinding-runtime (not served): base of the generated binding classes.
// Bound views are found by the tags the processed layouts carry ("layout/NAME_0" on the root, "binding_N").
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding extends BaseObservable {
    /**
     * Bindings are kept in a weak map keyed by root view, whereas the library stores each binding
     * in the view's own tag.
     */
    private static final Map<View, ViewDataBinding> BINDINGS = new WeakHashMap<>();
    private static final String BINDING_TAG_PREFIX = "binding_";

    private final View mRoot;
    private final DataBindingComponent mBindingComponent;
    private final Observable[] mLocalFields;
    private final Observable.OnPropertyChangedCallback[] mLocalListeners;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private boolean mPendingRebind;
    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mPendingRebind = false;
            }
            executePendingBindings();
        }
    };

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mBindingComponent = bindingComponent;
        mRoot = root;
        mLocalFields = new Observable[localFieldCount];
        mLocalListeners = new Observable.OnPropertyChangedCallback[localFieldCount];
    }

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this((DataBindingComponent) bindingComponent, root, localFieldCount);
    }

    public View getRoot() {
        return mRoot;
    }

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    public abstract boolean setVariable(int variableId, Object value);

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    protected abstract void executeBindings();

    public void executePendingBindings() {
        if (hasPendingBindings()) executeBindings();
    }

    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) return;
            mPendingRebind = true;
        }
        // Rebinding is posted to the main looper here, whereas the library schedules it for the
        // next frame through Choreographer on newer API levels.
        mUiHandler.post(mRebindRunnable);
    }

    protected boolean updateRegistration(final int localFieldId, Observable observable) {
        Observable old = mLocalFields[localFieldId];
        if (old == observable) return false;
        if (old != null) old.removeOnPropertyChangedCallback(mLocalListeners[localFieldId]);
        mLocalFields[localFieldId] = observable;
        if (observable == null) {
            mLocalListeners[localFieldId] = null;
            return true;
        }
        // The observable holds this listener strongly here, so a binding that is never unbound
        // stays reachable, whereas the library registers through weak listeners.
        Observable.OnPropertyChangedCallback listener = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (mLocalFields[localFieldId] == sender && onFieldChange(localFieldId, sender, propertyId)) requestRebind();
            }
        };
        mLocalListeners[localFieldId] = listener;
        observable.addOnPropertyChangedCallback(listener);
        return true;
    }

    /** Stops observing every bound observable (the view holder is being recycled). */
    public void unbind() {
        for (int i = 0; i < mLocalFields.length; i++) updateRegistration(i, null);
    }

    protected void setRootTag(View view) {
        BINDINGS.put(view, this);
    }

    static ViewDataBinding getBinding(View view) {
        return view == null ? null : BINDINGS.get(view);
    }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                                   boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent, (DataBindingComponent) bindingComponent);
    }

    /** The object array of bound views: index N holds the view tagged "binding_N" (the tagged root is 0) or listed in viewsWithIds. */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          Object includes, SparseIntArray viewsWithIds) {
        // The includes argument is ignored, so views inside included layouts get no binding of
        // their own, unlike in the library.
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        Object tag = view.getTag();
        boolean found = false;
        if (tag instanceof String) {
            String text = (String) tag;
            if (isRoot && text.startsWith("layout")) {
                if (bindings[0] == null) bindings[0] = view;
                found = true;
            } else if (text.startsWith(BINDING_TAG_PREFIX)) {
                int index = Integer.parseInt(text.substring(BINDING_TAG_PREFIX.length()));
                if (bindings[index] == null) bindings[index] = view;
                found = true;
            }
        }
        if (!found && viewsWithIds != null && view.getId() != View.NO_ID) {
            int index = viewsWithIds.get(view.getId(), -1);
            if (index >= 0 && bindings[index] == null) bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
        }
    }
}
