package app.tv.rows

import android.os.Bundle
import app.time.HomeViewModel

/**
 * Arguments of a tag grid page opened from the left navigation: the page title (the tag's key).
 */
class RowBuilder(bundle: Bundle = Bundle()) : HomeViewModel(bundle) {
    fun setTitle(title: String) = bundle.putString("pageTitle", title)

    fun build(): Bundle = bundle
}
