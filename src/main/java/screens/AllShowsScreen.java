/*
 * A Dagger Android injector for AllShowsFragment, plus the nested factory type that creates it.
 */
package screens;

import com.renvivex.commonui.shows.AllShowsFragment;

import dagger.android.AndroidInjector;

public interface AllShowsScreen extends AndroidInjector<AllShowsFragment> {

    interface AllShowsScreenFactory extends AndroidInjector.Factory<AllShowsFragment> {
    }
}
