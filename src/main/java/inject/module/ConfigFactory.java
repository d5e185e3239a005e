/*
 * Dagger factory for RecordStore. It keeps providers for the Context and BuildConfigUtils, pulls a
 * value from each on every get, and delegates to AppModule.INSTANCE.provideConfig through the
 * static proxyProvideConfig, which rejects a null result.
 */
package inject.module;

import android.content.Context;

import app.navigation.RecordStore;
import app.time.BuildConfigUtils;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ConfigFactory implements Factory<RecordStore> {
  private final Provider<Context> contextProvider;

  private final Provider<BuildConfigUtils> buildConfigUtilsProvider;

  public ConfigFactory(Provider<Context> contextProvider,
      Provider<BuildConfigUtils> buildConfigUtilsProvider) {
    this.contextProvider = contextProvider;
    this.buildConfigUtilsProvider = buildConfigUtilsProvider;
  }

  @Override
  public RecordStore get() {
    // Nothing is cached here: each get queries both providers again and yields a new store.
    return proxyProvideConfig(contextProvider.get(), buildConfigUtilsProvider.get());
  }

  public static ConfigFactory create(Provider<Context> contextProvider,
      Provider<BuildConfigUtils> buildConfigUtilsProvider) {
    return new ConfigFactory(contextProvider, buildConfigUtilsProvider);
  }

  public static RecordStore proxyProvideConfig(Context context,
      BuildConfigUtils buildConfigUtils) {
    // checkNotNullFromProvides throws if the module method returns null, because this binding is
    // not declared nullable.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideConfig(context, buildConfigUtils));
  }
}
