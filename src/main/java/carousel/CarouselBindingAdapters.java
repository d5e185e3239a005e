package carousel;

import android.view.View;

import com.caldelin.ott.R;
import com.renvivex.commonui.widgets.home.HomeView;

import kotlin.Pair;

/**
 * Binding adapters for the home view's hero carousel (its start row): visibility, focus and the
 * page range its auto-rotation covers.
 */
public final class CarouselBindingAdapters {
    private CarouselBindingAdapters() {
    }

    public static void setHeroCarouselVisible(HomeView view, boolean visible) {
        View carousel = view.findViewById(R.id.start_row_view);
        if (carousel != null) {
            carousel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setHeroCarouselFocused(HomeView view, boolean focused) {
        View carousel = view.findViewById(R.id.start_row_view);
        if (focused && carousel != null) {
            carousel.requestFocus();
        }
    }

    /** Auto-rotation stops on the last page of the range; a null range leaves it as it is. */
    public static void setHeroCarouselRange(HomeView view, Pair<Integer, Integer> range) {
        if (range != null && range.getSecond() != null) {
            view.setPageToStopAutoRotateOn(range.getSecond());
        }
    }
}
