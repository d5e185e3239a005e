/*
 * Member-injection helpers for SettingsFragment. Each static method writes one dependency straight
 * into a field of the fragment: the analytics tracker, the app settings, or the ViewModelProvider
 * factory.
 */
package app.tv;

import analytics.tracking.AnalyticsTracker;

import androidx.lifecycle.ViewModelProvider;

import app.settings.AppSettings;

import com.renvivex.commonui.settings.SettingsFragment;

public final class SettingsInjector {

    public static void injectSettingsListener(SettingsFragment fragment, AnalyticsTracker tracker) {
        fragment.analyticsTracker = tracker;
    }

    public static void injectAppSettings(SettingsFragment fragment, AppSettings appSettings) {
        fragment.appSettings = appSettings;
    }

    public static void injectLifecycleCallback(SettingsFragment fragment, ViewModelProvider.Factory vmf) {
        fragment.viewModelFactory = vmf;
    }
}
