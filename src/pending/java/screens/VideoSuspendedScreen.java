package screens;

import com.renvivex.commonui.dialog.timeout.VideoSuspendedActivity;

import ph.b_2;

public interface VideoSuspendedScreen extends b_2<VideoSuspendedActivity> {

    /**
     * The screen and its factory must share the VideoSuspendedActivity type argument.
     */
    interface VideoSuspendedScreenFactory extends b_2.a_2<VideoSuspendedActivity> {
    }


}
