package screens;

import com.renvivex.commonui.homepage.HomeFragment;

import ph.b_2;

public interface HomeScreen extends b_2<HomeFragment> {

    /**
     * The screen and its factory must share the HomeFragment type argument.
     */
    interface HomeScreenFactory extends b_2.a_2<HomeFragment> {
    }
}
