/*
 * Tests that AdTagManager builds a Google Ad Manager tag for a VOD item, and that
 * AdvertisingSettings falls back to an empty advertising id when Play services are absent. Each
 * test gets a fresh ObjectBox store in its own temporary directory, opened in setUp and closed and
 * deleted in tearDown. The manager under test is built with a fetch function that always returns
 * an error Single, so any path through that function fails instead of reaching a network. The tag
 * is read back with Uri and checked query parameter by query parameter.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import app.build.BuildInfo;
import app.settings.AdvertisingSettings;
import app.settings.PreferenceSettings;
import app.time.BuildConfigUtils;
import auth.AuthTokenStore;
import cache.model.MyObjectBox;
import com.renvivex.common.data.entities.page.items.VodItem;
import io.objectbox.BoxStore;
import io.reactivex.rxjava3.core.Single;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import mvpd.MvpdAuthStore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import playback.filter.VideoSelectionTrigger;
import reporting.VideoReportingData;
import stubs.catalog.MemoryKeyValueStore;
import stubs.catalog.X64RobolectricRunner;
import stubs.catalog.X64StoreRunner;

/** The ad tag the manager builds for a video: the GAM tag, its default. */
@RunWith(X64RobolectricRunner.class)
public class AdTagManagerTest {
    /**
     * Opened anew for every test and handed to AdTagManager; each test therefore starts with an
     * empty cache.
     */
    private BoxStore store;
    private File dir;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("objectbox").toFile();
        // A fresh temporary directory per test keeps stored objects from leaking between tests.
        store = MyObjectBox.builder().directory(dir).build();
    }

    @After
    public void tearDown() {
        // The store is closed before its directory is cleared, so its files are no longer held
        // open when deleteAllFiles runs.
        X64StoreRunner.close(store);
        BoxStore.deleteAllFiles(dir);
    }

    @Test
    public void gamTagCarriesTheVideoAndItsPlaybackGuid() {
        Context context = RuntimeEnvironment.getApplication();
        AuthTokenStore accessSettings = new AuthTokenStore(new MemoryKeyValueStore());
        PreferenceSettings appSettings = new PreferenceSettings(context);
        // The fetch function takes nine arguments and ignores them all, returning Single.error
        // each time, so nothing here depends on a remote ad call succeeding.
        AdTagManager manager = new AdTagManager(
                (deviceId, dai, tracking, adUnit, type, appKey, accessId, channel, cacheHit) -> Single.error(new IllegalStateException("no FW fetch")),
                accessSettings, new AdvertisingSettings(context), appSettings, new BuildInfo(context),
                new BuildConfigUtils("live-site", "vod-site"), store);
        // The tracking id set here is the value expected back in the tag's "vid" parameter.
        VodItem item = new VodItem();
        item.setTrackingId("vod-42");
        // The trailing nulls leave the optional reporting fields unset; the vguid this object
        // carries is what the tag's cust_params must hold.
        VideoReportingData data = new VideoReportingData(item, VideoSelectionTrigger.USER_SELECTED,
                new MvpdAuthStore(new MemoryKeyValueStore()), accessSettings, appSettings, false, "page-1", false,
                null, null, null, null, null, null);

        // blockingGet waits on the Single; an error from the manager would be thrown here and fail
        // the test.
        String tag = manager.buildAdTagRequest(context, item, data).blockingGet().toString();
        Uri uri = Uri.parse(tag);

        assertEquals("pubads.g.doubleclick.net", uri.getAuthority());
        assertEquals("vod-42", uri.getQueryParameter("vid"));
        assertEquals("afai", uri.getQueryParameter("idtype"));
        assertEquals("0", uri.getQueryParameter("is_lat"));
        assertEquals("0", uri.getQueryParameter("npa"));
        // Every "[random]" gets the same number.
        assertTrue(uri.getQueryParameter("correlator").matches("\\d+"));
        // Both correlator and scor come from the same placeholder, so equal digit strings show a
        // single number was drawn and used for both.
        assertEquals(uri.getQueryParameter("correlator"), uri.getQueryParameter("scor"));
        // cust_params decodes to exactly one pair, vguid=<the reporting data's vguid>, with no
        // other custom targeting.
        assertEquals("vguid=" + data.getVguid(), uri.getQueryParameter("cust_params"));
        // No "[" remaining means every bracketed placeholder in the template was replaced; the tag
        // itself is the failure message.
        assertFalse(tag, tag.contains("["));
    }

    /** Without Play services both advertising lookups fail: the id becomes "" and the limit stays false, with nothing left uncaught. */
    @Test
    public void advertisingLookupsWithoutPlayServicesGiveAnEmptyId() throws Exception {
        // Synchronized because the handler can be called from whichever thread throws, while the
        // test thread reads the list.
        List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Errors thrown on background threads land in the list instead of going unseen, so the
        // final check can catch them.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> uncaught.add(error));
        try {
            AdvertisingSettings settings = new AdvertisingSettings(RuntimeEnvironment.getApplication());
            assertFalse(settings.isLimitAdTrackingEnabled());
            // Polls up to 100 times at 50 ms, about 5 seconds in all, for the lookup to settle on
            // "".
            for (int i = 0; i < 100 && !"".equals(settings.getAdvertisingId()); i++) {
                Thread.sleep(50);
            }
            assertEquals("", settings.getAdvertisingId());
            assertFalse(settings.isLimitAdTrackingEnabled());
            // A further 200 ms gives a late background failure time to reach the handler before
            // the list is checked.
            Thread.sleep(200);
            assertTrue(uncaught.toString(), uncaught.isEmpty());
        } finally {
            // Restored in finally so later tests keep the normal handler even when an assertion
            // fails.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
