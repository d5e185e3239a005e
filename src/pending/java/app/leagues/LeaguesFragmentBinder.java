package app.leagues;

import androidx.lifecycle.z0_2;

import com.renvivex.commonui.leagues.LeaguesFragment;

import app.settings.AppSettings;

/**
 * Writes straight into the fragment's fields, so those values exist only after these calls have
 * run on that fragment.
 */
public final class LeaguesFragmentBinder {

    public static void injectViewModelFactory(LeaguesFragment leaguesFragment, z0_2.b_2 viewModelFactory) {
        leaguesFragment.viewModelFactory = viewModelFactory;
    }

    public static void injectAppSettings(LeaguesFragment leaguesFragment, AppSettings appSettings) {
        leaguesFragment.appSettings = appSettings;
    }
}
