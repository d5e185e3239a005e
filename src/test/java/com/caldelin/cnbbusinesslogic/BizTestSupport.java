package com.caldelin.cnbbusinesslogic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.caldelin.cbsncommon.dataaccess.CNCDatasourceManager;
import com.caldelin.cbsncommon.dataaccess.CNCDatasourceType;
import com.caldelin.cbsncommon.dataaccess.CNCRequest;
import com.caldelin.cbsncommon.dataaccess.CNCResponse;
import com.caldelin.cnbbusinesslogic.app.common.CNBAppManager;
import com.caldelin.cnbbusinesslogic.app.ott.CNBAppOTT;
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBRequestScheduler;
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBRequestTask;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.feeds.FeedServer;

/**
 * Test-side start and screen glue: the start sequence the app runs (platform, CNBAppManager, page
 * tree, tracking and feature managers, web datasource, URL settings pointed at the feed stand-in),
 * and the way the screens hand a scheduler's network call to the datasource (FeedOperation on a
 * worker thread, result posted back to the main looper as DSContainer_FeedScheduler does).
 */
final class BizTestSupport {

    private BizTestSupport() {
    }

    static CNBAppOTT startApp(Context context) {
        FeedServer.start();
        CNBSettings.setPlatformName(CNB_PLATFORM_NAME.androidTV);
        CNBSettings.setFrontDoorUrl(FeedServer.url("/api/v2/ott/main/?app=ott&platform=android&device=androidtv"));
        CNBSettings.setShowDoorUrl(FeedServer.url("/api/v2/ott/shows/?app=ott&platform=android&device=androidtv"));
        CNBSettings.setLiveDoorUrl(FeedServer.url("/api/v2/ott/live/?app=ott&platform=android&device=androidtv&limit=30"));
        CNBSettings.setPlaylistDoorUrl(FeedServer.url("/api/v2/playlists/?app=ott&platform=android&device=androidtv"));
        CNBSettings.setBaseCaldeLinURL(FeedServer.url());

        CNBAppManager.initialize(null);
        CNBAppOTT app = (CNBAppOTT) CNBAppManager.getApp();
        app.initialzePageNaviManager(null);
        // A fresh page tree per test, as at a fresh start: tracking info is built for that tree.
        if (app.getTrackingManager() == null) {
            app.initializeTrackingManager(null);
        } else {
            app.getTrackingManager().initializeTrackingManager(null);
        }
        app.initializeFeatureManager();
        CNCDatasourceManager.getInstance().setDatasource(CNCDatasourceType.WEB, context);
        return app;
    }

    /** What the screens do in requestNetworkCall: fetch the task's URL and feed the JSON back. */
    static boolean fetchForScheduler(CNBRequestScheduler scheduler, CNBRequestTask task) {
        final String url = task.getRequestUrl();
        if (url == null || url.isEmpty()) return false;
        final int requestId = task.getRequestId();
        fetch(url, result -> new Handler(Looper.getMainLooper())
                .post(() -> scheduler.didReceiveJsonData(requestId, result)));
        return true;
    }

    interface Result {
        void onResult(Map<String, Object> json);
    }

    /** FeedOperation: a worker thread asks the datasource for the URL; null on any failure. */
    static void fetch(String url, Result result) {
        CNCRequest request = new CNCRequest();
        request.url = url;
        request.timeout = 10000;
        new Thread(() -> CNCDatasourceManager.getInstance().requestData(request,
                (code, response) -> result.onResult(response == null ? null : response.result), false),
                "FeedOperation").start();
    }

    /** Fetches a URL and waits for its JSON map (null when the request failed). */
    static Map<String, Object> fetchAndWait(String url) {
        AtomicReference<Map<String, Object>> holder = new AtomicReference<>();
        boolean[] done = {false};
        fetch(url, json -> {
            holder.set(json);
            synchronized (done) {
                done[0] = true;
            }
        });
        waitUntil(() -> {
            synchronized (done) {
                return done[0];
            }
        });
        return holder.get();
    }

    /** Runs the main looper until the condition holds (fails after 15 s). */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for feeds");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
