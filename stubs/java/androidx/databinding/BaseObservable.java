// Stand-in for androidx.databinding:databinding-runtime (not served): an Observable that keeps its callbacks.
package androidx.databinding;

public class BaseObservable implements Observable {
    private transient PropertyChangeRegistry callbacks;

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        synchronized (this) {
            if (callbacks == null) callbacks = new PropertyChangeRegistry();
        }
        callbacks.add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        synchronized (this) {
            if (callbacks == null) return;
        }
        callbacks.remove(callback);
    }

    public void notifyChange() {
        notifyPropertyChanged(0);
    }

    public void notifyPropertyChanged(int fieldId) {
        PropertyChangeRegistry registry;
        synchronized (this) {
            registry = callbacks;
        }
        if (registry != null) registry.notifyCallbacks(this, fieldId, null);
    }
}
