package rx.observers;

import oj.r_2;

import java.util.concurrent.atomic.AtomicReference;

public abstract class AbstractDisposable implements ci.c_2 {
    private ci.d_2 container;
    private final AtomicReference<ci.c_2> resource;

    public AbstractDisposable(ci.d_2 disposableContainer) {
        r_2.f(disposableContainer, "disposableContainer");
        this.container = disposableContainer;
        this.resource = new AtomicReference<>();
    }

    @Override
    public boolean i() {
        // True only once the stored resource is the DISPOSED marker.
        return this.resource.get() == fi.b_2.DISPOSED;
    }

    private final void removeFromContainer() {
        ci.d_2 getterHandler = this.container;
        // The field is cleared afterwards, so the container is told at most once, even when both
        // n() and disposeAndRemove() run.
        if (getterHandler != null) {
            getterHandler.a(this);
        }
        this.container = null;
    }

    @Override
    public void n() {
        fi.b_2.a(this.resource);
        removeFromContainer();
    }

    protected final void disposeAndRemove() {
        n();
        removeFromContainer();
    }

    protected final boolean setResource(ci.c_2 d) {
        r_2.f(d, "d");
        return si.d_2.c(this.resource, d, getClass());
    }
}
