/*
 * Supplies the BoxStore by first getting a CacheStore from its provider and then returning that
 * store's getStore() through AppModule; a null store is rejected with NullPointerException.
 */
package app.di;

import javax.inject.Provider;
import cache.CacheStore;
import io.objectbox.BoxStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BoxStoreFactory implements Factory<BoxStore> {
  private final Provider<CacheStore> objectBoxProvider;

  public BoxStoreFactory(Provider<CacheStore> objectBoxProvider) {
    this.objectBoxProvider = objectBoxProvider;
  }

  @Override
  public BoxStore get() {
    // Every get() goes through the CacheStore provider, so no BoxStore is handed out without one.
    return provideBoxStore(objectBoxProvider.get());
  }

  public static BoxStoreFactory create(Provider<CacheStore> objectBoxProvider) {
    return new BoxStoreFactory(objectBoxProvider);
  }

  public static BoxStore provideBoxStore(CacheStore objectBox) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideBoxStore(objectBox));
  }
}
