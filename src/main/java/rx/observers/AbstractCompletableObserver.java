/*
 * Base for Completable observers that tie their subscription to a DisposableContainer through
 * AbstractDisposable. onSubscribe stores the upstream Disposable once, and each terminal signal
 * runs its hook and then disposes and leaves the container.
 */
package rx.observers;

import io.reactivex.rxjava3.core.CompletableObserver;
import kotlin.jvm.internal.Intrinsics;
public abstract class AbstractCompletableObserver extends AbstractDisposable implements CompletableObserver {
    public AbstractCompletableObserver(io.reactivex.rxjava3.disposables.DisposableContainer disposableContainer) {
        super(disposableContainer);
        Intrinsics.checkNotNullParameter(disposableContainer, "disposableContainer");
    }

    @Override // io.reactivex.rxjava3.core.CompletableObserver
    public final void onSubscribe(io.reactivex.rxjava3.disposables.Disposable d) {
        Intrinsics.checkNotNullParameter(d, "d");
        setResource(d);
    }

    @Override // io.reactivex.rxjava3.core.CompletableObserver
    public final void onError(Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");
        handleError(e);
        disposeAndRemove();
    }

    /**
     * Not final, unlike the other callbacks, so an override skips the disposal step unless it
     * calls super.
     */
    @Override // io.reactivex.rxjava3.core.CompletableObserver
    public void onComplete() {
        handleComplete();
        disposeAndRemove();
    }

    /**
     * Empty by default, so an error is dropped unless a subclass overrides this.
     */
    public void handleError(Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");
    }

    public abstract void handleComplete();
}
