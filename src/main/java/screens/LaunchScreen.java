/*
 * A Dagger Android injector for LaunchFragment, plus the nested factory type that creates it.
 */
package screens;

import com.renvivex.commonui.launch.LaunchFragment;

import dagger.android.AndroidInjector;

public interface LaunchScreen extends AndroidInjector<LaunchFragment> {

    interface LaunchScreenFactory extends AndroidInjector.Factory<LaunchFragment> {
    }

}
