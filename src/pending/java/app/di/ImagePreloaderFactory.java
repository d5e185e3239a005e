package app.di;

import aj.Provider;
import android.content.Context;
import app.image.ResizeCallback;
import rh.Factory;
import rh.Preconditions;

/**
 * Each get() creates a new ImagePreloader for the supplied context, passed through as is.
 */
public final class ImagePreloaderFactory implements Factory<ResizeCallback> {
  private final Provider<Context> contextProvider;

  public ImagePreloaderFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ResizeCallback get() {
    return provideImagePreloader(contextProvider.get());
  }

  public static ImagePreloaderFactory create(Provider<Context> contextProvider) {
    return new ImagePreloaderFactory(contextProvider);
  }

  public static ResizeCallback provideImagePreloader(Context context) {
    // Callable without a factory instance; the result passes through Preconditions.e.
    return Preconditions.e(ApiModule.INSTANCE.provideImagePreloader(context));
  }
}
