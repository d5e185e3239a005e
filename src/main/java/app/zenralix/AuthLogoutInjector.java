/*
 * Writes the given view model factory straight into the logout fragment's viewModelFactory field
 * and does nothing else.
 */
package app.zenralix;

import androidx.lifecycle.ViewModelProvider;

import com.renvivex.commonui.auth.logout.AuthLogoutFragment;

public final class AuthLogoutInjector {
    public static void injectFactory(AuthLogoutFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
