/*
 * Backs the settings screen. It keeps the rows to show, a refreshing flag and a set of host
 * callbacks, and publishes changes through notifyPropertyChanged so bound views update. As a
 * lifecycle observer it drives ChannelRowManager. onStart configures the manager for the settings
 * page, raises refreshing and registers rowsChangeListener. onResume starts the manager, and
 * onStop unregisters the listener and stops it. ActionClickListener receives this instance and
 * reads the callbacks and auth stores through the getters when items are clicked.
 */
package app.tv;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ListRow;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.channel.ChannelRowManager;
import app.channel.RowsConsumer;
import app.refresh2.ClickListener;
import app.resources2.BindingIds;
import app.settings.AppSettings;
import app.video.item.VideoItem;

import auth.AuthTokenStore;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import mvpd.MvpdAuthStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import signin.AuthStatusViewModel;

import timber.log.Timber;

import java.util.List;

public final class SettingsViewModel extends AuthStatusViewModel implements DefaultLifecycleObserver {
    /**
     * Created once with this instance, so its handlers read this model's listeners as they are at
     * click time.
     */
    private ActionClickListener actionListener;
    private AuthTokenStore accessSettings;
    private AppSettings appSettings;
    /**
     * Starts as an empty list so bindings do not see null; setRows replaces it as a whole.
     */
    private List<? extends ListRow> rows;
    private boolean refreshing;
    /**
     * Defaults to a no-op that only rejects null, so it can be invoked before a host sets one.
     */
    private Function1<? super VideoItem, Unit> eventListener;
    /**
     * This and the other host callbacks below are nullable. ActionClickListener checks each one
     * for null and ignores the click when it is unset.
     */
    private Function1<? super Boolean, Unit> mvpdListener;
    private MvpdAuthStore passSettings;
    private Function1<? super Boolean, Unit> aaListener;
    private Function0<Unit> customerSupportListener;
    private Function0<Unit> legalListener;
    private final ChannelRowManager screen;
    private final RowsConsumer rowsChangeListener;
    private ClickListener rowPresenter;

    public SettingsViewModel(ChannelRowManager screen, AppSettings appSettings, MvpdAuthStore passSettings, AuthTokenStore accessSettings) {
        super();
        Intrinsics.checkNotNullParameter(screen, "screen");
        Intrinsics.checkNotNullParameter(appSettings, "appSettings");
        Intrinsics.checkNotNullParameter(passSettings, "passSettings");
        Intrinsics.checkNotNullParameter(accessSettings, "accessSettings");
        this.screen = screen;
        this.appSettings = appSettings;
        this.passSettings = passSettings;
        this.accessSettings = accessSettings;
        this.rows = CollectionsKt.emptyList();
        this.actionListener = new ActionClickListener(this);
        this.eventListener = it -> {
            Intrinsics.checkNotNullParameter(it, "it");
            return Unit.INSTANCE;
        };
        // Kept in a final field so onStop removes the same instance that onStart added.
        this.rowsChangeListener = new RowsConsumer() {

            @Override
            public void onRowsChanged(List<? extends ListRow> rows) {
                Intrinsics.checkNotNullParameter(rows, "rows");
                Timber.Forest.d("onchange listener called: size - %s", Integer.valueOf(rows.size()));
                // Arriving rows clear the refreshing state set in onStart.
                if (SettingsViewModel.this.isRefreshing()) {
                    SettingsViewModel.this.setRefreshing(false);
                }
                SettingsViewModel.this.setRows(rows);
            }
        };
    }

    public final ActionClickListener getActionListener() {
        return this.actionListener;
    }

    /**
     * Widening cast of the stored list, whose elements are ListRow either way.
     */
    public final List<ListRow> getRows() {
        return (List<ListRow>) this.rows;
    }

    public final boolean isRefreshing() {
        return this.refreshing;
    }

    public final void setAutoPlay(boolean value) {
        this.appSettings.setCaptionsEnabled(value);
        notifyPropertyChanged(BindingIds.autoPlay);
    }

    public final void setRowPresenter(ClickListener listener) {
        this.rowPresenter = listener;
    }

    public final void setCustomerSupportListener(Function0<Unit> listener) {
        this.customerSupportListener = listener;
    }

    public final void setLegalListener(Function0<Unit> listener) {
        this.legalListener = listener;
    }

    public final void setEventListener(Function1<? super VideoItem, Unit> listener) {
        this.eventListener = listener;
    }

    public final void setMvpdListener(Function1<? super Boolean, Unit> listener) {
        this.mvpdListener = listener;
    }

    public final void setAaListener(Function1<? super Boolean, Unit> listener) {
        this.aaListener = listener;
    }

    /**
     * Notifies the refreshing property even when the value is unchanged.
     */
    public final void setRefreshing(boolean value) {
        this.refreshing = value;
        notifyPropertyChanged(BindingIds.refreshing);
    }

    /**
     * Null is rejected; the list is stored as given and the rows property is notified.
     */
    public final void setRows(List<? extends ListRow> value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.rows = value;
        notifyPropertyChanged(BindingIds.rows);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        DefaultLifecycleObserver.super.onResume(owner);
        // Runs on every resume, after onStart has configured the manager and registered the row
        // listener.
        this.screen.start();
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        DefaultLifecycleObserver.super.onStart(owner);
        // Reapplied on every start, together with the hero flag and the screen id below.
        this.screen.setConfig(new ChannelRowManager.ScreenConfig(false));
        // The flag is raised before the listener is registered, so the first rows delivered
        // afterwards lower it again.
        setRefreshing(true);
        this.screen.setHeroEnabled(true);
        this.screen.addRowListener(this.rowsChangeListener);
        this.screen.setScreenId("settings_page");
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        DefaultLifecycleObserver.super.onStop(owner);
        // Undoes the registration made in onStart, using the same listener instance.
        this.screen.removeRowListener(this.rowsChangeListener);
        this.screen.stop();
    }

    /**
     * Finishes the given activity; the model keeps no reference to it.
     */
    public final void closeActivity(FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        activity.finish();
    }

    public final AuthTokenStore getAccessSettings() {
        return this.accessSettings;
    }

    public final boolean isAutoPlay() {
        return this.appSettings.isCaptionsEnabled();
    }

    public final Function0<Unit> getCustomerSupportListener() {
        return this.customerSupportListener;
    }

    public final Function0<Unit> getLegalListener() {
        return this.legalListener;
    }

    /**
     * Unchecked cast from the stored wildcard type. Any function that accepts a supertype of
     * Boolean also accepts the Boolean that ActionClickListener passes.
     */
    public final Function1<Boolean, Unit> getMvpdListener() {
        return (Function1<Boolean, Unit>) this.mvpdListener;
    }

    public final Function1<Boolean, Unit> getAaListener() {
        return (Function1<Boolean, Unit>) this.aaListener;
    }

    public final MvpdAuthStore getPassSettings() {
        return this.passSettings;
    }
}
