/*
 * A Dagger Android injector for LeaguesFragment, plus the nested factory type that creates it.
 */
package screens;

import com.renvivex.commonui.leagues.LeaguesFragment;

import dagger.android.AndroidInjector;

public interface LeaguesScreen extends AndroidInjector<LeaguesFragment> {

    interface LeaguesScreenFactory extends AndroidInjector.Factory<LeaguesFragment> {
    }
}
