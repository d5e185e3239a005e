package screens;

import com.renvivex.commonui.dialog.upcoming.UpcomingEventDialogFragment;

import ph.b_2;

public interface UpcomingEventScreen extends b_2<UpcomingEventDialogFragment> {

    /**
     * The screen and its factory must share the UpcomingEventDialogFragment type argument.
     */
    interface UpcomingEventScreenFactory extends b_2.a_2<UpcomingEventDialogFragment> {
    }


}
