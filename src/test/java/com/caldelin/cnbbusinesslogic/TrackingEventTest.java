/*
 * Robolectric tests that start the business-logic app, install a recording tracking vendor
 * callback, and then drive the page navigation manager. Each vendor notification is stored as a
 * vendor id, method name and event name triple in events, with its parameter map at the same index
 * in eventParams. The tests then check the last or the first recorded entry.
 */
package com.caldelin.cnbbusinesslogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.caldelin.cnbbusinesslogic.app.ott.CNBAppOTT;
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBVPAItem;
import com.caldelin.cnbbusinesslogic.pagenavi.ott.CNBPageNaviManagerOTT;
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingVendorBase;
import com.caldelin.cnbbusinesslogic.tracking.vendors.ott.CNBTrackingVendorOTTCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Tracking: business-logic events reach the vendor hook the app registers (MainActivity_TrackingVendor). */
@RunWith(RobolectricTestRunner.class)
public class TrackingEventTest {

    /**
     * Parallel lists: index i of events and index i of eventParams belong to the same
     * notification.
     */
    private final List<String[]> events = new ArrayList<>();
    private final List<Map<String, ?>> eventParams = new ArrayList<>();
    private CNBPageNaviManagerOTT navi;

    @Before
    public void setUp() {
        // The hook is installed after the app has started, so events raised before
        // setVendorCallback are not recorded here.
        CNBAppOTT app = BizTestSupport.startApp(RuntimeEnvironment.getApplication());
        // The cast relies on the app's navigation manager being the OTT variant; any other type
        // makes setUp throw ClassCastException.
        navi = (CNBPageNaviManagerOTT) app.getPageNavManager();
        app.getTrackingManager().setVendorCallback(new VendorHook());
    }

    @Test
    public void pageViewReachesTheVendorHook() {
        navi.startPageNavigation("tabNews");

        assertFalse(events.isEmpty());
        // Navigation may report several events, so the page view is taken to be the last one
        // recorded.
        String[] pageView = events.get(events.size() - 1);
        assertEquals("adobeOTTAndroid", pageView[0]);
        assertEquals("trackState", pageView[1]);
        // Only a non-empty state name is required; its exact value is not checked.
        assertNotNull(pageView[2]);
        assertFalse(pageView[2].isEmpty());
    }

    @Test
    public void appBecomeActiveCarriesTheCallerParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("isBelsarioAppLaunch", false);
        navi.applicationDidBecomeActive(params);

        // Exactly one recorded event shows that becoming active reports nothing else through the
        // hook.
        assertEquals(1, events.size());
        assertEquals("trackAction", events.get(0)[1]);
        assertEquals("trackAppBecomeActive", events.get(0)[2]);
        // The caller's entry passes through unchanged, while the manager adds at least a siteType
        // key of its own.
        assertEquals(false, eventParams.get(0).get("isBelsarioAppLaunch"));
        assertTrue(eventParams.get(0).containsKey("siteType"));
    }

    private class VendorHook implements CNBTrackingVendorOTTCallback {
        @Override public void notifyTrackingEvent(CNBTrackingVendorBase vendor, String methodName, String eventName, Map<String, ?> params) {
            // Only the ids and names are copied; the params map is kept by reference.
            events.add(new String[]{vendor.getVendorId(), methodName, eventName});
            eventParams.add(params);
        }
        @Override public void trackingVendorDebugLog(CNBTrackingVendorBase vendor, String log) { }
        /**
         * Stubs: no now-playing title and no alert items are offered to the vendors.
         */
        @Override public String getNowPlayingComponentTitle() { return null; }
        @Override public List<CNBVPAItem> getVPAItems() { return Collections.emptyList(); }
    }
}
