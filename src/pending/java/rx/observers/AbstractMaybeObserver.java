package rx.observers;

import bi.w_2;

import oj.r_2;

import java.lang.ref.WeakReference;

/**
 * Only value and error are handled here. Each reaches the subclass before the resource is disposed
 * and removed from its container.
 */
public abstract class AbstractMaybeObserver<T> extends AbstractDisposable implements w_2<T> {
    private WeakReference<ci.d_2> containerRef;

    public AbstractMaybeObserver(ci.d_2 disposableContainer) {
        super(disposableContainer);
        r_2.f(disposableContainer, "disposableContainer");
        this.containerRef = new WeakReference<>(disposableContainer);
    }

    @Override // bi.w_2
    public final void c(ci.c_2 d) {
        r_2.f(d, "d");
        setResource(d);
    }

    @Override // bi.w_2
    public final void a(T t) {
        r_2.f(t, "t");
        handleValue(t);
        disposeAndRemove();
    }

    @Override // bi.w_2
    public final void onError(Throwable e) {
        r_2.f(e, "e");
        handleError(e);
        disposeAndRemove();
    }

    public abstract void handleError(Throwable e);

    public abstract void handleValue(T t);
}
