/*
 * ViewModel that implements the data-binding Observable by handing callback registration and
 * change notification to a PropertyChangeRegistry. The registry is created lazily on the first
 * add, remove or notify call and reused afterwards, so notifying before any callback is added
 * still builds it.
 */
package signin;

import androidx.databinding.Observable;
import androidx.databinding.PropertyChangeRegistry;
import androidx.lifecycle.ViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.jvm.internal.Intrinsics;

public class AuthStatusViewModel extends ViewModel implements Observable {

    private final Lazy registry;

    public  AuthStatusViewModel(){

        this.registry =  (Lazy)LazyKt.lazy(ChangeRegistryFactory.instance);

    }

    private PropertyChangeRegistry getRegistry(){
       return (PropertyChangeRegistry)this.registry.getValue();
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
      Intrinsics.checkNotNullParameter(callback,"callback");
      this.getRegistry().add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        Intrinsics.checkNotNullParameter(callback,"callback");
        this.getRegistry().remove(callback);
    }

    public void notifyPropertyChanged(int fieldId) {
        // Passes null as the extra argument, so callbacks registered on this object receive only
        // the sender and the given field id.
        this.getRegistry().notifyCallbacks(this,fieldId,null);
    }
}
