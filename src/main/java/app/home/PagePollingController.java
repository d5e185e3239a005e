/*
 * Keeps a page's polling session and its ChannelRowManager running only while a start request and
 * visibility both hold. setPageId swaps in a fresh session for a new page and restores the
 * screen's previous running state; onStartPolling starts once visible with a non-blank id;
 * setVisible resumes on a later show; stopPolling stops the screen and pauses the session. The
 * started flag stays true after stopPolling, so resuming goes through setVisible turning true, not
 * onStartPolling.
 */
package app.home;

import polling.PageUpdatePollingSessionFactory;

import polling.PollingSession;

import kotlin.jvm.internal.Intrinsics;

import app.channel.ChannelRowManager;
import app.channel.Refreshable;

import timber.log.Timber;

import kotlin.text.StringsKt;

public final class PagePollingController {
    private final PageUpdatePollingSessionFactory pageUpdatePollingSessionFactory;
    private final ChannelRowManager            screen;

    /**
     * Starts empty, so onStartPolling refuses to start until a non-blank id is set.
     */
    private String            pageId      = "";
    private EmptyPollingCallback callback  = new EmptyPollingCallback();
    private PollingSession          pollingSession;

    private boolean started  = false;
    private boolean visible  = false;

    public PagePollingController(
            PageUpdatePollingSessionFactory pageUpdatePollingSessionFactory,
            ChannelRowManager screen
    ) {
        Intrinsics.checkNotNullParameter(pageUpdatePollingSessionFactory, "pageUpdatePollingSessionFactory");
        Intrinsics.checkNotNullParameter(screen, "screen");

        this.pageUpdatePollingSessionFactory = pageUpdatePollingSessionFactory;
        this.screen             = screen;
    }

    /**
     * The session is null until setPageId first runs, so only the screen starts in that case.
     */
    private void startPolling() {
        if (pollingSession != null) {
            pollingSession.start();
        }
        screen.start();
    }

    public final void setVisible(boolean value) {
        if (visible == value) return;
        visible = value;
        if (visible && started) {
            startPolling();
        }
    }

    public final void setPageId(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        // Re-setting the same id is a no-op, so it neither resets the screen nor replaces the
        // session.
        if (Intrinsics.areEqual(pageId, value)) return;
        pageId = value;

        // Remember whether the screen was running so it can be restarted after the reset
        boolean screenStarted = screen.isStarted();
        if (screen.isStarted()) {
            screen.stop();
        }
        if (pollingSession != null) {
            pollingSession.stop();
        }
        screen.reset();
        screen.setScreenId(value);

        // Replaces the old session, which was stopped above; the new one starts immediately only
        // if polling was already started.
        pollingSession = pageUpdatePollingSessionFactory.createPollingSession(pageId);
        Timber.Forest.tag("StartupFlow");
        Timber.Forest.d("PageID set");

        if (started) {
            Timber.Forest.tag("StartupFlow");
            Timber.Forest.d("Starting active polling session");
            if (pollingSession != null) {
                pollingSession.start();
            }
        }
        if (screenStarted) {
            screen.start();
        }
        screen.runWhenReady(callback);
    }

    public final void onStartPolling() {
        if (visible && !StringsKt.isBlank(pageId) && !started) {
            started = true;
            startPolling();
        }
    }

    public final void stopPolling() {
        // Does nothing before the first start; otherwise started is left true and the session is
        // paused rather than stopped.
        if (!started) {
            return;
        }
        screen.stop();
        if (pollingSession != null) {
            pollingSession.pause();
        }
    }

    public static final class EmptyPollingCallback implements Refreshable {
        EmptyPollingCallback() {}

        @Override public void refresh() {}
    }
}
