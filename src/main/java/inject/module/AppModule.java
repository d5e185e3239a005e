/*
 * Singleton module whose provideConfig builds a new LeftNavPersistenceImpl from the context and
 * build configuration utilities on every call, typed as a RecordStore.
 */
package inject.module;

import android.content.Context;

import app.navigation.LeftNavPersistenceImpl;
import app.navigation.RecordStore;
import app.time.BuildConfigUtils;

public final class AppModule {
  public static final AppModule INSTANCE = new AppModule();

  private AppModule() {
  }

  public final RecordStore provideConfig(Context context,
                                         BuildConfigUtils buildConfigUtils) {
    return new LeftNavPersistenceImpl(context, buildConfigUtils);
  }

}
