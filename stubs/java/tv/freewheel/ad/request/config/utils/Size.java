// Stand-in for the FreeWheel AdManager SDK (not served): a plain ad manager whose requests complete with no ad slots.
package tv.freewheel.ad.request.config.utils;

public final class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
