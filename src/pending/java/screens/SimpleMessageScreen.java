package screens;

import com.renvivex.commonui.dialog.message.SimpleMessageDialogFragment;

import ph.b_2;

public interface SimpleMessageScreen extends b_2<SimpleMessageDialogFragment> {

    /**
     * The screen and its factory must share the SimpleMessageDialogFragment type argument.
     */
    interface SimpleMessageScreenFactory extends b_2.a_2<SimpleMessageDialogFragment> {
    }

}
