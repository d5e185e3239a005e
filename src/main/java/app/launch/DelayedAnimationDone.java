/*
 * Completable observer that marks the given LaunchViewModel's animation as done when its source
 * completes, passing the composite disposable to its base class.
 */
package app.launch;

import rx.observers.AbstractCompletableObserver;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public final class DelayedAnimationDone extends AbstractCompletableObserver {
    final LaunchViewModel viewModel;
    DelayedAnimationDone(LaunchViewModel viewModel, CompositeDisposable compositeDisposable) {
        super(compositeDisposable);
        this.viewModel = viewModel;
    }

    @Override
    public void handleComplete() {
        viewModel.setAnimationDone(true);
    }
}
