/*
 * A Dagger Android injector for SettingsFragment, plus the nested factory type that creates it.
 */
package screens;

import com.renvivex.commonui.settings.SettingsFragment;

import dagger.android.AndroidInjector;

public interface SettingsScreen extends AndroidInjector<SettingsFragment> {

    interface SettingsScreenFactory extends AndroidInjector.Factory<SettingsFragment> {
    }
}
