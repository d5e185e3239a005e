/*
 * Builds a delegate amk on a background task and forwards calls to it once it is ready. The
 * constructor submits run to the executor. Run picks a loading path from the afa config, stores
 * the result in the atomic reference b, and counts down latch a in its finally block. Query
 * methods e, g and h block on that latch through s. Touch inputs k and l are queued in h until a
 * delegate exists, and d replays them in arrival order.
 */
package com.google.ads.interactivemedia.v3.internal;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.google.ads.interactivemedia.v3.impl.data.al_2;
import com.google.android.gms.common.internal.Hide;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

@Hide
public final class amp implements Runnable, amk {
    private final AtomicReference b = new AtomicReference();
    private final afa f;
    private Context c;
    private final Executor e;
    private final arh d;
    /**
     * True only when both the aqb.c flag and config.d() are true; it is passed to arh and amh.
     */
    private final boolean g;
    /**
     * Released once by run; s waits on it, while q only checks it without waiting.
     */
    final CountDownLatch a = new CountDownLatch(1);
    // Events received before the delegate is set; replayed by d().
    private final List h = new ArrayList();

    public amp(Context context, Executor executor, afa config) {
        this.f = config;
        this.c = context;
        this.e = executor;
        aqb.a(context);
        boolean isDelegateFlagEnabled = ((Boolean) aqb.c.f()).booleanValue();
        boolean finalDelegateFlag = isDelegateFlagEnabled && config.d();
        this.g = finalDelegateFlag;
        this.d = arh.a(context, executor, finalDelegateFlag);
        executor.execute(this);
    }

    static arh b(amp collector) {
        return collector.d;
    }

    private final void d() {
        // Does nothing while the queue is empty or there is no delegate. Each entry is replayed by
        // its length: one element for a MotionEvent, three for x, y and type. Entries of any other
        // length are dropped when the list is cleared.
        if (!h.isEmpty() && b.get() != null) {
            for (Object[] eventArgs : (List<Object[]>) h) {
                int length = eventArgs.length;
                if (length == 1) {
                    ((amk) b.get()).k((MotionEvent) eventArgs[0]);
                } else if (length == 3) {
                    ((amk) b.get()).l((Integer) eventArgs[0],
                            (Integer) eventArgs[1], (Integer) eventArgs[2]);
                }
            }
            h.clear();
        }
    }

    /**
     * Falls back to the given context when it has no application context.
     */
    private static final Context i(Context context) {
        Context appContext = context.getApplicationContext();
        return appContext == null ? context : appContext;
    }

    /**
     * Replaces any current delegate with an amr built from the config; run uses this as its
     * fallback path.
     */
    private final void j() {
        b.set(amr.j(f.b(), i(c), f.c()));
    }

    public final amk a() {
        return (amk) b.get();
    }

    @Override
    @Deprecated
    public final String e(Context context, String userId, View view,
            Activity activity) {
        // Blocks until run finishes, and returns an empty string when no ready delegate exists.
        if (s()) {
            d();
            return ((amk) b.get()).e(i(context), userId, view, activity);
        }
        return "";
    }

    @Override
    public final String f(Context context) {
        // Passes null extra bytes; g ignores the bytes and calls the delegate's f.
        return g(context, null);
    }

    @Override
    public final String g(Context context, byte[] extra) {
        if (s()) {
            d();
            return ((amk) b.get()).f(i(context));
        }
        return "";
    }

    @Override
    public final String h(Context context, View view, Activity activity) {
        if (s()) {
            // Unlike e and g, this does not replay queued touch events first.
            return ((amk) b.get()).h(context, view, activity);
        }
        return "";
    }

    @Override
    public final void k(MotionEvent event) {
        // Replays queued events first so this one reaches the delegate after them.
        if (b.get() != null) {
            d();
            ((amk) b.get()).k(event);
        } else {
            // Before a delegate exists, the event is kept as a one-element array.
            h.add(new Object[]{event});
        }
    }

    @Override
    public final void l(int x, int y, int type) {
        if (b.get() != null) {
            d();
            ((amk) b.get()).l(x, y, type);
        } else {
            h.add(new Object[]{x, y, type});
        }
    }

    @Override
    public final void n(View view) {
        // The view is dropped, not queued, when no delegate exists yet.
        if (b.get() != null) {
            ((amk) b.get()).n(view);
        }
    }

    @Override
    public final boolean q() {
        // Does not block: returns false while run is still in progress.
        return a.getCount() == 0
                && b.get() != null
                && ((amk) b.get()).q();
    }

    @Override
    public final void run() {
        long startTime = System.currentTimeMillis();
        try {
            int loadState = afb.a;
            int requestedState = f.j();
            // Here f.j() is counted from 1; index 2 means f.j() returned 3, the only value that
            // tries the asi task.
            int index = requestedState - 1;
            if (requestedState == 0) {
                throw null;
            }
            if (index == 2) {
                int fetchStatus;
                Context context = this.c;
                arh logger = this.d;
                amo reporter = new amo(this, 0);
                asi task = new asi(this.c, al_2.b(context, logger), reporter,
                        ((Boolean) aqb.b.f()).booleanValue());
                boolean result = task.d(1);

                // A failed task with e() true gives afb.b; every other outcome gives afb.c.
                if (result || !f.e()) {
                    fetchStatus = afb.c;
                    loadState = fetchStatus;
                } else {
                    fetchStatus = afb.b;
                    loadState = fetchStatus;
                }
            } else {
                loadState = afb.b;
            }

            int finalState = loadState - 1;
            if (loadState == 0) {
                throw null;
            }

            // A loadState of 2 builds an amr through j, and when f.j() equals afb.c it also runs
            // amh's o on the executor. A loadState of 3 installs an amh, then switches to amr when
            // r() is false and e() is true.
            if (finalState == 1) {
                j();
                if (f.j() == afb.c) {
                    // Captured now because c is cleared in the finally block, possibly before the
                    // executor task runs.
                    final Context appContext = i(c);
                    e.execute(() -> {
                        long bgStart = System.currentTimeMillis();
                        try {
                            amh.a(f.b(), appContext, f.c(), g).o();
                        } catch (NullPointerException e) {
                            d.c(2027, System.currentTimeMillis() - bgStart, e);
                        }
                    });
                }
            } else if (finalState == 2) {
                amh delegate = amh.b(f.b(), i(c), e, f.c(), g);
                b.set(delegate);
                if (!delegate.r() && f.e()) {
                    j();
                }
            }
        } catch (NullPointerException e) {
            // After a NullPointerException, e() decides whether an amr fallback is installed; the
            // failure and its duration are logged either way.
            if (f.e()) {
                j();
            }
            d.c(2031, System.currentTimeMillis() - startTime, e);
        } finally {
            this.c = null;
            // Counts down even after a failure, so threads waiting in s are released.
            a.countDown();
        }
    }

    @Override
    public final boolean s() {
        try {
            // An interrupted wait reports not ready instead of propagating the interruption.
            a.await();
            return b.get() != null && ((amk) b.get()).s();
        } catch (InterruptedException e) {
            return false;
        }
    }
}
