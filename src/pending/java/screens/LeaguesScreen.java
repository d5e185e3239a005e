package screens;

import com.renvivex.commonui.leagues.LeaguesFragment;

import ph.b_2;

public interface LeaguesScreen extends b_2<LeaguesFragment> {

    /**
     * The screen and its factory must share the LeaguesFragment type argument.
     */
    interface LeaguesScreenFactory extends b_2.a_2<LeaguesFragment> {
    }
}
