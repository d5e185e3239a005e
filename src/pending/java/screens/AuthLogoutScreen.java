package screens;

import com.renvivex.commonui.auth.logout.AuthLogoutFragment;

import ph.b_2;

public interface AuthLogoutScreen extends b_2<AuthLogoutFragment> {

    /**
     * The screen and its factory must share the AuthLogoutFragment type argument.
     */
    interface AuthLogoutScreenFactory extends b_2.a_2<AuthLogoutFragment> {
    }

}
