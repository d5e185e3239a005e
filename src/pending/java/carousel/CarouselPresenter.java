package carousel;

import com.renvivex.commonui.widgets.CircularObjectAdapter;

import calrevan.ObjectPresenter;

import oj.r_2;

public final class CarouselPresenter extends CircularObjectAdapter {
    /**
     * The no-argument form relies entirely on the superclass defaults.
     */
    public CarouselPresenter() {
    }

    public CarouselPresenter(ObjectPresenter selector) {
        super(selector);
        r_2.f(selector, "presenterSelector");
    }
}
