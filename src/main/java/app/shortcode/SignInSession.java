/*
 * One sign-in attempt: start reports the short code, QR image URL, or their errors to the
 * listener, and cancel stops it.
 */
package app.shortcode;

import org.jetbrains.annotations.NotNull;

public interface SignInSession {

    void start(@NotNull SignInSessionListener listener);
    void cancel();

    public interface SignInSessionListener {
        void onShortCode(@NotNull String code);
        void onQrCode(@NotNull String imageUrl);
        void onQrError(@NotNull Throwable error);
        void onShortCodeError(@NotNull Throwable error);
    }
}
