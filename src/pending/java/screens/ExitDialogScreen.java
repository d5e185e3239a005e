package screens;

import com.renvivex.commonui.dialog.exit.ExitDialogFragment;

import ph.b_2;

public interface ExitDialogScreen extends b_2<ExitDialogFragment> {

    /**
     * The screen and its factory must share the ExitDialogFragment type argument.
     */
    interface ExitDialogScreenFactory extends b_2.a_2<ExitDialogFragment> {
    }

}
