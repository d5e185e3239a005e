package app.time;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * ResourceRepository over the application context (ResourceRepositoryModule builds it).
 */
public final class ResourceRepositoryImpl implements ResourceRepository {
    private final Context context;

    public ResourceRepositoryImpl(Context context) {
        this.context = context;
    }

    @Override
    public String getString(int resId, Object... formatArgs) {
        return formatArgs.length == 0 ? context.getString(resId) : context.getString(resId, formatArgs);
    }

    @Override
    public String getFormattedString(int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    @Override
    public int getDimen(int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    @Override
    public int getInt(int resId) {
        return context.getResources().getInteger(resId);
    }

    @Override
    public Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
