package rxutil;

import io.reactivex.rxjava3.core.MaybeObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.disposables.DisposableContainer;

import rx.observers.AbstractDisposable;

/**
 * A Maybe observer that removes itself from its container once the Maybe ends: an item, an error
 * or completion without an item.
 */
public abstract class ManagedMaybeObserver<T> extends AbstractDisposable implements MaybeObserver<T> {

    public ManagedMaybeObserver(DisposableContainer disposableContainer) {
        super(disposableContainer);
    }

    @Override
    public final void onSubscribe(Disposable d) {
        setResource(d);
    }

    @Override
    public final void onSuccess(T t) {
        onItem(t);
        disposeAndRemove();
    }

    @Override
    public final void onError(Throwable e) {
        onFailed(e);
        disposeAndRemove();
    }

    @Override
    public final void onComplete() {
        onCompleted();
        disposeAndRemove();
    }

    public abstract void onItem(T t);

    public abstract void onFailed(Throwable e);

    public abstract void onCompleted();
}
