package screens;

import com.renvivex.commonui.dialog.legal.LegalNoticesDialogFragment;

import ph.b_2;

public interface LegalNoticesScreen extends b_2<LegalNoticesDialogFragment> {


    /**
     * The screen and its factory must share the LegalNoticesDialogFragment type argument.
     */
    interface LegalNoticesScreenFactory extends b_2.a_2<LegalNoticesDialogFragment> {
    }

}
