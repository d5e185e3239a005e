/*
 * Holds a 60-second timer and four optional callbacks. The timer fires on the Android main thread,
 * sets timedOut, then calls onTimeout, and any timer error goes to ErrorReporter instead.
 * dismissConfirmed and invokeOnConfirm are driven by the caller and run onCancel or onConfirm. A
 * callback left null is skipped.
 */
package app.timeout;

import app.time.ErrorReporter;

import kotlin.Unit;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import signin.AuthStatusViewModel;

/**
 * Encapsulates the behavior of presenting a watch timeout scenario.
 * Once [start] has been called, it will notify on [onTimeout] if its timer fires.  A client can cancel
 * the timer by calling [stop].
 */
public final class WatchTimeoutPrompt extends AuthStatusViewModel {
    private kotlin.jvm.functions.Function0<Unit> onConfirm;
    /**
     * Holds the single active timer subscription; clear, unlike dispose, leaves it usable for
     * later start calls.
     */
    private final io.reactivex.rxjava3.disposables.CompositeDisposable disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    private boolean timedOut;
    private kotlin.jvm.functions.Function0<Unit> onTimeout;
    private boolean confirmed;
    private kotlin.jvm.functions.Function0<Unit> onCancel;
    
    public void setOnConfirm(kotlin.jvm.functions.Function0<Unit> onConfirm) {
        this.onConfirm = onConfirm;
    }
    
    public void start() {
        // Clearing first cancels any running timer, so a second start restarts the 60 seconds
        // instead of adding a second timer.
        disposables.clear();
        io.reactivex.rxjava3.disposables.CompositeDisposable disposableSet = disposables;
        io.reactivex.rxjava3.core.Completable timer = io.reactivex.rxjava3.core.Completable.timer(60L, TimeUnit.SECONDS).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
        Function1 errorHandler = new SubscriptionErrorAdapter(ErrorReporter.INSTANCE);
        disposableSet.add(timer.subscribe(() -> onTimerFired(this), error -> dispatchNext(errorHandler, error)));
    }
    
    public void stop() {
        // After this, onTimeout cannot run until start is called again.
        disposables.clear();
    }
    
    public boolean isConfirmed() {
        return confirmed;
    }
    
    public boolean isTimedOut() {
        return timedOut;
    }
    
    /**
     * confirmed is set before onCancel runs, so the callback already sees isConfirmed return true.
     */
    public void dismissConfirmed() {
        confirmed = true;
        kotlin.jvm.functions.Function0<Unit> callback = onCancel;
        if (callback != null) {
            callback.invoke();
        }
    }
    
    public void invokeOnConfirm() {
        // Unlike dismissConfirmed, this leaves confirmed unchanged.
        kotlin.jvm.functions.Function0<Unit> callback = onConfirm;
        if (callback != null) {
            callback.invoke();
        }
    }
    
    public void setOnTimeout(kotlin.jvm.functions.Function0<Unit> onTimeout) {
        this.onTimeout = onTimeout;
    }
    
    public void setOnCancel(kotlin.jvm.functions.Function0<Unit> onCancel) {
        this.onCancel = onCancel;
    }
    
    private static final void onTimerFired(WatchTimeoutPrompt this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // timedOut is only ever set to true here; neither start nor stop resets it.
        this$0.timedOut = true;
        kotlin.jvm.functions.Function0<Unit> callback = this$0.onTimeout;
        if (callback != null) {
            callback.invoke();
        }
        
    }
    
    private static final void dispatchNext(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(value);
    }
}
