/*
 * Injection helper that writes a view-model factory straight into a LaunchFragment's
 * viewModelFactory field.
 */
package app.launch;

import androidx.lifecycle.ViewModelProvider;

import com.renvivex.commonui.launch.LaunchFragment;

public final class LaunchFragmentBindings {

    public static void setViewModelFactory(LaunchFragment instance, ViewModelProvider.Factory launchViewModelFactory) {
        instance.viewModelFactory = launchViewModelFactory;
    }
}
