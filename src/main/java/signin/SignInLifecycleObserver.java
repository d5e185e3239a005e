/*
 * Ties the sign-in button's store listener to a lifecycle owner. On resume it registers the view
 * model's single listener with both auth stores, and on pause and destroy it removes it from both,
 * so label updates arrive only while the owner is resumed. On destroy it also detaches itself from
 * the owner's lifecycle, while create, start and stop keep the default behaviour.
 */
package signin;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import auth.AuthTokenStore;

import mvpd.MvpdAuthStore;

import kotlin.jvm.internal.Intrinsics;

public final class SignInLifecycleObserver implements DefaultLifecycleObserver {
        final SignInButtonViewModel viewModel;

        @Override
        public void onStart(LifecycleOwner owner) {
            DefaultLifecycleObserver.super.onStart(owner);
        }

        @Override
        public void onCreate(LifecycleOwner owner) {
            DefaultLifecycleObserver.super.onCreate(owner);
        }

        @Override
        public void onResume(LifecycleOwner owner) {
            // Runs on every resume, and the matching removal is in onPause. The listener is the
            // same instance each time because it comes from the view model's Lazy.
            Intrinsics.checkNotNullParameter(owner,"owner");
            MvpdAuthStore passSettings = this.viewModel.getPassSettings();
            passSettings.addListener(SignInButtonViewModel.settingsListenerOf(viewModel));

            AuthTokenStore accessSettings = this.viewModel.getAccessSettings();
            accessSettings.addListener(SignInButtonViewModel.settingsListenerOf(viewModel));
        }

        @Override
        public void onPause(LifecycleOwner owner) {
            Intrinsics.checkNotNullParameter(owner,"owner");
            MvpdAuthStore passSettings = this.viewModel.getPassSettings();
            passSettings.removeListener(SignInButtonViewModel.settingsListenerOf(viewModel));

            AuthTokenStore accessSettings = this.viewModel.getAccessSettings();
            accessSettings.removeListener(SignInButtonViewModel.settingsListenerOf(viewModel));
        }

        @Override
        public void onStop(LifecycleOwner owner) {
            DefaultLifecycleObserver.super.onStop(owner);
        }

        @Override
        public void onDestroy(LifecycleOwner owner) {
            // Repeats the pause-time removal, since destroy comes after pause in the normal
            // lifecycle, then unregisters this observer so the owner no longer holds it.
            Intrinsics.checkNotNullParameter(owner,"owner");
            MvpdAuthStore passSettings = this.viewModel.getPassSettings();
            passSettings.removeListener(SignInButtonViewModel.settingsListenerOf(viewModel));

            AuthTokenStore accessSettings = this.viewModel.getAccessSettings();
            accessSettings.removeListener(SignInButtonViewModel.settingsListenerOf(viewModel));
            owner.getLifecycle().removeObserver(this);
        }

        SignInLifecycleObserver(SignInButtonViewModel viewModel) {

            this.viewModel = viewModel;
        }


}
