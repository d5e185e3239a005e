package rx.observers;

import bi.j_2;

import oj.r_2;

import java.lang.ref.WeakReference;

public abstract class AbstractSingleObserver<T> extends AbstractDisposable implements j_2<T> {
    private WeakReference<ci.d_2> containerRef;

    public AbstractSingleObserver(ci.d_2 disposableContainer) {
        super(disposableContainer);
        r_2.f(disposableContainer, "disposableContainer");
        this.containerRef = new WeakReference<>(disposableContainer);
    }

    @Override // bi.j_2
    public final void c(ci.c_2 d) {
        r_2.f(d, "d");
        setResource(d);
    }

    @Override // bi.j_2
    public final void a(T t) {
        r_2.f(t, "t");
        // The value reaches the subclass before the resource is disposed and removed from the
        // container. Errors and completion follow the same order.
        handleValue(t);
        disposeAndRemove();
    }

    @Override // bi.j_2
    public final void onError(Throwable e) {
        r_2.f(e, "e");
        handleError(e);
        disposeAndRemove();
    }

    @Override // bi.j_2
    public final void b() {
        handleComplete();
        disposeAndRemove();
    }

    public abstract void handleComplete();

    public abstract void handleError(Throwable e);

    public abstract void handleValue(T t);
}
