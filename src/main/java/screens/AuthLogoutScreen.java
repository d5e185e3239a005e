/*
 * A Dagger Android injector for AuthLogoutFragment, together with the nested factory type that
 * creates it.
 */
package screens;

import com.renvivex.commonui.auth.logout.AuthLogoutFragment;

import dagger.android.AndroidInjector;

public interface AuthLogoutScreen extends AndroidInjector<AuthLogoutFragment> {

    interface AuthLogoutScreenFactory extends AndroidInjector.Factory<AuthLogoutFragment> {
    }

}
