package rx.observers;

import bi.c_2;

import oj.r_2;

public abstract class AbstractCompletableObserver extends AbstractDisposable implements c_2 {
    public AbstractCompletableObserver(ci.d_2 disposableContainer) {
        super(disposableContainer);
        r_2.f(disposableContainer, "disposableContainer");
    }

    @Override // bi.c_2
    public final void c(ci.c_2 d) {
        r_2.f(d, "d");
        setResource(d);
    }

    @Override // bi.c_2
    public final void onError(Throwable e) {
        r_2.f(e, "e");
        // The handler runs before the resource is disposed and removed from the container.
        // Completion follows the same order.
        handleError(e);
        disposeAndRemove();
    }

    @Override // bi.c_2
    public void b() {
        handleComplete();
        disposeAndRemove();
    }

    /**
     * Errors are ignored unless a subclass overrides this.
     */
    public void handleError(Throwable e) {
        r_2.f(e, "e");
    }

    public abstract void handleComplete();
}
