/*
 * Checks that a started UvpPlayerController turns events published on the shared EventDistributor
 * into listener callbacks on the main thread, and only for its own session id. The config store
 * and token repository are minimal stubs: the tracking id never emits, saved config is dropped,
 * and tokens are fixed values. The listener records each fullscreen callback with whether it ran
 * on the main looper.
 */
package app.config3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.build.BuildInfo;
import app.settings.PreferenceSettings;
import app.token.TokenRepository;
import app.uvp.ConfigStore;

import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.event.EventDistributor;

import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import playback.filter.VideoPlayer2;

@RunWith(RobolectricTestRunner.class)
public class UvpPlayerControllerTest {

    @Test
    public void startedControllerRelaysPlayerEventsToItsListenersOnTheMainThread() {
        // A real activity from Robolectric, taken through its setup lifecycle, gives the
        // controller a host.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConfigStore configStore = new ConfigStore() {
            @Override
            public Single<String> getTrackingId() {
                // Single.never keeps any wait on the tracking id pending for the whole test.
                return Single.never();
            }

            @Override
            public void saveConfig(String config, SaveCallback callback) {
            }
        };
        TokenRepository tokens = new TokenRepository() {
            @Override
            public Single<String> getHlsToken() {
                return Single.just("hls");
            }

            @Override
            public Single<TokenContext> getWidevineToken() {
                // A Widevine token with no license template.
                return Single.just(new TokenContext("wv"));
            }
        };
        UvpPlayerController controller = new UvpPlayerController(configStore, activity,
                new PreferenceSettings(activity), new VideoConfigResolver(tokens), new BuildInfo(activity));
        List<String> heard = new ArrayList<>();
        controller.addListener(new VideoPlayer2.PlayerListenerAdapter() {
            @Override
            public void onFullscreenChanged(boolean fullscreen) {
                // Records both the flag and whether the callback ran on the main looper.
                heard.add("fullscreen " + fullscreen + " main=" + (Looper.myLooper() == Looper.getMainLooper()));
            }
        });

        // Events are published only after handleStart.
        controller.handleStart();
        // A buffer event of subtype 4 for this session, then one for another session (ignored).
        EventDistributor.getInstance().publish(new UVPEvent(controller.getSessionId(), 12, 4));
        // The same event for a different session id, which must not reach the listener.
        EventDistributor.getInstance().publish(new UVPEvent("another-session", 12, 4));
        for (int i = 0; i < 5; i++) {
            // Idled five times so tasks posted while the previous idle ran also get run.
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Exactly one callback, fullscreen true on the main thread, comes from the event type 12,
        // subtype 4 for this session.
        assertEquals(List.of("fullscreen true main=true"), heard);
    }
}
