package app.auth;

import androidx.lifecycle.z0_2;

import com.renvivex.commonui.auth.login.AuthLoginFragment;

public final class AuthLoginFragmentInjector {
    /**
     * Writes the factory straight into the fragment's field. It must run before the fragment uses
     * that factory.
     */
    public static void injectFactory(AuthLoginFragment fragment, z0_2.b_2 factory) {
        fragment.viewModelFactory = factory;
    }
}
