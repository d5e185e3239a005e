/*
 * Supplies a ResourceRepository: get() fetches a Context from its provider, and
 * ResourceRepositoryModule wraps that context's application context in a new
 * ResourceRepositoryImpl. A null result is rejected with NullPointerException.
 */
package app.di;

import javax.inject.Provider;
import android.content.Context;
import app.time.ResourceRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ResourceRepositoryFactory implements Factory<ResourceRepository> {
  private final Provider<Context> contextProvider;

  public ResourceRepositoryFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ResourceRepository get() {
    // A new repository is built on every call.
    return provideResourceRepository(contextProvider.get());
  }

  public static ResourceRepositoryFactory create(Provider<Context> contextProvider) {
    return new ResourceRepositoryFactory(contextProvider);
  }

  public static ResourceRepository provideResourceRepository(Context context) {
    return Preconditions.checkNotNullFromProvides(ResourceRepositoryModule.INSTANCE.provideResourceRepository(context));
  }
}
