package screens;

import com.renvivex.commonui.dialog.timeout.WatchTimeoutPromptDialogFragment;

import ph.b_2;

public interface WatchTimeoutScreen extends b_2<WatchTimeoutPromptDialogFragment> {


    /**
     * The screen and its factory must share the WatchTimeoutPromptDialogFragment type argument.
     */
    interface WatchTimeoutScreenFactory extends b_2.a_2<WatchTimeoutPromptDialogFragment> {
    }

}
