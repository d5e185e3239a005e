/*
 * Checks that CircleTagsFragment, attached to a plain FragmentActivity under a landscape
 * television configuration, puts each given tag into its adapter and keeps its view visible.
 * commitNow attaches the fragment synchronously, so its view exists before showCircleTags is
 * called.
 */
package shows.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.renvivex.common.data.entities.page.items.CircleTagItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class CircleTagsFragmentTest {
    @Test
    fun showsGridListsEveryShowInAVisibleView() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = CircleTagsFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        fragment.showCircleTags(listOf(CircleTagItem(id = "1", name = "Kickoff"), CircleTagItem(id = "2", name = "Overtime")))

        assertEquals(2, fragment.adapter.size())
        assertEquals(View.VISIBLE, fragment.requireView().visibility)
    }
}
