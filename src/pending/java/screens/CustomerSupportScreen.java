package screens;

import com.renvivex.commonui.dialog.support.CustomerSupportFragment;

import ph.b_2;

public interface CustomerSupportScreen extends b_2<CustomerSupportFragment> {

    /**
     * The screen and its factory must share the CustomerSupportFragment type argument.
     */
    interface CustomerSupportScreenFactory extends b_2.a_2<CustomerSupportFragment> {
    }

}
