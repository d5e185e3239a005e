package rows

import android.content.Context
import androidx.preference.PreferenceManager

/**
 * The tag page the viewer opened last: the last segment of the breadcrumb trail that
 * AppSettings.addBreadcrumb appends a tag to before navigating to its page.
 */
class SectionTitleProvider(context: Context) {
    private val preferences = PreferenceManager.getDefaultSharedPreferences(context)

    val sectionTitle: String
        get() = preferences.getString("breadcrumb", "").orEmpty().split("|").last()
}
