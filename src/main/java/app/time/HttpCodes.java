package app.time;

/** HTTP status checks of the sign-out flows. */
public final class HttpCodes {
    private HttpCodes() {
    }

    /** 401: the credentials are no longer accepted. */
    public static boolean isUnauthorized(int code) {
        return code == 401;
    }
}
