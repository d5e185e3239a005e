/*
 * Supplies a KeyPairSource by fetching a Context and a BuildInfo and passing them to
 * AppModule.provideKeyRing, which builds a KeyRingImpl with the two arguments in reverse order.
 */
package app.di;

import javax.inject.Provider;
import android.content.Context;
import app.build.BuildInfo;
import keys.KeyPairSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class KeyRingFactory implements Factory<KeyPairSource> {
  private final Provider<Context> contextProvider;

  private final Provider<BuildInfo> buildInfoProvider;

  public KeyRingFactory(Provider<Context> contextProvider,
      Provider<BuildInfo> buildInfoProvider) {
    this.contextProvider = contextProvider;
    this.buildInfoProvider = buildInfoProvider;
  }

  @Override
  public KeyPairSource get() {
    // Any exception from KeyRingImpl's constructor, such as a failed read of the key resource,
    // propagates out of get() unchanged.
    return provideKeyRing(contextProvider.get(), buildInfoProvider.get());
  }

  public static KeyRingFactory create(Provider<Context> contextProvider,
      Provider<BuildInfo> buildInfoProvider) {
    return new KeyRingFactory(contextProvider, buildInfoProvider);
  }

  public static KeyPairSource provideKeyRing(Context context, BuildInfo buildInfo) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideKeyRing(context, buildInfo));
  }
}
