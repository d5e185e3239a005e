package passauth;

/**
 * Classifies HTTP status codes for the retry decisions.
 */
public final class HttpStatus {
    /** Whether the status code is in the 4xx range. */
    public static final boolean isClientError(int i) {
        return 400 <= i && i < 500;
    }
}
