/*
 * Checked exception carrying an integer error code fixed at construction, with an optional wrapped
 * cause.
 */
package drm.license;

public final class DrmException extends Exception {

    /** The error code. */
    public final int errorCode;

    public DrmException(int errorCode) {
        this.errorCode = errorCode;
    }

    public DrmException(int errorCode, Exception cause) {
        super(cause);
        this.errorCode = errorCode;
    }

}
