package screens;

import com.renvivex.commonui.homepage.HomePageActivity;

import ph.b_2;

public interface HomePageScreen extends b_2<HomePageActivity> {

    /**
     * The screen and its factory must share the HomePageActivity type argument.
     */
    interface HomePageScreenFactory extends b_2.a_2<HomePageActivity> {
    }

}
