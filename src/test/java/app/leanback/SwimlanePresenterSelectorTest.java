/*
 * Checks SwimlanePresenterSelector by the presenter type it returns for a plain ListRow and for an
 * EpisodeRow, and then by a real bound header view. boundHeader asks the selector for the
 * RowPresenter and inflates a view holder under a FrameLayout set as the activity's content. It
 * binds the row and idles the main looper before returning the header view. row() builds a ListRow
 * whose header item is a ViewModelRow carrying the title and description, with an empty item
 * adapter.
 */
package app.leanback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import com.caldelin.ott.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.model.ViewModel;
import tv.rows.EpisodeRow;
import tv.rows.ViewModelRow;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class SwimlanePresenterSelectorTest {

    private static ListRow row(String title, String description) {
        ViewModel header = new ViewModel("channel-1", "fiveacross");
        header.setTitle(title);
        header.setDescription(description);
        // The description given here is what the header shows as its sub-header.
        return new ListRow(1, new ViewModelRow(header), new ArrayObjectAdapter());
    }

    /** The header view of a row built and bound by the presenter the selector picks for it. */
    private static View boundHeader(FragmentActivity activity, SwimlanePresenterSelector selector, ListRow row) {
        RowPresenter presenter = (RowPresenter) selector.getPresenter(row);
        FrameLayout parent = new FrameLayout(activity);
        // Each call replaces the activity's content with a new parent for the view about to be
        // inflated.
        activity.setContentView(parent);
        Presenter.ViewHolder holder = presenter.onCreateViewHolder(parent);
        presenter.onBindViewHolder(holder, row);
        // Runs any binding work that was posted to the main thread before the header view is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getRowViewHolder unwraps the holder from onCreateViewHolder to reach the row's header
        // holder.
        return presenter.getRowViewHolder(holder).getHeaderViewHolder().view;
    }

    @Test
    public void rowsGetTheirPresenterAndHeadersShowTitleAndSubHeader() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SwimlanePresenterSelector selector = new SwimlanePresenterSelector();
        // A plain ListRow maps to DefaultListRowPresenter. An EpisodeRow maps to
        // RedundantListRowPresenter, even with a null header and no items.
        assertTrue(selector.getPresenter(row("Top", "")) instanceof DefaultListRowPresenter);
        assertTrue(selector.getPresenter(new EpisodeRow(2, null, new ArrayObjectAdapter())) instanceof RedundantListRowPresenter);

        View header = boundHeader(activity, selector, row("Top Plays", "This week"));
        // The title lands in leanback's standard row_header text view.
        assertEquals("Top Plays", ((android.widget.TextView) header.findViewById(androidx.leanback.R.id.row_header)).getText().toString());
        // A real description, "This week", leaves the sub-header visible.
        assertEquals(View.VISIBLE, header.findViewById(R.id.rowSubHeader).getVisibility());

        // A sub-header of "n/a" is hidden, and so is its separator.
        View noSubHeader = boundHeader(activity, selector, row("Scores", "n/a"));
        assertEquals(View.GONE, noSubHeader.findViewById(R.id.rowSubHeader).getVisibility());
        assertEquals(View.GONE, noSubHeader.findViewById(R.id.subHeaderSeparator).getVisibility());
    }
}
