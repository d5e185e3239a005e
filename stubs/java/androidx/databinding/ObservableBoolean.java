// Stand-in for androidx.databinding:databinding-runtime (not served): an observable boolean field.
package androidx.databinding;

/**
 * Unlike the library class, not Parcelable or Serializable here.
 */
public class ObservableBoolean extends BaseObservable {
    private boolean value;

    public ObservableBoolean(boolean value) {
        this.value = value;
    }

    public ObservableBoolean() {
    }

    public boolean get() {
        return value;
    }

    public void set(boolean value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
