package app.resources2

import analytics.tracking.AnalyticsTracker
import app.navigation.RecordStore
import homeui.MainViewModel

/**
 * The shell's MainViewModel under the name the pages ask the activity for (activityViewModels of
 * this class): HomePageActivity puts the component's instance in its ViewModelStore under its
 * runtime class, so the component must hand out one Logger for both mainViewModel() and getLogger().
 */
class Logger(analyticsTracker: AnalyticsTracker, recordStore: RecordStore) : MainViewModel(analyticsTracker, recordStore)
