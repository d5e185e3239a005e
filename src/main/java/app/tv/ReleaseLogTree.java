/*
 * Timber tree that forwards only warnings and above to Android's log. For example, INFO (4) is
 * below WARN (5) and is dropped, while ASSERT goes through Log.wtf.
 */
package app.tv;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import timber.log.Timber;

public final class ReleaseLogTree extends Timber.Tree {

    @Override
    protected void log(int priority, String tag, final String message, Throwable t) {
        Intrinsics.checkNotNullParameter(message, "message");
        if (priority < Log.WARN) {
            return;
        }
        if (priority == Log.ASSERT) {
            Log.wtf(tag, message);
        } else {
            Log.println(priority, tag, message);
        }
    }
}
