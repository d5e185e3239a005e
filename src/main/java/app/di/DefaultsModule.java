/*
 * Returns the static ActiveVideoManager.instance rather than building one, so all callers share
 * it.
 */
package app.di;

import app.activevideo.ActiveVideoManager;

public final class DefaultsModule { public static final DefaultsModule INSTANCE = new DefaultsModule();

  private DefaultsModule() { }

  public ActiveVideoManager provideDefault() {
    return ActiveVideoManager.instance;
  }
}
