/*
 * Tests CNUBaseCardPresenterSelector through an anonymous subclass that gives each item a bare
 * CNUBaseCardPresenter and names TitleCard as its card view. The first test has the presenter
 * build a view holder under a Robolectric FrameLayout, then bind and unbind a playlist item.
 * TitleCard records each of those calls in the shared bound list. The second test requests
 * presenters for three video items and checks that the two vod items share one instance while the
 * live item gets another.
 */
package controllers.datasources.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.leanback.widget.Presenter;

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBPlaylistItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import views.CNUBaseCardView;

/** Rows' card presenters: a card view class chosen per item kind, created by name, bound to items. */
@RunWith(RobolectricTestRunner.class)
public class CardPresenterSelectorTest {

    /**
     * The list is static so that cards built inside the presenter, which the test never holds
     * directly, can record into it. The first test expects exactly its own two entries.
     */
    static final List<String> bound = new ArrayList<>();

    /** A card of the kind the app names in getCardViewIdentifier. */
    public static class TitleCard extends CNUBaseCardView {
        public TitleCard(Context context) { super(context); }
        /**
         * Records the item's identifier, so the first test can check that the bound item is the
         * one passed to onBindViewHolder.
         */
        @Override public void onBind(CNBBaseItem item) { bound.add(item.getItemIdentifier()); }
        @Override public void onUnbind() { bound.add("unbound"); }
    }

    private final CNUBaseCardPresenterSelector selector = new CNUBaseCardPresenterSelector() {
        // The anonymous subclass adds nothing, so the view creation and binding checked below come
        // from CNUBaseCardPresenter itself.
        @Override protected CNUBaseCardPresenter createCardPresenter(Object item) { return new CNUBaseCardPresenter() { }; }
        // Every item maps to TitleCard's fully qualified class name.
        @Override protected String getCardViewIdentifier(Object item) { return TitleCard.class.getName(); }
    };

    @Test
    public void presenterCreatesTheNamedCardAndBindsItems() {
        CNBPlaylistItem playlist = new CNBPlaylistItem();
        playlist.setId("playlist-health");
        Presenter presenter = selector.getPresenter(playlist);

        Presenter.ViewHolder holder = presenter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()));
        assertTrue(holder.view instanceof TitleCard);
        assertTrue(holder.view.isFocusable());
        presenter.onBindViewHolder(holder, playlist);
        presenter.onUnbindViewHolder(holder);

        // The order matters: the bind entry must come before the "unbound" marker from
        // onUnbindViewHolder.
        assertEquals(List.of("playlist-health", "unbound"), bound);
    }

    @Test
    public void videoPresentersAreKeptPerVideoType() {
        CNBVideoItem vod = new CNBVideoItem();
        vod.setVideoType(CNBVideoType.vod);
        CNBVideoItem otherVod = new CNBVideoItem();
        otherVod.setVideoType(CNBVideoType.vod);
        CNBVideoItem live = new CNBVideoItem();
        live.setVideoType(CNBVideoType.live);

        // Two distinct vod items must yield the identical presenter object, while a live item must
        // yield a different one.
        assertSame(selector.getPresenter(vod), selector.getPresenter(otherVod));
        assertNotSame(selector.getPresenter(vod), selector.getPresenter(live));
    }
}
