package screens;

import com.renvivex.commonui.launch.LaunchFragment;

import ph.b_2;

public interface LaunchScreen extends b_2<LaunchFragment> {

    /**
     * The screen and its factory must share the LaunchFragment type argument.
     */
    interface LaunchScreenFactory extends b_2.a_2<LaunchFragment> {
    }

}
