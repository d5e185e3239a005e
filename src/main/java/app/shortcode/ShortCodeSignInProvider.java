/*
 * Builds sign-in sessions that first ask the video service for a short code for the given
 * providers, then for a QR image of a URL ending in that code. A session does nothing until start
 * is called. start sends the lower-cased provider names together with the providers the user
 * already holds credentials for. Each request is retried with backoff on the io scheduler, and
 * results reach the listener on the Android main thread. Both requests share one
 * CompositeDisposable, so cancel disposes whichever is still pending.
 */
package app.shortcode;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import android.net.Uri;
import auth.AuthTokenStore;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import com.renvivex.common.dto.code.ShortCodeResponse;
import com.renvivex.common.dto.qr.QrCodeResponse;
import kotlin.collections.CollectionsKt;
import mvpd.MvpdAuthStore;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import retry.RetryWithBackoff;
import app.settings.AppSettings;
import app.config2.VmsService;
import kotlin.text.StringsKt;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Creates sign-in sessions that request a short code for the given providers
 * and then load the QR code image for that short code.
 */
public final class ShortCodeSignInProvider extends SignInProvider {

    @NotNull
    private final VmsService videoApiClient;

    @NotNull
    private final AuthTokenStore accessSettings;

    @NotNull
    private final MvpdAuthStore passSettings;

    @NotNull
    private final AppSettings appSettings;

    public ShortCodeSignInProvider(@NotNull VmsService videoApiClient,
                          @NotNull AuthTokenStore accessSettings,
                          @NotNull MvpdAuthStore passSettings,
                          @NotNull AppSettings appSettings) {
        super();
        Intrinsics.checkNotNullParameter(videoApiClient, "videoApiClient");
        Intrinsics.checkNotNullParameter(accessSettings, "accessSettings");
        Intrinsics.checkNotNullParameter(passSettings, "passSettings");
        Intrinsics.checkNotNullParameter(appSettings, "appSettings");
        this.videoApiClient = videoApiClient;
        this.accessSettings = accessSettings;
        this.passSettings = passSettings;
        this.appSettings = appSettings;
    }

    @Override
    public SignInSession createSession(final List<String> providers) {
        Intrinsics.checkNotNullParameter(providers, "providers");

        // Each call to createSession yields a separate session; providers is captured here and
        // read anew on every start.
        final class CreateSession implements SignInSession {
            /**
             * Null before start and after cancel; otherwise holds the composite from the latest
             * start.
             */
            private CompositeDisposable subscription;
            @Override
            public void start(final SignInSessionListener listener) {
                Intrinsics.checkNotNullParameter(listener, "listener");
                final CompositeDisposable disposables = new CompositeDisposable();
                // the provider names are sent lower-cased
                ArrayList<String> lowerCaseProviders = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(providers, 10));
                for (String provider : providers) {
                    // Lower-casing with Locale.US keeps the result independent of the device
                    // locale; for example, "I" still becomes "i" under a Turkish locale.
                    Locale us = Locale.US;
                    Intrinsics.checkNotNullExpressionValue(us, "US");
                    lowerCaseProviders.add(provider.toLowerCase(us));
                }
                // The second argument is computed at start time from the stored credentials, not
                // when the session was created.
                Single clientSingle = videoApiClient.requestShortCode(
                        lowerCaseProviders,
                        getAvailableProviders());

                // RetryWithBackoff is built with 10 and one second; once it gives up, the error
                // reaches onShortCodeError.
                Single retryShortCodePollingObserver = clientSingle.retryWhen(new RetryWithBackoff(10, 1L, java.util.concurrent.TimeUnit.SECONDS));
                Single ioObserver = retryShortCodePollingObserver.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io());
                Single schedulingShortCodePushObserver = ioObserver.observeOn(AndroidSchedulers.mainThread());

                disposables.add(
                        schedulingShortCodePushObserver.subscribe(
                                shortCodeResult -> {
                                    ShortCodeResponse shortCodeResponse = (ShortCodeResponse) shortCodeResult;
                                    String s = shortCodeResponse.getCode();
                                    // onShortCode runs before the null or blank check, so the
                                    // listener can receive an empty code, and no QR request
                                    // follows in that case.
                                    listener.onShortCode(s == null ? "" : s);
                                    String code = shortCodeResponse.getCode();
                                    if (code != null) {
                                        if (StringsKt.isBlank(code)) {
                                            code = null;
                                        }
                                        if (code != null) {
                                            ShortCodeSignInProvider context = ShortCodeSignInProvider.this;

                                            VmsService vmsService = context.videoApiClient;
                                            String qrCodeBaseUrl = context.appSettings.getQrCodeBaseUrl();
                                            // appendPath adds the code as one encoded path segment
                                            // after the base path, so code AB12 on a base path
                                            // /link gives /link/AB12.
                                            String qrCodeUrl = Uri.parse(qrCodeBaseUrl).buildUpon().appendPath(code).build().toString();
                                            Intrinsics.checkNotNullExpressionValue(qrCodeUrl, "parse(appSettings.second\u2026      .build().toString()");
                                            Single observableV4Code = vmsService.createQrCodeForUrl(qrCodeUrl);

                                            Single retryVmsObservableCode = observableV4Code.retryWhen(new RetryWithBackoff(10, 1L, java.util.concurrent.TimeUnit.SECONDS));
                                            Single retryV4ObserverCode = retryVmsObservableCode.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io());

                                            // fulfill callback on main thread
                                            Single schedulingSetQrCodeObserverCode = retryV4ObserverCode.observeOn(AndroidSchedulers.mainThread());

                                            // Added to the same composite as the short-code
                                            // request, so cancel also disposes a pending QR
                                            // request.
                                            disposables.add(
                                                    schedulingSetQrCodeObserverCode.subscribe(
                                                            qrCodeResult -> {
                                                                QrCodeResponse response = (QrCodeResponse) qrCodeResult;
                                                                String url = response.getQrimageurl();
                                                                String qrImageUrl = url == null ? "" : url;
                                                                // A missing image URL is passed on as an empty
                                                                // string, not as an error.
                                                                listener.onQrCode(qrImageUrl);
                                                            },
                                                            error -> {
                                                                Intrinsics.checkNotNullExpressionValue(error, "error");
                                                                listener.onQrError((Throwable) error);
                                                            }
                                                    )
                                            );
                                        }
                                    }
                                },
                                error -> {
                                    Intrinsics.checkNotNullExpressionValue(error, "error");
                                    listener.onShortCodeError((Throwable) error);
                                }
                        )
                );

                // Stored only after the short-code subscription exists; the QR subscription joins
                // the same composite later.
                subscription = disposables;

            }
            @Override
            public void cancel() {
                // After the first cancel the field is null, so a second call, or a call before
                // start, does nothing.
                CompositeDisposable current = subscription;
                if (current != null) {
                    current.dispose();
                }
                subscription = null;
            }

        /**
         * Adds one provider name when access tokens are stored and one when the pass store is
         * authenticated, in that order. With neither, the list is empty.
         */
        private List getAvailableProviders() {
            ArrayList availableProviders = new ArrayList();
            List availableProvidersSet = availableProviders;
            if (accessSettings.hasAuthTokens()) {
                availableProviders.add("paramountplus");
            }
            if (passSettings.isAuthenticated()) {
                availableProvidersSet.add("adobe");
            }
            return availableProvidersSet;

            }
        }
        return new CreateSession();
    }
}
