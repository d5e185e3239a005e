/*
 * Implements RxJava's SingleObserver on top of AbstractDisposable. The subscription is stored
 * once, and onSuccess or onError runs its abstract hook and then disposes and leaves the
 * container. There is no completion path, because a SingleObserver ends only with a value or an
 * error, and all callbacks are final.
 */
package rx.observers;

import io.reactivex.rxjava3.core.SingleObserver;
import kotlin.jvm.internal.Intrinsics;
import java.lang.ref.WeakReference;

public abstract class AbstractMaybeObserver<T> extends AbstractDisposable implements SingleObserver<T> {
    private WeakReference<io.reactivex.rxjava3.disposables.DisposableContainer> containerRef;

    public AbstractMaybeObserver(io.reactivex.rxjava3.disposables.DisposableContainer disposableContainer) {
        super(disposableContainer);
        Intrinsics.checkNotNullParameter(disposableContainer, "disposableContainer");
        this.containerRef = new WeakReference<>(disposableContainer);
    }

    @Override // io.reactivex.rxjava3.core.SingleObserver
    public final void onSubscribe(io.reactivex.rxjava3.disposables.Disposable d) {
        Intrinsics.checkNotNullParameter(d, "d");
        setResource(d);
    }

    @Override // io.reactivex.rxjava3.core.SingleObserver
    public final void onSuccess(T t) {
        // A null value is rejected before handleValue runs, so subclasses can treat t as non-null.
        Intrinsics.checkNotNullParameter(t, "t");
        handleValue(t);
        disposeAndRemove();
    }

    @Override // io.reactivex.rxjava3.core.SingleObserver
    public final void onError(Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");
        handleError(e);
        disposeAndRemove();
    }

    public abstract void handleError(Throwable e);

    public abstract void handleValue(T t);
}
