/*
 * A CircularObjectAdapter built either empty or with an ObjectPresenter, which is checked non-null
 * after the superclass receives it.
 */
package carousel;

import com.renvivex.commonui.widgets.CircularObjectAdapter;

import calrevan.ObjectPresenter;

import kotlin.jvm.internal.Intrinsics;

public final class CarouselPresenter extends CircularObjectAdapter {
    public CarouselPresenter() {
    }

    public CarouselPresenter(ObjectPresenter selector) {
        super(selector);
        Intrinsics.checkNotNullParameter(selector, "presenterSelector");
    }
}
