/*
 * A Dagger Android injector for LeagueTagFragment, plus the nested factory type that creates it.
 */
package screens;

import com.renvivex.commonui.tags.league.LeagueTagFragment;

import dagger.android.AndroidInjector;

public interface LeagueTagScreen extends AndroidInjector<LeagueTagFragment> {

    interface LeagueTagScreenFactory extends AndroidInjector.Factory<LeagueTagFragment> {

    }

}
