package screens;

import com.renvivex.commonui.fullscreen.FullscreenVideoFragment;

import ph.b_2;

public interface FullscreenVideoScreen extends b_2<FullscreenVideoFragment> {

    /**
     * The screen and its factory must share the FullscreenVideoFragment type argument.
     */
    interface FullscreenVideoScreenFactory extends b_2.a_2<FullscreenVideoFragment> {
    }
}
