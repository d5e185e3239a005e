/*
 * Glide bitmap transformation that pads wide bitmaps passing the ratio check in transform with a
 * transparent margin and returns all others unchanged. padBitmap does the drawing. equals,
 * hashCode and the constant byte key in updateDiskCacheKey make every instance count as the same
 * transformation for Glide's memory and disk caches.
 */
package app.image2;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class NetworkLogoPadding extends BitmapTransformation {
    private final String packageName = "com.renvivex.common.view.image.NetworkLogoPaddingTransformation";
    private final byte[] packageNameBytes;
    
    public NetworkLogoPadding() {
        packageNameBytes = StringsKt.encodeToByteArray(packageName);
    }
    
    private final Bitmap padBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The padding is half the height, added to both axes and split evenly. For example, an 860
        // by 100 bitmap becomes 910 by 150 with the original drawn at offset 25, 25.
        int paddingPx = height / 2;
        Bitmap paddedBitmap = Bitmap.createBitmap(
                width + paddingPx, height + paddingPx, Bitmap.Config.ARGB_8888
        );
        Intrinsics.checkNotNullExpressionValue(paddedBitmap, "createBitmap(\n          \u2026onfig.ARGB_8888\n        )");
        Canvas canvas = new Canvas(paddedBitmap);
        // Color 0 is fully transparent, so the added margin shows through.
        canvas.drawColor(0);
        float hGap = paddingPx / 2.0F;
        canvas.drawBitmap(bitmap, hGap, hGap, null);
        return paddedBitmap;
    }
    
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        Intrinsics.checkNotNullParameter(messageDigest, "messageDigest");
        messageDigest.update(this.packageNameBytes);
    }
    
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Intrinsics.checkNotNullParameter(pool, "pool");
        Intrinsics.checkNotNullParameter(toTransform, "toTransform");
        float width = toTransform.getWidth();
        float height = toTransform.getHeight();
        // A zero width or height gives no usable ratio, so such bitmaps are returned untouched.
        if (width != 0.0F && height != 0.0F) {
            // Logos whose aspect ratio lies close to 8.6 get padded.
            double ratioDistance = Math.abs(8.6 - kotlin.math.MathKt.roundToInt(width / height * 100.0) / 100.0);
            timber.log.Timber.Forest logger = timber.log.Timber.Forest;
            logger.d("width: " + width + " height: " + height + " outWidth: " + outWidth + " outHeight: " + outHeight);
            // The ratio is rounded to two decimals first: 860 by 100 gives 8.6 and a distance of
            // 0, so it is padded, while 800 by 100 gives a distance of 0.6 and is left as is.
            if (ratioDistance < 0.2) {
                logger.d("padding bitmap");
                toTransform = this.padBitmap(toTransform);
            }
        }
        return toTransform;
    }
    
    /**
     * All instances are equal and hash the same constant, which matches the shared disk cache key.
     */
    public boolean equals(Object that) {
        return that instanceof NetworkLogoPadding;
    }
    
    public int hashCode() {
        return Objects.hashCode(packageName);
    }
}
