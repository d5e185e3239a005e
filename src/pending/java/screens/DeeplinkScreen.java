package screens;

import com.renvivex.commonui.dialog.deeplink.DeeplinkDialogFragment;

import ph.b_2;

public interface DeeplinkScreen extends b_2<DeeplinkDialogFragment> {

    /**
     * The screen and its factory must share the DeeplinkDialogFragment type argument.
     */
    interface DeeplinkScreenFactory extends b_2.a_2<DeeplinkDialogFragment> {
    }
}
