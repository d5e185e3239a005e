package app.timeout;

import app.time.ErrorReporter;

import bj.j0_2;

import java.util.concurrent.TimeUnit;

import nj.l_2;

import oj.r_2;

import signin.AuthStatusViewModel;

/**
 * Encapsulates the behavior of presenting a watch timeout scenario.
 * Once [start] has been called, it will notify on [onTimeout] if its timer fires.  A client can cancel
 * the timer by calling [stop].
 */
public final class WatchTimeoutPrompt extends AuthStatusViewModel {
    private nj.a_2<j0_2> onConfirm;
    private final ci.a_2 disposables = new ci.a_2();
    /**
     * timedOut and confirmed are never reset in this class, not even by start or stop.
     */
    private boolean timedOut;
    private nj.a_2<j0_2> onTimeout;
    private boolean confirmed;
    private nj.a_2<j0_2> onCancel;
    
    public void setOnConfirm(nj.a_2<j0_2> onConfirm) {
        this.onConfirm = onConfirm;
    }
    
    public void start() {
        // Runs the same disposal step as stop before scheduling a new timer.
        disposables.d();
        ci.a_2 disposableSet = disposables;
        // The timeout length is fixed at 60 seconds.
        bi.b_2 timer = bi.b_2.y(60L, TimeUnit.SECONDS).o(ai.b_2.c());
        l_2 errorHandler = new SubscriptionErrorAdapter(ErrorReporter.INSTANCE);
        // Errors go to ErrorReporter rather than onTimeout, so timedOut stays false on failure.
        disposableSet.b(timer.u(() -> onTimerFired(this), error -> dispatchNext(errorHandler, error)));
    }
    
    public void stop() {
        disposables.d();
    }
    
    public boolean isConfirmed() {
        return confirmed;
    }
    
    public boolean isTimedOut() {
        return timedOut;
    }
    
    /**
     * Sets confirmed but notifies onCancel, not onConfirm. A null callback is skipped.
     */
    public void dismissConfirmed() {
        confirmed = true;
        nj.a_2<j0_2> callback = onCancel;
        if (callback != null) {
            callback.invoke();
        }
    }
    
    /**
     * Does not set confirmed; only dismissConfirmed does.
     */
    public void invokeOnConfirm() {
        nj.a_2<j0_2> callback = onConfirm;
        if (callback != null) {
            callback.invoke();
        }
    }
    
    public void setOnTimeout(nj.a_2<j0_2> onTimeout) {
        this.onTimeout = onTimeout;
    }
    
    public void setOnCancel(nj.a_2<j0_2> onCancel) {
        this.onCancel = onCancel;
    }
    
    /**
     * timedOut is set before the callback runs, so onTimeout already sees isTimedOut() true.
     */
    private static final void onTimerFired(WatchTimeoutPrompt this$0) {
        r_2.f(this$0, "this$0");
        this$0.timedOut = true;
        nj.a_2<j0_2> callback = this$0.onTimeout;
        if (callback != null) {
            callback.invoke();
        }
        
    }
    
    private static final void dispatchNext(l_2 function, Object value) {
        r_2.f(function, "$tmp0");
        function.invoke(value);
    }
}
