package app.time;

import android.graphics.drawable.Drawable;

/**
 * Resources for view models and presenters, which hold no Context of their own.
 */
public interface ResourceRepository {
    String getString(int resId, Object... formatArgs);

    String getFormattedString(int resId, Object... formatArgs);

    int getDimen(int resId);

    int getInt(int resId);

    Drawable getDrawable(int resId);
}
