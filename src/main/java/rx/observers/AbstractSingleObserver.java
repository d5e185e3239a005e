/*
 * Implements RxJava's MaybeObserver on top of AbstractDisposable, so it handles sources that end
 * with one value, an error or no value. Each of onSuccess, onError and onComplete runs its
 * abstract hook and then disposes and leaves the container. All callbacks are final, so subclasses
 * cannot skip that cleanup.
 */
package rx.observers;

import io.reactivex.rxjava3.core.MaybeObserver;
import kotlin.jvm.internal.Intrinsics;
import java.lang.ref.WeakReference;

public abstract class AbstractSingleObserver<T> extends AbstractDisposable implements MaybeObserver<T> {
    private WeakReference<io.reactivex.rxjava3.disposables.DisposableContainer> containerRef;

    public AbstractSingleObserver(io.reactivex.rxjava3.disposables.DisposableContainer disposableContainer) {
        super(disposableContainer);
        Intrinsics.checkNotNullParameter(disposableContainer, "disposableContainer");
        this.containerRef = new WeakReference<>(disposableContainer);
    }

    @Override // io.reactivex.rxjava3.core.MaybeObserver
    public final void onSubscribe(io.reactivex.rxjava3.disposables.Disposable d) {
        Intrinsics.checkNotNullParameter(d, "d");
        setResource(d);
    }

    @Override // io.reactivex.rxjava3.core.MaybeObserver
    public final void onSuccess(T t) {
        Intrinsics.checkNotNullParameter(t, "t");
        handleValue(t);
        disposeAndRemove();
    }

    @Override // io.reactivex.rxjava3.core.MaybeObserver
    public final void onError(Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");
        handleError(e);
        disposeAndRemove();
    }

    /**
     * An empty source ends here without calling handleValue, so handleComplete is the only sign
     * that no value came.
     */
    @Override // io.reactivex.rxjava3.core.MaybeObserver
    public final void onComplete() {
        handleComplete();
        disposeAndRemove();
    }

    public abstract void handleComplete();

    public abstract void handleError(Throwable e);

    public abstract void handleValue(T t);
}
