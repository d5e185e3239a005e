package app.context

import android.app.Activity
import android.content.ContextWrapper

/** The player screen's activity, held as a plain Context by the loaders that build player configs. */
class ActivityContext(activity: Activity) : ContextWrapper(activity)
