/*
 * Callbacks through which a token fetch reports its token or error.
 */
package passauth;

public interface PassAuthListener {
    void onAuthNError(Throwable error);

    void onAuthZError(Throwable error);

    void onError(Throwable error);

    void onToken(String token);
}
