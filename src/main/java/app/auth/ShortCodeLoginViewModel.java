/*
 * Drives a short-code sign-in tile tied to a lifecycle. onStart opens a session for the current
 * providers. The session reports a code, which is stored, bound to the title and handed to the
 * status poller, and a QR image URL, which is bound to the image. A successful poll flushes
 * analytics and runs the play action, a failed poll runs the back action, and a code failure runs
 * the retry action. onStop and onCleared tear down the session and the poller, and startSession
 * does the same before each new start.
 */
package app.auth;

import android.graphics.drawable.Drawable;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import analytics.tracking.AnalyticsTracker;

import app.access.AccessApiClient;
import app.channel.items.RepositoryRegistry;
import app.config2.VmsService;
import app.resources2.BindingIds;
import app.resources2.ResourceIds;
import app.settings.AppSettings;
import app.shortcode.ShortCodeSignInProvider;
import app.shortcode.ShortCodeSignInPresenter;
import app.shortcode.SignInSession;
import app.time.ResourceRepository;

import auth.AuthTokenStore;

import com.bumptech.glide.RequestBuilder;

import data.request.ContentRequest;

import java.util.ArrayList;
import java.util.List;

import keys.KeyPairSource;

import kotlin.jvm.internal.Intrinsics;

import mvpd.MvpdAuthStore;

import passapi.PassApiClient;

import timber.log.Timber;

/**
 * The sign-in prompt's view model (AuthLoginFragment): while started it asks for a short code for
 * the requested providers, shows it (title) with its QR image (imageUrl), and polls the code's
 * status; once a provider approves the code the play action runs.
 */
public final class ShortCodeLoginViewModel extends BaseTileItem implements DefaultLifecycleObserver {
    private final ResourceRepository resourceRepository;
    private final AnalyticsTracker analyticsTracker;
    private final ShortCodeSignInProvider signInProvider;
    private final ShortCodeSignInPresenter statusPoller;
    /**
     * Null while no session is running; set by startSession and cleared by stopSession.
     */
    private SignInSession session;
    /**
     * Read when a session starts and again when its code arrives, so a change in between reaches
     * the poller but not the session.
     */
    private List<String> providers = new ArrayList<>();
    /**
     * These start as empty strings, so the getters return text before any code or setter has run.
     */
    private String network = "";
    private String trackingId = "";
    private String shortCode = "";
    private String qrCodeUrl = "";
    private String statusText = "";

    public ShortCodeLoginViewModel(RepositoryRegistry daoRegistry, ResourceRepository resourceRepository, AccessApiClient accessApiClient, AnalyticsTracker analyticsTracker, PassApiClient passApiClient, VmsService vmsService, AuthTokenStore accessSettings, MvpdAuthStore passSettings, AppSettings appSettings, KeyPairSource keyPairSource) {
        super();
        Intrinsics.checkNotNullParameter(resourceRepository, "resourceRepository");
        Intrinsics.checkNotNullParameter(analyticsTracker, "analyticsTracker");
        this.resourceRepository = resourceRepository;
        this.analyticsTracker = analyticsTracker;
        // The provider creates the sessions that issue codes, and the presenter polls a code's
        // status. Only resourceRepository and analyticsTracker are null-checked here; the other
        // dependencies go straight into these two helpers.
        this.signInProvider = new ShortCodeSignInProvider(vmsService, accessSettings, passSettings, appSettings);
        this.statusPoller = new ShortCodeSignInPresenter(vmsService, accessApiClient, passApiClient, accessSettings, passSettings, daoRegistry, keyPairSource);
    }

    private void startSession() {
        // Cancels any earlier session and poll first, so a second onStart without onStop does not
        // leave two sessions reporting to this item.
        stopSession();
        SignInSession session = signInProvider.createSession(providers);
        this.session = session;
        session.start(new SignInSession.SignInSessionListener() {
            @Override
            public void onShortCode(String code) {
                setShortCode(code);
                // An empty code is still stored, which blanks the title, but it is not polled.
                if (code.isEmpty()) {
                    return;
                }
                // The code's status is polled until a provider approves it.
                statusPoller.fetch(code, providers, new ContentRequest.RequestCallback() {
                    @Override
                    public void onSuccess() {
                        // Queued analytics events are flushed before the play action runs.
                        analyticsTracker.flushEvents();
                        getOnPlayAction().invoke();
                    }

                    @Override
                    public void onError(Throwable error) {
                        Timber.Forest.d(error, "Short code sign-in failed");
                        // A failed poll leaves the prompt through the back action; it does not
                        // retry.
                        getOnBackAction().invoke();
                    }
                });
            }

            @Override
            public void onQrCode(String imageUrl) {
                setQrCodeUrl(imageUrl);
            }

            @Override
            public void onQrError(Throwable error) {
                // A QR failure is only logged; the session and its short code carry on.
                Timber.Forest.d(error, "QR code failed");
            }

            @Override
            public void onShortCodeError(Throwable error) {
                Timber.Forest.d(error, "Short code failed");
                // A code failure goes to the retry action; the session is not cancelled here.
                getOnRetryAction().invoke();
            }
        });
    }

    private void stopSession() {
        SignInSession session = this.session;
        if (session != null) {
            session.cancel();
        }
        // The field is cleared even when no session existed, and the poller is cancelled in every
        // case.
        this.session = null;
        statusPoller.cancel();
    }

    public final String getShortCode() {
        return shortCode;
    }

    public final void setShortCode(String value) {
        this.shortCode = value;
        // The title returns shortCode, so both bindings are refreshed together.
        notifyPropertyChanged(BindingIds.shortCode);
        notifyPropertyChanged(BindingIds.title);
    }

    public final String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public final void setQrCodeUrl(String value) {
        this.qrCodeUrl = value;
        notifyPropertyChanged(BindingIds.qrCodeUrl);
    }

    @Override
    public String getBadge() {
        return trackingId;
    }

    @Override
    public String getDescription() {
        return resourceRepository.getString(ResourceIds.instructionsSignInWithPhone);
    }

    @Override
    public RequestBuilder<Drawable> getImage() {
        // The QR image is loaded by the view from getImageUrl.
        return null;
    }

    @Override
    public String getImageUrl() {
        return qrCodeUrl;
    }

    @Override
    public String getSubtitle() {
        return network;
    }

    @Override
    public String getTitle() {
        return shortCode;
    }

    @Override
    public boolean isFeatured() {
        return false;
    }

    /**
     * Always locked, and never playable or featured, so the tile serves only as a sign-in prompt.
     */
    @Override
    public boolean isLocked() {
        return true;
    }

    @Override
    public boolean isPlayable() {
        return false;
    }

    /**
     * The sign-in request's provider list (the item's authentication).
     */
    @Override
    public void setProviders(List<String> providers) {
        Intrinsics.checkNotNullParameter(providers, "list");
        this.providers = providers;
    }

    /**
     * The item's network.
     */
    @Override
    public void setNetwork(String network) {
        Intrinsics.checkNotNullParameter(network, "str");
        this.network = network;
    }

    /**
     * The item's tracking id.
     */
    @Override
    public void setTrackingId(String trackingId) {
        Intrinsics.checkNotNullParameter(trackingId, "str");
        this.trackingId = trackingId;
    }

    /**
     * A session lives only between onStart and onStop.
     */
    @Override
    public void onStart(LifecycleOwner owner) {
        startSession();
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        stopSession();
    }

    @Override
    protected void onCleared() {
        // Also stops on clear, which covers a model discarded without a final onStop.
        stopSession();
    }
}
