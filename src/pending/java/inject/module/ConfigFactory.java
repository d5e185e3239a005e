package inject.module;

import android.content.Context;

import app.navigation.RecordStore;
import app.time.BuildConfigUtils;
import provision.Preconditions;
import provision.Singletons;
import supplier.ValueSupplier;

/**
 * Provider for the RecordStore. Each get reads both suppliers again and builds a new instance, so
 * nothing is cached here.
 */
public final class ConfigFactory implements Singletons<RecordStore> {
  private final ValueSupplier<Context> contextProvider;

  private final ValueSupplier<BuildConfigUtils> buildConfigUtilsProvider;

  public ConfigFactory(ValueSupplier<Context> contextProvider,
      ValueSupplier<BuildConfigUtils> buildConfigUtilsProvider) {
    this.contextProvider = contextProvider;
    this.buildConfigUtilsProvider = buildConfigUtilsProvider;
  }

  @Override
  public RecordStore get() {
    // The suppliers are read on every get, not at construction, so their current values are used.
    return proxyProvideConfig(contextProvider.get(), buildConfigUtilsProvider.get());
  }

  public static ConfigFactory create(ValueSupplier<Context> contextProvider,
      ValueSupplier<BuildConfigUtils> buildConfigUtilsProvider) {
    return new ConfigFactory(contextProvider, buildConfigUtilsProvider);
  }

  public static RecordStore proxyProvideConfig(Context context,
      BuildConfigUtils buildConfigUtils) {
    // The null check makes a null store fail here, at provision time, instead of later where it is
    // used.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideConfig(context, buildConfigUtils));
  }
}
