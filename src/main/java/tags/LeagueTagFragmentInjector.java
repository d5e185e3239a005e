/*
 * Static helpers that each assign one dependency straight onto a LeagueTagFragment field,
 * overwriting any earlier value without a null check.
 */
package tags;

import analytics.tracking.AnalyticsTracker;

import androidx.lifecycle.ViewModelProvider;

import com.renvivex.commonui.tags.league.LeagueTagFragment;

import playback.filter.ItemFilter;

import app.settings.AppSettings;

public final class LeagueTagFragmentInjector {

  /**
   * Assigning these fields from package tags compiles only because the fragment's fields are
   * public.
   */
  public static void injectAnalyticsTracker(LeagueTagFragment instance, AnalyticsTracker tracker) {
    instance.analyticsTracker = tracker;
  }

  public static void injectAppSettings(LeagueTagFragment instance, AppSettings appSettings) {
    instance.appSettings = appSettings;
  }

  public static void injectRestrictionInfo(LeagueTagFragment instance, ItemFilter restrictionInfo) {
    instance.restrictionInfo = restrictionInfo;
  }

  public static void injectViewModelFactory(LeagueTagFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
