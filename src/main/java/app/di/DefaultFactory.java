/*
 * Supplies the ActiveVideoManager held in its static instance field, via DefaultsModule, and needs
 * no dependencies.
 */
package app.di;

import app.activevideo.ActiveVideoManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DefaultFactory implements Factory<ActiveVideoManager> {
  @Override
  public ActiveVideoManager get() {
    return provideDefault();
  }

  public static DefaultFactory create() {
    return InstanceHolder.getInstance();
  }

  public static ActiveVideoManager provideDefault() {
    return Preconditions.checkNotNullFromProvides(DefaultsModule.INSTANCE.provideDefault());
  }

  /**
   * The JVM initializes this holder class once, on first access, so create() always returns one
   * shared factory.
   */
  private static final class InstanceHolder {
    private static final DefaultFactory INSTANCE = new DefaultFactory();

    static DefaultFactory getInstance() {
      return INSTANCE;
    }
  }
}
