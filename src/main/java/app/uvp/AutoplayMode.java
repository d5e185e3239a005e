/*
 * Mutable holder for an autoplay mode string; it starts as "first" and is changed only by the
 * three setters.
 */
package app.uvp;

public final class AutoplayMode {
    private String mode = "first";

    public final String getMode() {
        return this.mode;
    }

    public final void setFirst() {
        this.mode = "first";
    }

    public final void setSelected() {
        this.mode = "selected";
    }

    public final void setContinuous() {
        this.mode = "continuous";
    }
}
