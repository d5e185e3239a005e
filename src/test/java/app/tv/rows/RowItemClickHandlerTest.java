/*
 * Hosts a bare fragment in a Robolectric activity and attaches, on its view, a NavController
 * subclass that records each navigate call instead of moving. The test clicks a VodItem tagged
 * "mvpd" through RowItemClickHandler, whose item predicate always returns false. It then posts a
 * successful AuthLoginResult under "login.auth_result" on the activity's fragment manager. After
 * the main looper idles, it checks the second recorded navigation and that the play callback never
 * ran.
 */
package app.tv.rows;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import app.resources2.ViewIds;
import app.settings.PreferenceSettings;
import app.video.VideoSummaryBundle;

import authlogin.AuthLoginResult;

import com.renvivex.common.data.entities.page.items.VodItem;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A restricted row item asks for sign-in first and opens its summary once sign-in succeeds. */
@RunWith(RobolectricTestRunner.class)
public class RowItemClickHandlerTest {

    @Test
    public void restrictedItemOpensSignInThenItsSummaryAfterASuccessfulSignIn() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment page = new Page();
        // commitNow creates the fragment's view at once, so requireView can be used on the next
        // lines.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        List<Integer> destinations = new ArrayList<>();
        List<Bundle> arguments = new ArrayList<>();
        // The recorder is attached to the page's view, so navigation looked up from this fragment
        // reaches it. The recorded destinations and arguments sit at matching indexes.
        Navigation.setViewNavController(page.requireView(), new NavController(activity) {
            @Override
            public void navigate(int resId, Bundle args) {
                destinations.add(resId);
                arguments.add(args);
            }
        });
        List<Object> played = new ArrayList<>();
        // Every callback returns Unit because the handler takes Kotlin functions. Only the last
        // one records its item, as a play.
        RowItemClickHandler handler = new RowItemClickHandler(page, "home_page", item -> false,
                new PreferenceSettings(activity), (row, order, title) -> Unit.INSTANCE,
                (row, title, version) -> Unit.INSTANCE, restart -> Unit.INSTANCE, item -> {
                    played.add(item);
                    return Unit.INSTANCE;
                });
        VodItem item = new VodItem();
        item.setTrackingId("track-7");
        // The "mvpd" tag is what sends this item to sign-in rather than straight to its summary.
        item.setTags(Arrays.asList("mvpd"));

        handler.onItemClicked(null, item, null, null);
        assertEquals(Arrays.asList(ViewIds.loginAction), destinations);
        // The sign-in destination receives the item's tracking id in its arguments.
        assertEquals("track-7", arguments.get(0).getString("trackingId"));

        AuthLoginResult result = new AuthLoginResult();
        result.setSuccess(true);
        activity.getSupportFragmentManager().setFragmentResult("login.auth_result", result.asResult());
        // The fragment result is delivered through the main looper, so it must be idled before the
        // handler can react.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(ViewIds.loginAction, ViewIds.videoSummaryAction), destinations);
        // The summary bundle's video id is the item's name.
        assertEquals(item.getName(),
                new VideoSummaryBundle(arguments.get(1)).getVideoItemSummary().getVideoId());
        // A successful sign-in opens the summary; it does not play the item.
        assertEquals(0, played.size());
    }

    /**
     * Public and static so the fragment framework can create it. onCreateView returns a
     * FrameLayout so the fragment has a view to hold the NavController.
     */
    public static class Page extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new FrameLayout(inflater.getContext());
        }
    }
}
