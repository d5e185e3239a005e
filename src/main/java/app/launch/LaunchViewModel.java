/*
 * Drives the launch screen through two bindable flags. catalogReady turns true once a page sync
 * reports a page and the auth, access and ad-parameter refreshes have finished. animationDone
 * tracks the splash animation. onStart registers a listener on the sync transaction, starts it and
 * forces a fresh catalog. A sync success calls onPageReady and then publishCatalogReadyEvent. A
 * sync error calls the optional onErrorCallback. All Rx work goes into the disposables composite,
 * which onDestroy disposes and the next onStart replaces.
 */
package app.launch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import ads.AdTagManager;

import access.auth.AuthNRepository;
import access.auth.AuthRepository;

import app.catalog.sync.PageSyncTransaction;
import app.pagesync2.PageSyncListener;
import app.resources2.BindingIds;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import auth.AuthTokenStore;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;

import kotlin.Unit;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import com.renvivex.sports.mudbrick.pass.service.response.PassApiResponse;

import mvpd.MvpdAuthStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import signin.AuthStatusViewModel;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public final class LaunchViewModel extends AuthStatusViewModel implements DefaultLifecycleObserver {
    private final AuthNRepository refreshAdobeAuth;
    private final AuthRepository refreshAllAccess;
    private final MvpdAuthStore passSettings;
    private final AuthTokenStore accessSettings;
    private final PageSyncTransaction ksPageSyncTransaction;
    private final AdTagManager adRepo;
    /**
     * Set to true only through sendCatalogReadyEvent in this class; setCatalogReady also notifies
     * data binding.
     */
    private boolean catalogReady;
    /**
     * Starts empty and takes the sync's page id only when the catalog-ready chain completes.
     */
    private String pageId;
    private boolean animationDone;
    /**
     * Not final: onStart replaces it after onDestroy has disposed it, because a disposed
     * CompositeDisposable disposes anything added to it at once.
     */
    private CompositeDisposable disposables;
    private AnimationEndListener animatorListener;
    private PageSyncListener pageSyncListener;
    /**
     * Null until setOnErrorCallback is called; the sync listener skips it when null.
     */
    private Function0<Unit> onErrorCallback;
    public LaunchViewModel(AuthNRepository refreshAdobeAuth, AuthRepository refreshAllAccess, MvpdAuthStore passSettings, AuthTokenStore accessSettings, PageSyncTransaction ksPageSyncTransaction, AdTagManager adRepo) {
        super();
        Intrinsics.checkNotNullParameter(refreshAdobeAuth, "refreshAdobeAuth");
        Intrinsics.checkNotNullParameter(refreshAllAccess, "refreshAllAccess");
        Intrinsics.checkNotNullParameter(passSettings, "passSettings");
        Intrinsics.checkNotNullParameter(accessSettings, "accessSettings");
        Intrinsics.checkNotNullParameter(ksPageSyncTransaction, "ksPageSyncTransaction");
        Intrinsics.checkNotNullParameter(adRepo, "adRepo");
        this.refreshAdobeAuth = refreshAdobeAuth;
        this.refreshAllAccess = refreshAllAccess;
        this.passSettings = passSettings;
        this.accessSettings = accessSettings;
        this.ksPageSyncTransaction = ksPageSyncTransaction;
        this.adRepo = adRepo;
        this.pageId = "";
        this.animatorListener = new AnimationEndListener();
        disposables = new CompositeDisposable();
        // Each callback removes the listener after one result, so a registration handles a single
        // sync outcome; onStart registers it again.
        this.pageSyncListener = new PageSyncListener() {
            @Override
            public void onSyncError(app.pagesync2.PageSyncTransaction pageSyncTransaction) {
                Intrinsics.checkNotNullParameter(pageSyncTransaction, "pageSyncTransaction");
                Timber.Forest.d("[CSV-5810] LaunchViewModel initPageTransactionListener onError here");
                Function0<Unit> onErrorCallback = access$getOnErrorCallback$p(LaunchViewModel.this);
                if ((onErrorCallback != null)) {
                    onErrorCallback.invoke();
                }
                pageSyncTransaction.removeListener(this);
            }

            @Override
            public void onSyncSuccess(app.pagesync2.PageSyncTransaction pageSyncTransaction, String pageId) {
                Intrinsics.checkNotNullParameter(pageSyncTransaction, "pageSyncTransaction");
                Intrinsics.checkNotNullParameter(pageId, "pageId");
                Timber.Forest.d("[CSV-5810] LaunchViewModel initPageTransactionListener onReady here");
                LaunchViewModel.onPageReady(LaunchViewModel.this, pageId);
                pageSyncTransaction.removeListener(this);
            }
        };
    }

    private final void publishCatalogReadyEvent(final String pageId) {
        // Timber's tag applies only to the next log call, so it is set right before the log it
        // labels.
        Timber.Forest.tag("StartupFlow");
        Timber.Forest.d("publishCatalogReadyEvent: %s", pageId);
        // mergeArray runs both refreshes concurrently. Each one's errors are turned into
        // completion, so one failing neither cancels the other nor blocks the chain.
        Completable merged = Completable.mergeArray(getAdobeAuthCompletable().onErrorComplete(), getAccessReadyCompletable().onErrorComplete());
        // ensureAllFwParams starts only after both refreshes finish. The final onErrorComplete
        // turns any failure into completion, so sendCatalogReadyEvent runs even when the ad
        // parameters fail. Observing on the main thread means the binding notification fires
        // there.
        disposables.add(merged.andThen(adRepo.ensureAllFwParams()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorComplete().subscribe(() -> sendCatalogReadyEvent(pageId, this)));
    }

    private static final void sendCatalogReadyEvent(String pageId, LaunchViewModel this$0) {
        Intrinsics.checkNotNullParameter(pageId, "$pageId");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Timber.Forest.tag("StartupFlow");
        Timber.Forest.d("sending CatalogReadyEvent: %s", pageId);
        this$0.pageId = pageId;
        this$0.setCatalogReady(true);
    }

    /**
     * Three cases. With no auth tokens, stored credentials are cleared and it completes at once.
     * Tokens that are expiring soon get a full refresh. Otherwise only the subscription status is
     * refreshed.
     */
    private final Completable getAccessReadyCompletable() {
        Completable completable;
        if (!accessSettings.hasAuthTokens()) {
            accessSettings.clearCredentials();
            completable = Completable.complete();
            Intrinsics.checkNotNullExpressionValue(completable, "{\n            //Ensure n\u2026able.complete()\n        }");
        } else if (accessSettings.isExpiringSoon()) {
            completable = refreshAllAccess.refreshAuth();
        } else {
            completable = refreshAllAccess.refreshSubscriptionStatus();
        }
        return completable;
    }

    /**
     * Skipped when accessSettings has no tokens. Otherwise it refreshes AuthN, saves any MVPD from
     * the response, and replaces any error with true through AuthErrorFallback. ignoreElement
     * drops the Boolean, so only completion is reported.
     */
    private Completable getAdobeAuthCompletable() {
        if (!accessSettings.hasAuthTokens()) {
            Completable complete = Completable.complete();
            Intrinsics.checkNotNullExpressionValue(complete, "{\n            Completable.complete()\n        }");
            return complete;
        }
        // Stores the MVPD of the refreshed pass, if any
        final class MvpdSaver extends Lambda<Boolean> implements Function1<PassApiResponse, Boolean> {
            MvpdSaver() {
                super(1);
            }

            @Override
            public final Boolean invoke(PassApiResponse it) {
                // A null MVPD leaves the stored provider id unchanged but still yields true.
                String mvpd = it.getMvpd();
                if ((mvpd != null)) {
                    LaunchViewModel launchViewModel = LaunchViewModel.this;
                    Timber.Forest.d("Saving MVPD: %s", mvpd);
                    launchViewModel.getPassSettings().setProviderId(mvpd);
                }
                return Boolean.TRUE;
            }
        }
        final Function1 mvpdSaver = new MvpdSaver();
        Single<Boolean> mapped = refreshAdobeAuth.refreshAuthN().map((value) -> invokeMvpdSaver(mvpdSaver, value));
        final Function1 errorFallback = AuthErrorFallback.INSTANCE;
        Completable completable = mapped.onErrorResumeNext((value) -> invokeErrorFallback(errorFallback, value)).ignoreElement();
        Intrinsics.checkNotNullExpressionValue(completable, "private fun refreshAdobe\u2026Element()\n        }\n    }");
        return completable;
    }

    /**
     * Bridges that adapt the Kotlin Function1 objects to Rx lambdas. The casts hold because
     * MvpdSaver returns a Boolean and AuthErrorFallback returns a SingleSource.
     */
    private static final Boolean invokeMvpdSaver(final Function1 tmp0, final Object p0) {
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        return (Boolean)tmp0.invoke(p0);
    }

    private static final SingleSource invokeErrorFallback(final Function1 tmp0, final Object p0) {
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        return (SingleSource)tmp0.invoke(p0);
    }

    private final void flushPageSync() {
        // Asks the transaction for a fresh catalog; its result reaches pageSyncListener if it was
        // registered first.
        ksPageSyncTransaction.forceFreshCatalog();
    }

    public final boolean isCatalogReady() {
        return this.catalogReady;
    }

    public final boolean isAnimationDone() {
        return this.animationDone;
    }

    public final MvpdAuthStore getPassSettings() {
        return this.passSettings;
    }

    /**
     * Plain inverse of animationDone, with no notification of its own.
     */
    public final boolean isAnimationPending() {
        return !animationDone;
    }

    /**
     * The BindingIds value tells data-bound views which property to re-read.
     */
    public final void setCatalogReady(boolean catalogReady) {
        this.catalogReady = catalogReady;
        notifyPropertyChanged(BindingIds.catalogReady);
    }

    public final void setAnimationDone(boolean animationDone) {
        this.animationDone = animationDone;
        notifyPropertyChanged(BindingIds.animationDone);
    }

    public final void setOnErrorCallback(final Function0<Unit> errorCallback) {
        onErrorCallback = errorCallback;
    }

    public static final Function0<Unit> access$getOnErrorCallback$p(LaunchViewModel viewModel) {
        return viewModel.onErrorCallback;
    }

    public static final CompositeDisposable access$getDisposables$p(LaunchViewModel viewModel) {
        return viewModel.disposables;
    }

    /**
     * Static entry used by the anonymous sync listener to start the catalog-ready chain.
     */
    public static final void onPageReady(LaunchViewModel this$0, String pageId) {
        this$0.publishCatalogReadyEvent(pageId);
    }

    /**
     * DefaultLifecycleObserver's default methods do nothing, so these overrides only delegate to
     * them.
     */
    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    /**
     * Unregisters from the owner's lifecycle and removes the sync listener before destroying the
     * transaction, so later sync results don't reach this model. Disposing last cancels a pending
     * catalog chain and any animation timer.
     */
    @Override
    public void onDestroy(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        owner.getLifecycle().removeObserver(this);
        Timber.Forest.tag("StartupFlow");
        Timber.Forest.d("compositeDisposable.dispose()");
        ksPageSyncTransaction.removeListener(pageSyncListener);
        ksPageSyncTransaction.onDestroy(owner);
        disposables.dispose();
    }

    /**
     * The composite is recreated before any new work is added. The listener is registered before
     * the transaction starts and the fresh catalog is forced, so that sync's result is not missed.
     */
    @Override
    public void onStart(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Timber.Forest.d("[CSV-5810] LaunchViewModel onStart here");
        if (disposables.isDisposed()) {
            Timber.Forest.tag("StartupFlow");
            Timber.Forest.d("compositeDisposable = CompositeDisposable()");
            disposables = new CompositeDisposable();
        }
        ksPageSyncTransaction.addListener(pageSyncListener);
        ksPageSyncTransaction.onStart(owner);
        flushPageSync();
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    /**
     * Returns the same listener instance each time; it removes itself from an animator once that
     * animation finishes.
     */
    public final Animator.AnimatorListener getAnimatorListener() {
        return this.animatorListener;
    }

    /**
     * A start resets animationDone to false; cancel and end both go through onAnimationFinished.
     */
    final class AnimationEndListener extends AnimatorListenerAdapter {
        AnimationEndListener() {
            super();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            Intrinsics.checkNotNullParameter(animation, "animation");
            onAnimationFinished(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Intrinsics.checkNotNullParameter(animation, "animation");
            onAnimationFinished(animation);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            Intrinsics.checkNotNullParameter(animation, "animation");
            setAnimationDone(false);
        }

        // Marks the animation as done two seconds after it finished
        private final void onAnimationFinished(Animator animation) {
            Timber.Forest.d("viewModel animation!");
            // The timer is held in the composite, so onDestroy cancels it and the flag is not set
            // after the screen is destroyed.
            disposables.add(Completable.timer(2L, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribeWith(new DelayedAnimationDone(LaunchViewModel.this, disposables)));
            // Detaching stops later runs of this animator from calling back into this listener.
            if ((animation != null)) {
                animation.removeListener(this);
            }
        }
    }
}
