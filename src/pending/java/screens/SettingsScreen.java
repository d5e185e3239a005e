package screens;

import com.renvivex.commonui.settings.SettingsFragment;

import ph.b_2;

public interface SettingsScreen extends b_2<SettingsFragment> {

    /**
     * The screen and its factory must share the SettingsFragment type argument.
     */
    interface SettingsScreenFactory extends b_2.a_2<SettingsFragment> {
    }
}
