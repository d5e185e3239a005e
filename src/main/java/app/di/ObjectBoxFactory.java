/*
 * Supplies the CacheStore by passing the provided Context to CacheStore.Companion.getOrCreate
 * through AppModule, rejecting a null result.
 */
package app.di;

import javax.inject.Provider;
import android.content.Context;
import cache.CacheStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ObjectBoxFactory implements Factory<CacheStore> {
  private final Provider<Context> contextProvider;

  public ObjectBoxFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CacheStore get() {
    // BoxStoreFactory relies on the store returned here, because the BoxStore is taken from it.
    return provideObjectBox(contextProvider.get());
  }

  public static ObjectBoxFactory create(Provider<Context> contextProvider) {
    return new ObjectBoxFactory(contextProvider);
  }

  public static CacheStore provideObjectBox(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideObjectBox(context));
  }
}
