/*
 * Zero-argument function object used as the Lazy initializer for the view model's change registry;
 * the one static instance creates an empty PropertyChangeRegistry on each invoke.
 */
package signin;

import androidx.databinding.PropertyChangeRegistry;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class ChangeRegistryFactory extends Lambda<PropertyChangeRegistry> implements Function0<PropertyChangeRegistry>{
    public static final ChangeRegistryFactory instance;

    @Override
    public final PropertyChangeRegistry invoke() {
         return new PropertyChangeRegistry();
    }

    ChangeRegistryFactory() {
        super(0);
    }

    static  {
        instance = new ChangeRegistryFactory();
    }
}
