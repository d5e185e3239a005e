/*
 * Checked exception pairing a server error message with its numeric error code.
 */
package app.config2;

public final class VmsApiException extends Exception {
    private final int code;

    public VmsApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
