/*
 * Produces the factory that makes page-update polling sessions. A single INSTANCE, whose
 * constructor is private, checks its five dependencies for null and wraps them in a
 * PollingSessionFactory, which then makes one session per page id. Test builds get a shared
 * session whose start, stop and pause do nothing; other builds get a new VideoPagePresenterHolder
 * for each call.
 */
package app.pagesync;

import polling.PageUpdatePollingSessionFactory;

import polling.PollingSession;

import app.settings.AppSettings;

import app.channel.items.RepositoryRegistry;

import app.build.BuildInfo;

import app.config2.VmsService;

import kotlin.jvm.internal.Intrinsics;
import catalog.VideoPagePresenterHolder;

import app.catalog.sync.PageSyncTransaction;

public final class PagePollingFactory {
    public static final PagePollingFactory INSTANCE = new PagePollingFactory();
    /**
     * Stateless, so this one instance serves every page and every test-build call.
     */
    private static final NoOpPollingListener NO_OP_LISTENER = new NoOpPollingListener();

    private PagePollingFactory() {}

    private static final class NoOpPollingListener implements PollingSession {
        @Override public void start()  {}
        @Override public void stop()   {}
        @Override public void pause()  {}
    }

    public static final class PollingSessionFactory implements PageUpdatePollingSessionFactory {

        private final VmsService videoApiClient;
        private final RepositoryRegistry daoRegistry;
        private final PageSyncTransaction ksPageSyncTransaction;
        private final AppSettings appSettings;
        private final BuildInfo buildInfo;

        public PollingSessionFactory(
                VmsService videoApiClient,
                RepositoryRegistry daoRegistry,
                PageSyncTransaction ksPageSyncTransaction,
                AppSettings appSettings,
                BuildInfo buildInfo
        ) {
            Intrinsics.checkNotNullParameter(videoApiClient, "videoApiClient");
            Intrinsics.checkNotNullParameter(daoRegistry, "daoRegistry");
            Intrinsics.checkNotNullParameter(ksPageSyncTransaction, "ksPageSyncTransaction");
            Intrinsics.checkNotNullParameter(appSettings, "appSettings");
            Intrinsics.checkNotNullParameter(buildInfo, "buildInfo");

            this.videoApiClient          = videoApiClient;
            this.daoRegistry             = daoRegistry;
            this.ksPageSyncTransaction   = ksPageSyncTransaction;
            this.appSettings             = appSettings;
            this.buildInfo               = buildInfo;
        }

        @Override
        public PollingSession createPollingSession(String pageId) {
            Intrinsics.checkNotNullParameter(pageId, "pageId");

            // Checked on every call rather than once, so the result follows whatever isTestBuild
            // reports at that moment.
            if (buildInfo.isTestBuild()) {
                return NO_OP_LISTENER;
            }

            // A fresh session per call, never cached here; nothing in this class stops or reuses
            // it.
            return new VideoPagePresenterHolder(pageId, videoApiClient, daoRegistry, ksPageSyncTransaction, appSettings, buildInfo);
        }
    }

    /**
     * Kotlin's null checks throw if any dependency is null, before anything is built.
     */
    public final PageUpdatePollingSessionFactory createPollingSessionFactory(
            VmsService videoApiClient,
            RepositoryRegistry daoRegistry,
            PageSyncTransaction ksPageSyncTransaction,
            AppSettings appsSettings,
            BuildInfo buildInfo
    ) {
        Intrinsics.checkNotNullParameter(videoApiClient, "videoApiClient");
        Intrinsics.checkNotNullParameter(daoRegistry, "daoRegistry");
        Intrinsics.checkNotNullParameter(ksPageSyncTransaction, "ksPageSyncTransaction");
        Intrinsics.checkNotNullParameter(appsSettings, "appsSettings");
        Intrinsics.checkNotNullParameter(buildInfo, "buildInfo");

        return new PollingSessionFactory(
                videoApiClient,
                daoRegistry,
                ksPageSyncTransaction,
                appsSettings,
                buildInfo
        );
    }
}
