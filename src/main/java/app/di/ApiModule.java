/*
 * Builds the network-facing objects of the graph: the config source, the video services client,
 * the page sync transaction and the image preloader. Each method keeps no state and constructs a
 * new object per call from the dependencies passed in. The factory classes reach these methods
 * through the single INSTANCE, since the constructor is private.
 */
package app.di;

import android.content.Context;

import app.ads.CacheRepository;
import app.build.BuildInfo;
import app.catalog.sync.PageSyncTransaction;
import app.channel.items.RepositoryRegistry;
import app.config2.AppConfigSource;
import app.config2.AppConfigSourceImpl;
import app.config2.VmsClient;
import app.config2.VmsService;
import app.image.ImagePreloader;
import app.image.ResizeCallback;
import app.navigation.RecordStore;
import app.settings.AppSettings;
import app.settings.PromptSession;
import app.sync.PageSync;
import app.time.ResourceRepository;
import app.uvp.ConfigStore;
import ads.AdTagManager;
import okhttp3.OkHttpClient;

public final class ApiModule { public static final ApiModule INSTANCE = new ApiModule();

  private ApiModule() { }

  public AppConfigSource provideApiClient(OkHttpClient okHttpClient, BuildInfo buildInfo) {
    return new AppConfigSourceImpl(okHttpClient, buildInfo);
  }

  public PageSyncTransaction provideVideoServices(
      VmsService apiClient,
      RepositoryRegistry daoRegistry,
      ConfigStore uvpConfigManager,
      AppSettings appSettings,
      ResourceRepository resourceRepository,
      PageSync pageSync,
      AdTagManager adRepo,
      PromptSession promptSettings,
      CacheRepository simpleCache,
      ResizeCallback imagePreloader,
      RecordStore leftNavPersistence,
      BuildInfo buildInfo
  ) {
    // The constructor order differs from this method's parameters: appSettings is passed before
    // uvpConfigManager. Match the arguments to the constructor, not to this signature, if either
    // one changes.
    return new PageSyncTransaction(
        apiClient,
        daoRegistry,
        appSettings,
        uvpConfigManager,
        resourceRepository,
        pageSync,
        adRepo,
        promptSettings,
        simpleCache,
        imagePreloader,
        leftNavPersistence,
        buildInfo
    );
  }

  public ResizeCallback provideImagePreloader(Context context) {
    return new ImagePreloader(context);
  }

  public VmsService provideVideoServicesApi(
      OkHttpClient okHttpClient,
      AppSettings appSettings,
      BuildInfo buildInfo
  ) {
    // Both hosts are read from buildInfo here, so VmsClient receives them as plain strings
    // alongside the same buildInfo object.
    return new VmsClient(
        buildInfo.getApiHost(),
        buildInfo.getGeoApiHost(),
        okHttpClient,
        appSettings,
        buildInfo
    );
  }
}
