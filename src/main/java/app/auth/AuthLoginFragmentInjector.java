/*
 * Writes the given view model factory straight into the login fragment's public factory field,
 * replacing any earlier value.
 */
package app.auth;

import androidx.lifecycle.ViewModelProvider;

import com.renvivex.commonui.auth.login.AuthLoginFragment;

public final class AuthLoginFragmentInjector {
    public static void injectFactory(AuthLoginFragment fragment, ViewModelProvider.Factory factory) {
        fragment.viewModelFactory = factory;
    }
}
