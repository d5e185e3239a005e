/*
 * A Dagger Android injector for HomePageActivity, plus the nested factory type that creates it.
 */
package screens;

import com.renvivex.commonui.homepage.HomePageActivity;

import dagger.android.AndroidInjector;

public interface HomePageScreen extends AndroidInjector<HomePageActivity> {

    interface HomePageScreenFactory extends AndroidInjector.Factory<HomePageActivity> {
    }

}
