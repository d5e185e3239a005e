/*
 * Links one upstream Disposable to the DisposableContainer that tracks it. The resource is set
 * once on subscription and is later swapped for the DISPOSED marker by dispose(), which also
 * removes this object from the container. Subclasses call setResource from onSubscribe and call
 * disposeAndRemove after a terminal signal.
 */
package rx.observers;

import kotlin.jvm.internal.Intrinsics;
import java.util.concurrent.atomic.AtomicReference;

public abstract class AbstractDisposable implements io.reactivex.rxjava3.disposables.Disposable {
    private io.reactivex.rxjava3.disposables.DisposableContainer container;
    private final AtomicReference<io.reactivex.rxjava3.disposables.Disposable> resource;

    public AbstractDisposable(io.reactivex.rxjava3.disposables.DisposableContainer disposableContainer) {
        Intrinsics.checkNotNullParameter(disposableContainer, "disposableContainer");
        this.container = disposableContainer;
        this.resource = new AtomicReference<>();
    }

    @Override
    public boolean isDisposed() {
        // False before onSubscribe and while the subscription runs. True only once dispose() has
        // stored the DISPOSED marker.
        return this.resource.get() == io.reactivex.rxjava3.internal.disposables.DisposableHelper.DISPOSED;
    }

    private final void removeFromContainer() {
        io.reactivex.rxjava3.disposables.DisposableContainer getterHandler = this.container;
        // The field is cleared afterwards, so the container is told at most once, even when both
        // dispose() and disposeAndRemove() run.
        if (getterHandler != null) {
            getterHandler.delete(this);
        }
        this.container = null;
    }

    @Override
    public void dispose() {
        io.reactivex.rxjava3.internal.disposables.DisposableHelper.dispose(this.resource);
        removeFromContainer();
    }

    protected final void disposeAndRemove() {
        dispose();
        removeFromContainer();
    }

    protected final boolean setResource(io.reactivex.rxjava3.disposables.Disposable d) {
        Intrinsics.checkNotNullParameter(d, "d");
        // setOnce keeps the first Disposable. A later one is disposed and reported through
        // RxJavaPlugins as a protocol violation, unless this was already disposed, and false is
        // returned.
        return io.reactivex.rxjava3.internal.util.EndConsumerHelper.setOnce(this.resource, d, getClass());
    }
}
