/*
 * A Dagger Android injector for HomeFragment, plus the nested factory that creates it.
 */
package screens;

import com.renvivex.commonui.homepage.HomeFragment;

import dagger.android.AndroidInjector;

public interface HomeScreen extends AndroidInjector<HomeFragment> {

    interface HomeScreenFactory extends AndroidInjector.Factory<HomeFragment> {
    }
}
