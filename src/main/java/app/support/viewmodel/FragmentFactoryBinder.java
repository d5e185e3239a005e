/*
 * Writes a ViewModelProvider.Factory straight into a CustomerSupportFragment's viewModelFactory
 * field, with no null check.
 */
package app.support.viewmodel;

import androidx.lifecycle.ViewModelProvider;

import com.renvivex.commonui.dialog.support.CustomerSupportFragment;

public final class FragmentFactoryBinder {
    public static void setFactory(CustomerSupportFragment fragment, ViewModelProvider.Factory factory) {
        fragment.viewModelFactory = factory;
    }
}
