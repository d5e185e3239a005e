/*
 * A Dagger Android injector for AuthLoginFragment, plus the nested factory type that creates it.
 */
package screens;

import com.renvivex.commonui.auth.login.AuthLoginFragment;

import dagger.android.AndroidInjector;

public interface AuthLoginScreen extends AndroidInjector<AuthLoginFragment> {

    interface AuthLoginScreenFactory extends AndroidInjector.Factory<AuthLoginFragment> {
    }
}
