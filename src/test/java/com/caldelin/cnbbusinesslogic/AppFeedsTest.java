/*
 * Exercises the two app-wide feeds through the real web datasource against the local FeedServer.
 * Each test starts the app with BizTestSupport.startApp and fetches a feed synchronously with
 * fetchAndWait, which yields null when the request fails. It then hands the JSON map to the
 * business object under test. The feature manager is expected to answer each flag as true, false
 * or null (unknown), and to keep its earlier flags when handed null. The min-version parse reads
 * one per-device entry out of a shared feed.
 */
package com.caldelin.cnbbusinesslogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.caldelin.cnbbusinesslogic.app.ott.CNBAppOTT;
import com.caldelin.cnbbusinesslogic.featuremanager.CNBFeatureManager;
import com.caldelin.cnbbusinesslogic.feedmanager.CNBVersionCheckManager;
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBMinVersionItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubs.feeds.FeedServer;

/** The app-wide feeds read at start: feature flags and the minimum version. */
@RunWith(RobolectricTestRunner.class)
public class AppFeedsTest {

    /**
     * Rebuilt in setUp before every test by startApp, which also points CNBSettings at FeedServer
     * and installs the web datasource.
     */
    private CNBAppOTT app;

    @Before
    public void setUp() {
        app = BizTestSupport.startApp(RuntimeEnvironment.getApplication());
    }

    @Test
    public void featureFlagFeedSetsTheActiveFlags() {
        // As FeatureManager.requestFeatureFlagApi: fetch features-ott.json, hand it to the feature manager.
        Map<String, Object> json = BizTestSupport.fetchAndWait(FeedServer.url("/feedfiles/features-ott.json"));
        CNBFeatureManager featureManager = app.getFeatureManager();
        featureManager.didReceiveFeatureFlagJsonFile(json);

        // isActiveFeatureFlag returns a Boolean, so these checks tell an explicit false in the
        // feed apart from the null returned for a name the feed lacks.
        assertEquals(Boolean.TRUE, featureManager.isActiveFeatureFlag("freewheel-android"));
        assertEquals(Boolean.FALSE, featureManager.isActiveFeatureFlag("freewheel"));
        assertEquals(Boolean.FALSE, featureManager.isActiveFeatureFlag("allow-ott-live-row-tall-boolean-android"));
        assertNull(featureManager.isActiveFeatureFlag("no-such-flag"));
    }

    @Test
    public void failedFeatureFeedKeepsTheEarlierFlags() {
        CNBFeatureManager featureManager = app.getFeatureManager();
        featureManager.didReceiveFeatureFlagJsonFile(BizTestSupport.fetchAndWait(FeedServer.url("/feedfiles/features-ott.json")));

        // A path the feed server does not have makes fetchAndWait return null, which is exactly
        // what a failed feature-feed fetch would deliver.
        Map<String, Object> failed = BizTestSupport.fetchAndWait(FeedServer.url("/feedfiles/missing.json"));
        assertNull(failed);
        // Handing null to the feature manager must be tolerated and must not reset the flags
        // loaded from the first fetch.
        featureManager.didReceiveFeatureFlagJsonFile(failed);

        assertEquals(Boolean.TRUE, featureManager.isActiveFeatureFlag("freewheel-android"));
    }

    @Test
    public void minVersionFeedIsReadForTheDevice() {
        // As AppVersionManager.getMinVersionFeed: fetch the min-version feed, parse for Fire TV.
        Map<String, Object> json = BizTestSupport.fetchAndWait(FeedServer.url("/2.1/ott/minversion/"));
        // parseJsonData is called on the INSTANCE singleton, and the device type selects which
        // entry of the feed is read.
        CNBMinVersionItem item = CNBVersionCheckManager.INSTANCE.parseJsonData(json, CNBVersionCheckManager.DeviceType.ANDROID_FIRE_TV);

        assertEquals("1.0.0", item.getMinAppVersion());
        assertEquals("21", item.getApiLevel());
        assertEquals("This device is no longer supported.", item.getOsNotSupportedLanguage());
    }

    @Test
    public void minVersionWithoutTheDeviceEntryLeavesTheItemEmpty() {
        Map<String, Object> json = BizTestSupport.fetchAndWait(FeedServer.url("/2.1/ott/minversion/"));
        // This feed has no TIZEN entry, so the returned item is expected to stay unpopulated, as
        // the null min version shows.
        CNBMinVersionItem item = CNBVersionCheckManager.INSTANCE.parseJsonData(json, CNBVersionCheckManager.DeviceType.TIZEN);

        assertNull(item.getMinAppVersion());
        // For the same feed, updateWithDictionary is expected to return false for the "tizen" key
        // and true for "Android".
        assertFalse(item.updateWithDictionary(json, "tizen"));
        assertTrue(item.updateWithDictionary(json, "Android"));
    }
}
