/*
 * Package-private source that returns an Android Cursor for a given Uri.
 */
package app.storage;

import android.database.Cursor;
import android.net.Uri;

interface CursorSource {
    Cursor query(Uri uri);
}
