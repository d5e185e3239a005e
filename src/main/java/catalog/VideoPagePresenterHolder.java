/*
 * Wraps one CatalogUpdatePoller for a page and passes start, stop and destroy on to it. The poller
 * is built from the page id and the five collaborators the first time one of those three calls
 * needs it. As a lifecycle observer, the holder maps the owner's onStart, onStop and onDestroy
 * onto those same three methods, so the poller follows the owner's lifecycle with no further
 * wiring. Creating the holder does nothing beyond null checks and storing fields.
 */
package catalog;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.build.BuildInfo;
import app.catalog.sync.PageSyncTransaction;
import app.channel.items.RepositoryRegistry;
import app.config2.VmsService;
import app.settings.AppSettings;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import presenter.BasePresenter;

public final class VideoPagePresenterHolder extends BasePresenter implements DefaultLifecycleObserver {
   private final VmsService videoApiClient;
   private final RepositoryRegistry daoRegistry;
   private final PageSyncTransaction ksPageSyncTransaction;
   private final AppSettings appSettings;
   private final BuildInfo buildInfo;
   private final String pageId;
   /**
    * Kotlin's LazyKt.lazy with no mode argument is synchronized, so the factory below runs at most
    * once even when threads race in getPresenter, and every later call gets the same poller.
    */
   private final Lazy presenterLazy;

   public VideoPagePresenterHolder(String pageId, VmsService videoApiClient, RepositoryRegistry daoRegistry, PageSyncTransaction ksPageSyncTransaction, AppSettings appSettings, BuildInfo buildInfo) {
      super();
      // Each check throws before any field is assigned, so no holder is ever built with a null
      // collaborator.
      Intrinsics.checkNotNullParameter(pageId, "pageId");
      Intrinsics.checkNotNullParameter(videoApiClient, "videoApiClient");
      Intrinsics.checkNotNullParameter(daoRegistry, "daoRegistry");
      Intrinsics.checkNotNullParameter(ksPageSyncTransaction, "ksPageSyncTransaction");
      Intrinsics.checkNotNullParameter(appSettings, "appSettings");
      Intrinsics.checkNotNullParameter(buildInfo, "buildInfo");
      this.pageId = pageId;
      this.videoApiClient = videoApiClient;
      this.daoRegistry = daoRegistry;
      this.ksPageSyncTransaction = ksPageSyncTransaction;
      this.appSettings = appSettings;
      this.buildInfo = buildInfo;
      this.presenterLazy = LazyKt.lazy(new Function0<CatalogUpdatePoller>() {
         @Override
         public final CatalogUpdatePoller invoke() {
            String id = VideoPagePresenterHolder.this.getPageId();
            VmsService apiClient = VideoPagePresenterHolder.this.videoApiClient;
            PageSyncTransaction syncTransaction = VideoPagePresenterHolder.this.ksPageSyncTransaction;
            AppSettings settings = VideoPagePresenterHolder.this.appSettings;
            RepositoryRegistry registry = VideoPagePresenterHolder.this.daoRegistry;
            BuildInfo info = VideoPagePresenterHolder.this.buildInfo;
            // The poller takes the sync transaction before the API client, the reverse of this
            // constructor's order; keep that in mind when editing either argument list.
            return new CatalogUpdatePoller(id, syncTransaction, apiClient, settings, registry, info);
         }
      });
   }

   public final String getPageId() {
      return this.pageId;
   }

   /**
    * The first call runs the factory above; every later call returns the instance it built.
    */
   private final CatalogUpdatePoller getPresenter() {
      return (CatalogUpdatePoller)this.presenterLazy.getValue();
   }

   @Override
   public void destroy() {
      // If neither start nor stop ran before, this call builds the poller only to destroy it.
      this.getPresenter().destroy();
   }

   @Override
   public void start() {
      this.getPresenter().start();
   }

   @Override
   public void stop() {
      this.getPresenter().stop();
   }

   @Override
   public void onResume(LifecycleOwner owner) {
      // onResume, onCreate and onPause only forward to the defaults; only start, stop and destroy reach the poller.
      DefaultLifecycleObserver.super.onResume(owner);
   }

   @Override
   public void onCreate(LifecycleOwner owner) {
      DefaultLifecycleObserver.super.onCreate(owner);
   }

   @Override
   public void onPause(LifecycleOwner owner) {
      DefaultLifecycleObserver.super.onPause(owner);
   }

   @Override
   public void onDestroy(LifecycleOwner owner) {
      Intrinsics.checkNotNullParameter(owner, "owner");
      // The owner's destroy reaches the poller by the same path as a direct destroy() call.
      destroy();
   }

   @Override
   public void onStart(LifecycleOwner owner) {
      Intrinsics.checkNotNullParameter(owner, "owner");
      // Owner start is forwarded through start(), which may be the call that first builds the
      // poller.
      start();
   }

   @Override
   public void onStop(LifecycleOwner owner) {
      Intrinsics.checkNotNullParameter(owner, "owner");
      stop();
   }
}
