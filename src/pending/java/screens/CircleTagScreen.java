package screens;

import com.renvivex.commonui.tags.circle.CircleTagFragment;

import ph.b_2;

public interface CircleTagScreen extends b_2<CircleTagFragment> {

    /**
     * The screen and its factory must share the CircleTagFragment type argument.
     */
    interface CircleTagScreenFactory extends b_2.a_2<CircleTagFragment> {
    }

}
