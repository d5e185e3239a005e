package screens;

import com.renvivex.commonui.shows.AllShowsFragment;

import ph.b_2;

public interface AllShowsScreen extends b_2<AllShowsFragment> {

    /**
     * The screen and its factory must share the AllShowsFragment type argument.
     */
    interface AllShowsScreenFactory extends b_2.a_2<AllShowsFragment> {
    }
}
