package app.time

import android.app.Activity
import android.content.Context
import android.util.Size
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.galsavio.android.uvp.player.dao.ResourceConfiguration
import signin.AuthStatusViewModel
import java.util.concurrent.TimeUnit

/** Small helpers shared by the sign-in flows, the live-event views and the player. */
object ActionNotifier {
    /** A token lifetime given as text by the API, or [default] when it is absent or not a number. */
    @JvmStatic
    fun orDefault(value: String?, default: Long): Long = value?.trim()?.toLongOrNull() ?: default

    /** Same reading as [orDefault], used where a short-code sign-in stores its token lifetime. */
    @JvmStatic
    fun expiryFrom(value: String?, default: Long): Long = orDefault(value, default)

    @JvmStatic
    fun parseIntOr(value: String?, default: Int): Int = value?.trim()?.toIntOrNull() ?: default

    @JvmStatic
    fun parseLongOr(value: String?, default: Long): Long = value?.trim()?.toLongOrNull() ?: default

    /** HTTP status in the 2xx range. */
    @JvmStatic
    fun isSuccessful(code: Int): Boolean = code in 200..299

    /** A resource configuration served through the DAI provider (provider 4). */
    @JvmStatic
    fun isDaiConfiguration(config: ResourceConfiguration): Boolean = config.provider == 4

    /** Event times of the catalog are in seconds: these turn a wall-clock time in milliseconds into them. */
    @JvmStatic
    fun toSeconds(millis: Long): Long = TimeUnit.MILLISECONDS.toSeconds(millis)

    @JvmStatic
    fun normalizeTime(millis: Long): Long = toSeconds(millis)

    @JvmStatic
    fun fromMillis(millis: Long): Long = toSeconds(millis)

    @JvmStatic
    fun timestamp(millis: Long): Long = toSeconds(millis)

    /** The event (start time in seconds) has begun. */
    @JvmStatic
    fun hasEventStarted(eventStart: Long): Boolean = eventStart in 1..toSeconds(System.currentTimeMillis())

    /** The event (start time in seconds) is still ahead. */
    @JvmStatic
    fun isUpcoming(eventStart: Long): Boolean = eventStart > toSeconds(System.currentTimeMillis())

    /** The event starts within the next 24 hours. */
    @JvmStatic
    fun isEventSoon(eventStart: Long): Boolean {
        val now = toSeconds(System.currentTimeMillis())
        return eventStart > now && eventStart - now <= TimeUnit.DAYS.toSeconds(1)
    }

    /** Pass errors that mean the TV-provider sign-in is gone (401/403). */
    @JvmStatic
    fun shouldNotify(errorCode: Int): Boolean = errorCode == 401 || errorCode == 403

    @JvmStatic
    fun notifyChanged(observable: AuthStatusViewModel, vararg fieldIds: Int) {
        fieldIds.forEach { observable.notifyPropertyChanged(it) }
    }

    @JvmStatic
    fun notifyChanged(observable: androidx.databinding.BaseObservable, vararg fieldIds: Int) {
        fieldIds.forEach { observable.notifyPropertyChanged(it) }
    }

    @JvmStatic
    fun addLifecycleObserver(context: Context, observer: LifecycleObserver) {
        (context as? LifecycleOwner)?.lifecycle?.addObserver(observer)
    }

    @JvmStatic
    fun setHeaderVisible(header: View, visible: Boolean) {
        header.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun getScreenSize(activity: Activity): Size = screenSize(activity)

    @JvmStatic
    fun getWindowSize(activity: Activity): Size = screenSize(activity)

    @JvmStatic
    fun screenSize(context: Context): Size {
        val metrics = context.resources.displayMetrics
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        @Suppress("DEPRECATION")
        wm?.defaultDisplay?.getRealMetrics(metrics)
        return Size(metrics.widthPixels, metrics.heightPixels)
    }
}
