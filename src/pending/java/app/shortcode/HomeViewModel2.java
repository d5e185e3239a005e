package app.shortcode;

import ai.b_2;
import android.net.Uri;
import auth.AuthTokenStore;
import bi.u_2;
import ci.a_2;
import com.renvivex.common.dto.code.ShortCodeResponse;
import com.renvivex.common.dto.qr.QrCodeResponse;
import cj.p_2;
import mvpd.MvpdAuthStore;
import oj.r_2;
import org.jetbrains.annotations.NotNull;
import retry.RetryPolicy;
import settings.AppSettings;
import app.config2.VmsService;
import xj.m_2;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Creates sign-in sessions that request a short code for the given providers
 * and then load the QR code image for that short code.
 */
public final class HomeViewModel2 extends SignInProvider {

    @NotNull
    private final VmsService videoApiClient;

    @NotNull
    private final AuthTokenStore accessSettings;

    @NotNull
    private final MvpdAuthStore passSettings;

    @NotNull
    private final AppSettings appSettings;

    public HomeViewModel2(@NotNull VmsService videoApiClient,
                          @NotNull AuthTokenStore accessSettings,
                          @NotNull MvpdAuthStore passSettings,
                          @NotNull AppSettings appSettings) {
        r_2.f(videoApiClient, "videoApiClient");
        r_2.f(accessSettings, "accessSettings");
        r_2.f(passSettings, "passSettings");
        r_2.f(appSettings, "appSettings");
        super();
        this.videoApiClient = videoApiClient;
        this.accessSettings = accessSettings;
        this.passSettings = passSettings;
        this.appSettings = appSettings;
    }

    @Override
    public SignInSession createSession(final List<String> providers) {
        r_2.f(providers, "providers");

        final class CreateSession implements SignInSession {
            private a_2 subscription;
            @Override
            public void start(final SignInSessionListener listener) {
                r_2.f(listener, "listener");
                final a_2 disposables = new a_2();
                // the provider names are sent lower-cased
                ArrayList<String> lowerCaseProviders = new ArrayList<>(p_2.r(providers, 10));
                for (String provider : providers) {
                    // Locale.US keeps the lower-casing independent of the device locale, such as
                    // Turkish rules for the letter I.
                    Locale us = Locale.US;
                    r_2.e(us, "US");
                    lowerCaseProviders.add(provider.toLowerCase(us));
                }
                u_2 clientSingle = videoApiClient.requestShortCode(
                        lowerCaseProviders,
                        getAvailableProviders());

                u_2 retryShortCodePollingObserver = clientSingle.v(new RetryPolicy(10, 0,2,null));
                u_2 ioObserver = retryShortCodePollingObserver.z(xi.a_2.c());
                u_2 schedulingShortCodePushObserver = ioObserver.r(b_2.c());
                u_2 v = schedulingShortCodePushObserver;

                disposables.b(
                        v.x(
                                shortCodeStatusResponseObserver -> {
                                    ShortCodeResponse r = (ShortCodeResponse) shortCodeStatusResponseObserver;
                                    String s = r.getCode();
                                    // onShortCode runs even for a null code, which arrives as an
                                    // empty string. Only a code that passes the checks below leads
                                    // to a QR request.
                                    listener.onShortCode(s == null ? "" : s);
                                    String code = r.getCode();
                                    if (code != null) {
                                        if (m_2.y(code)) {
                                            code = null;
                                        }
                                        if (code != null) {
                                            HomeViewModel2 context = HomeViewModel2.this;

                                            VmsService vmsService = context.videoApiClient;
                                            String parsePlusCode = context.appSettings.getQrCodeBaseUrl();
                                            // For example, base ".../qr" and code "AB12" give
                                            // ".../qr/AB12". appendPath encodes the code as a
                                            // single path segment.
                                            Uri uri = Uri.parse(parsePlusCode);
                                            Uri.Builder upplusCode = uri.buildUpon();
                                            Uri.Builder appendPathCode = upplusCode.appendPath(code);
                                            Uri build = appendPathCode.build();
                                            String string = build.toString();
                                            r_2.e(string, "parse(appSettings.second\u2026      .build().toString()");
                                            u_2 observableV4Code = vmsService.getQrCode(string);
                                            u_2 vmsObservableCode = observableV4Code;

                                            u_2 retryVmsObservableCode = vmsObservableCode.v(new RetryPolicy(10, 0,2,null));
                                            u_2 retryV4ObserverCode = retryVmsObservableCode.z(xi.a_2.c());

                                            // fulfill callback on main thread
                                            u_2 schedulingSetQrCodeObserverCode = retryV4ObserverCode.r(b_2.c());
                                            u_2 shortCodeV3 = schedulingSetQrCodeObserverCode;

                                            // The QR request joins the same container as the
                                            // short-code request, and cancel() acts on that
                                            // container.
                                            disposables.b(
                                                    shortCodeV3.x(
                                                            responseObserver -> {
                                                                QrCodeResponse response = (QrCodeResponse) responseObserver;
                                                                String url = response.getQrimageurl();
                                                                String qrImageUrl = url == null ? "" : url;
                                                                listener.onQrCode(qrImageUrl);
                                                            },
                                                            error -> {
                                                                r_2.e(error, "error");
                                                                // A QR failure is reported on its own callback; the
                                                                // short code has already been delivered.
                                                                listener.onQrError((Throwable) error);
                                                            }
                                                    )
                                            );
                                        }
                                    }
                                },
                                error -> {
                                    r_2.e(error, "error");
                                    // After a short-code failure no QR request is made.
                                    listener.onShortCodeError((Throwable) error);
                                }
                        )
                );

                // cancel() uses this reference; before start it is null.
                subscription = disposables;

            }
            @Override
            public void cancel() {
                a_2 subsetBReference = subscription;
                if (subsetBReference != null) {
                    subsetBReference.n();
                }
                // Clearing the reference makes a second cancel do nothing.
                subscription = null;
            }

        private List getAvailableProviders() {
            ArrayList availableProviders = new ArrayList();
            List availableProvidersSet = availableProviders;
            // These names match the ones the poller checks. The list is empty when neither sign-in
            // is stored.
            if (accessSettings.isAuthenticated()) {
                availableProviders.add("paramountplus");
            }
            if (passSettings.hasMvpd()) {
                availableProvidersSet.add("adobe");
            }
            return availableProvidersSet;

            }
        }
        return new CreateSession();
    }
}
