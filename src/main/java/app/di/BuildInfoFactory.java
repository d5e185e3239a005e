/*
 * Supplies a Startable, built as a BuildInfo over the application context of the provided Context,
 * through SettingsModule.provideBuildInfo, with a null check on the result.
 */
package app.di;

import javax.inject.Provider;
import android.content.Context;
import app.build.Startable;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BuildInfoFactory implements Factory<Startable> {
  private final Provider<Context> contextProvider;

  public BuildInfoFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Startable get() {
    return provideBuildInfo(contextProvider.get());
  }

  public static BuildInfoFactory create(Provider<Context> contextProvider) {
    return new BuildInfoFactory(contextProvider);
  }

  public static Startable provideBuildInfo(Context context) {
    // A new BuildInfo is constructed on every call; nothing here caches it.
    return Preconditions.checkNotNullFromProvides(SettingsModule.INSTANCE.provideBuildInfo(context));
  }
}
