/*
 * Supplies a KeyValueStore by passing the provided Context to
 * SettingsModule.provideAppSettingsStore, which obtains a SecurePreferenceStore; a null result
 * makes get() throw NullPointerException.
 */
package app.di;

import javax.inject.Provider;
import android.content.Context;
import app.settings.KeyValueStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppSettingsFactory implements Factory<KeyValueStore> {
  private final Provider<Context> contextProvider;

  public AppSettingsFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public KeyValueStore get() {
    // The Context provider is queried on every get(), not once at construction.
    return provideAppSettingsStore(contextProvider.get());
  }

  public static AppSettingsFactory create(Provider<Context> contextProvider) {
    return new AppSettingsFactory(contextProvider);
  }

  public static KeyValueStore provideAppSettingsStore(Context context) {
    return Preconditions.checkNotNullFromProvides(SettingsModule.INSTANCE.provideAppSettingsStore(context));
  }
}
