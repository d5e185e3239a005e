/*
 * Assigns dependencies onto a CircleTagFragment from outside it, one static method per field, each
 * storing its argument directly with no checks, so a null argument is stored as null. The method
 * names do not name the field each one writes: setTagAdapter stores AppSettings in appSettings,
 * and setTagObserver stores an ItemFilter in restrictionInfo.
 */
package app.tags.ui;

import app.analytics.AnalyticsInfo;
import analytics.tracking.AnalyticsTracker;

import androidx.lifecycle.ViewModelProvider;

import app.settings.AppSettings;

import com.renvivex.commonui.tags.circle.CircleTagFragment;

import playback.filter.ItemFilter;

/**
 * Static setters for the injected fields of CircleTagFragment.
 */
public final class CircleTagFragmentSetters {
    public static void setTagListener(CircleTagFragment fragment, AnalyticsInfo info) {
        fragment.analyticsInfo = info;
    }

    public static void setTagDataSource(CircleTagFragment fragment, AnalyticsTracker tracker) {
        fragment.analyticsTracker = tracker;
    }

    public static void setTagAdapter(CircleTagFragment fragment, AppSettings settings) {
        fragment.appSettings = settings;
    }

    public static void setTagObserver(CircleTagFragment fragment, ItemFilter filter) {
        fragment.restrictionInfo = filter;
    }

    public static void setTagFactory(CircleTagFragment fragment, ViewModelProvider.Factory factory) {
        fragment.viewModelFactory = factory;
    }
}
