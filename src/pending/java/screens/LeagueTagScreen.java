package screens;

import com.renvivex.commonui.tags.league.LeagueTagFragment;

import ph.b_2;

public interface LeagueTagScreen extends b_2<LeagueTagFragment> {

    /**
     * The screen and its factory must share the LeagueTagFragment type argument.
     */
    interface LeagueTagScreenFactory extends b_2.a_2<LeagueTagFragment> {

    }

}
