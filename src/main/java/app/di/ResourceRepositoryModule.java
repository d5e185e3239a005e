/*
 * Creates ResourceRepositoryImpl instances over the application context of whatever Context is
 * passed, so the repository receives the application context even when an activity context is
 * given.
 */
package app.di;

import android.content.Context;

import app.time.ResourceRepository;
import app.time.ResourceRepositoryImpl;

public final class ResourceRepositoryModule {

    public static final ResourceRepositoryModule INSTANCE = new ResourceRepositoryModule();

    private ResourceRepositoryModule() { }

    public ResourceRepository provideResourceRepository(Context context) {
        return new ResourceRepositoryImpl(context.getApplicationContext());
    }
}
