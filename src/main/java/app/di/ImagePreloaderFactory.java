/*
 * Supplies a ResizeCallback: get() takes a Context from its provider, and ApiModule wraps it in a
 * new ImagePreloader, with a null result rejected.
 */
package app.di;

import javax.inject.Provider;
import android.content.Context;
import app.image.ResizeCallback;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ImagePreloaderFactory implements Factory<ResizeCallback> {
  private final Provider<Context> contextProvider;

  public ImagePreloaderFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ResizeCallback get() {
    // Each get() yields a distinct ImagePreloader because the module constructs one per call.
    return provideImagePreloader(contextProvider.get());
  }

  public static ImagePreloaderFactory create(Provider<Context> contextProvider) {
    return new ImagePreloaderFactory(contextProvider);
  }

  public static ResizeCallback provideImagePreloader(Context context) {
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideImagePreloader(context));
  }
}
