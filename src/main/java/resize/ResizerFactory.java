/*
 * Hands out one cached Resizer per row layout name and maps any unsupported name to the five
 * across resizer. forLayoutType normalizes the name, then getOrCreate builds the resizer on first
 * use and stores it in a static map that lasts as long as the class.
 */
package resize;

import android.content.res.Resources;

import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import androidx.collection.ArrayMap;

/**
 * Simple Factory to retrieve the correct per base row layout type.
 */
public final class ResizerFactory {

    public static final ResizerFactory INSTANCE = new ResizerFactory();
    /**
     * Never cleared, so each resizer keeps the sizes from the Resources of its first request, and
     * later Resources are ignored.
     */
    private static final ArrayMap<String, Resizer> resizerCache = new ArrayMap<>();
    private static final Set<String> supportedLayouts = SetsKt.setOf(new String[]{"fouracross", "oneacross", "threeacrosshighlight", "fouracrosshighlight", "fiveacross"});

    private ResizerFactory() {
    }

    private final Resizer getOrCreate(String layoutType, Resources resources) {
        ArrayMap<String, Resizer> cache = resizerCache;
        Resizer baseResizeHandler = cache.get(layoutType);
        if (baseResizeHandler == null) {
            switch (layoutType) {
                case "fouracross":
                    baseResizeHandler = new FourAcrossResizer(resources);
                    break;
                case "fouracrosshighlight":
                    baseResizeHandler = new FourAcrossHighlightResizer(resources);
                    break;
                case "threeacrosshighlight":
                    baseResizeHandler = new ThreeAcrossHighlightResizer(resources);
                    break;
                case "oneacross":
                    baseResizeHandler = new OneAcrossResizer(resources);
                    break;
                // Only reached for "fiveacross", since forLayoutType first maps every other
                // unknown name to it.
                default:
                    baseResizeHandler = new FiveAcrossResizer(resources);
                    break;
            }
            cache.put(layoutType, baseResizeHandler);
        }
        return baseResizeHandler;
    }

    public final Resizer forLayoutType(String rowLayoutType, Resources resources) {
        Intrinsics.checkNotNullParameter(rowLayoutType, "rowLayoutType");
        Intrinsics.checkNotNullParameter(resources, "resources");
        // An unknown name becomes "fiveacross", so the cache holds at most five entries.
        return getOrCreate(!supportedLayouts.contains(rowLayoutType) ? "fiveacross" : rowLayoutType, resources);
    }
}
