/*
 * Static methods that assign a LeaguesFragment's viewModelFactory and appSettings fields directly,
 * overwriting any value already set.
 */
package app.leagues;

import androidx.lifecycle.ViewModelProvider;

import com.renvivex.commonui.leagues.LeaguesFragment;

import app.settings.AppSettings;

public final class LeaguesFragmentBinder {

    public static void injectViewModelFactory(LeaguesFragment leaguesFragment, ViewModelProvider.Factory viewModelFactory) {
        leaguesFragment.viewModelFactory = viewModelFactory;
    }

    public static void injectAppSettings(LeaguesFragment leaguesFragment, AppSettings appSettings) {
        leaguesFragment.appSettings = appSettings;
    }
}
