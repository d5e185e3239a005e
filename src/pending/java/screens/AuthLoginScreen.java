package screens;

import com.renvivex.commonui.auth.login.AuthLoginFragment;

import ph.b_2;

public interface AuthLoginScreen extends b_2<AuthLoginFragment> {

    /**
     * The screen and its factory must share the AuthLoginFragment type argument.
     */
    interface AuthLoginScreenFactory extends b_2.a_2<AuthLoginFragment> {
    }
}
