/*
 * Singleton that builds the path of uvpc.json in the app's cache directory; it only constructs the
 * File and does not create the file on disk.
 */
package app.uvp;

import android.content.Context;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class UvpCacheLocator {
    public static final UvpCacheLocator INSTANCE = new UvpCacheLocator();

    private UvpCacheLocator() {
    }

    public final File getCacheFile(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return new File(context.getCacheDir(), "uvpc.json");
    }
}
