/*
 * Drives a support screen that shows a QR code holding a pre-filled support e-mail, and runs a
 * primary action after a delay. As a lifecycle observer, onCreate starts the delay timer. Unless
 * an image has already loaded, it then fetches location data, formats it with device, build and
 * sign-in details into the e-mail text, and asks VmsService for a QR code; the returned image URL
 * becomes the bound title. The image listener sets ready once Glide shows the image. The timer
 * sits in a CompositeDisposable that is cleared on pause, while the QR request is disposed only on
 * destroy.
 */
package app.support.viewmodel;

import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.config2.VmsService;
import app.resources2.BindingIds;
import app.resources2.ResourceIds;
import app.settings.AppSettings;
import app.time.ErrorReporter;
import app.time.ResourceRepository;

import auth.AuthTokenStore;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import kotlin.Unit;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import com.renvivex.common.dto.dma.Dma;

import com.bumptech.glide.load.engine.GlideException;

import mvpd.MvpdAuthStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.DataSource;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class QrCodeViewModel extends BaseSupportViewModel implements DefaultLifecycleObserver {
    /**
     * Set only through setReady, which the image listener calls; onCreate reads it to skip
     * refetching.
     */
    private boolean ready;
    /**
     * Kept apart from subscriptions so startTimer can cancel a previous timer before starting
     * another.
     */
    private Disposable timerSubscription;
    /**
     * Not added to subscriptions, so onPause leaves the request running and only onDestroy
     * disposes it.
     */
    private Disposable qrCodeSubscription;
    private final AppSettings appSettings;
    private final ResourceRepository resourceRepository;
    private final VmsService videoApiClient;
    private final AuthTokenStore accessSettings;
    private final MvpdAuthStore passSettings;
    /**
     * Holds the QR image URL once it is fetched; it stays empty until then, or when the response
     * has no URL.
     */
    private String title = "";
    /**
     * This field shadows the base class's primary action; getPrimaryAction and setPrimaryAction
     * here read and write this one.
     */
    private Function0<Unit> primaryAction = NoOpViewModelPrimaryAction.INSTANCE;
    /**
     * Replaced in onStart once disposed, because a disposed CompositeDisposable immediately
     * disposes anything added to it.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();

    public QrCodeViewModel(AppSettings appSettings, ResourceRepository resourceRepository, VmsService videoApiClient, AuthTokenStore accessSettings, MvpdAuthStore passSettings) {
        super();
        this.appSettings = appSettings;
        this.resourceRepository = resourceRepository;
        this.videoApiClient = videoApiClient;
        this.accessSettings = accessSettings;
        this.passSettings = passSettings;
    }

    private final void fetchQrCode() {
        // Fallback text for each missing IP, DMA or provider field.
        final String unknown = this.resourceRepository.getString(ResourceIds.unknown_value);
        // Any DMA failure becomes an empty Dma, so the e-mail is still built, with every location
        // field set to the unknown text, instead of the request failing.
        Single<Dma> dmaRequest = this.videoApiClient.getDma().onErrorReturnItem(new Dma());
        // Receives errors from any step of the chain, including a throw inside the flatMap.
        final Function1<Throwable, Unit> errorHandler = new SubscriptionErrorHandler(ErrorReporter.INSTANCE);
        // Builds the support e-mail body from device, location and auth details and requests a QR code for it.
        this.qrCodeSubscription = dmaRequest.flatMap(it -> {
            // The ten arguments fill qr_code_title_email in this order: IP, OS release,
            // manufacturer, model, app version, DMA id, region, market, sign-in status, provider.
            Object[] objArr = new Object[10];
            String clientIp = it.getClientIp();
            objArr[0] = clientIp == null ? unknown : clientIp;
            objArr[1] = Build.VERSION.RELEASE;
            objArr[2] = Build.MANUFACTURER;
            objArr[3] = Build.MODEL;
            // Throws if buildInfo was not injected before the fetch runs.
            objArr[4] = getBuildInfo().getAppVersion();
            String dmaId = it.getDmaId();
            if (dmaId == null) {
                dmaId = unknown;
            } else {
                // Locale.ROOT keeps upper-casing independent of the device locale, so "ny" becomes
                // "NY" on every device.
                dmaId = dmaId.toUpperCase(Locale.ROOT);
            }
            objArr[5] = dmaId;
            String region = it.getRegion();
            if (region == null) {
                region = unknown;
            } else {
                region = region.toUpperCase(Locale.ROOT);
            }
            objArr[6] = region;
            String dmaMarket = it.getDmaMarket();
            // Unlike dmaId and region, dmaMarket keeps its original case.
            if (dmaMarket == null) {
                dmaMarket = unknown;
            }
            objArr[7] = dmaMarket;
            // Logged in here means AuthTokenStore holds tokens; otherwise the logged-out text is
            // used.
            objArr[8] = getAccessSettings().hasAuthTokens() ? getResourceRepository().getString(ResourceIds.qr_code_auth_status_logged_in) : getResourceRepository().getString(ResourceIds.qr_code_auth_status_logged_out);
            // With MVPD auth, the provider id (or the unknown text if it is null) is formatted
            // into qr_code_provider; without it, slot nine reuses the logged-out text.
            if (getPassSettings().isAuthenticated()) {
                String providerId = getPassSettings().getProviderId();
                objArr[9] = getResourceRepository().getFormattedString(ResourceIds.qr_code_provider, new Object[]{providerId == null ? unknown : providerId});
            } else {
                objArr[9] = getResourceRepository().getString(ResourceIds.qr_code_auth_status_logged_out);
            }
            String message = getResourceRepository().getFormattedString(ResourceIds.qr_code_title_email, objArr);
            // The recipient and the second string both come from resources; only the message body
            // varies per device.
            return getVideoApiClient().createQrCodeForEmail(getResourceRepository().getString(ResourceIds.qr_code_email_recipient), getResourceRepository().getString(ResourceIds.qr_code_email), message);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            // Runs on the main thread after the request ran on the io scheduler; a null URL gives
            // an empty title, which setTitle ignores while the title is still empty.
            String qrimageurl = response.getQrimageurl();
            setTitle(qrimageurl == null ? "" : qrimageurl);
        }, error -> errorHandler.invoke(error));
    }

    /**
     * Called only from onCreate, so a timer cleared by onPause is not restarted by this class.
     */
    private final void startTimer() {
        // Disposing any earlier timer keeps two timers from both firing the primary action.
        Disposable disposable = this.timerSubscription;
        if (disposable != null) {
            disposable.dispose();
        }
        final Function1<Throwable, Unit> errorHandler = new TimerErrorHandler(ErrorReporter.INSTANCE);
        // Runs the primary action once the configured number of seconds has passed.
        Disposable timerSubscription = Completable.timer(this.appSettings.getLastUpdated(), TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> getPrimaryAction().invoke(), error -> errorHandler.invoke(error));
        // Stored both here and in subscriptions: onPause cancels it through the composite, and
        // startTimer cancels it through this field.
        this.timerSubscription = timerSubscription;
        this.subscriptions.add(timerSubscription);
    }

    public final AuthTokenStore getAccessSettings() {
        return this.accessSettings;
    }

    public Function0<Unit> getPrimaryAction() {
        return this.primaryAction;
    }

    public final MvpdAuthStore getPassSettings() {
        return this.passSettings;
    }

    public final ResourceRepository getResourceRepository() {
        return this.resourceRepository;
    }

    public final VmsService getVideoApiClient() {
        return this.videoApiClient;
    }

    public void setReady(boolean value) {
        // Only real changes notify, so repeated image-ready callbacks send a single
        // BindingIds.ready notification.
        if (this.ready == value) {
            return;
        }
        this.ready = value;
        notifyPropertyChanged(BindingIds.ready);
    }

    public void setTitle(String str) {
        // areEqual tolerates null on either side; an unchanged title sends no BindingIds.title
        // notification.
        if (Intrinsics.areEqual(this.title, str)) {
            return;
        }
        this.title = str;
        notifyPropertyChanged(BindingIds.title);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        // The timer starts before the fetch and runs whether or not the QR code loads.
        startTimer();
        if (!isReady()) {
            fetchQrCode();
        }
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        // clear disposes the pending timer but keeps the composite usable for later additions.
        this.subscriptions.clear();
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // Once disposed, the composite disposes anything added to it until onStart replaces it.
        this.subscriptions.dispose();
        if (this.qrCodeSubscription != null) {
            this.qrCodeSubscription.dispose();
        }
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        // Only a composite disposed by onDestroy is replaced; one merely cleared by onPause is
        // kept.
        if (this.subscriptions.isDisposed()) {
            this.subscriptions = new CompositeDisposable();
        }
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    @Override
    public boolean isReady() {
        return this.ready;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public RequestListener<Drawable> createImageListener() {
        return new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide still deliver the drawable to its target; ready
                // becomes true only on a successful load.
                QrCodeViewModel.this.setReady(true);
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // A failed load leaves ready false and lets Glide run its default failure
                // handling.
                return false;
            }
        };
    }

    @Override
    public void setPrimaryAction(Function0<Unit> function0) {
        this.primaryAction = function0;
    }
}
