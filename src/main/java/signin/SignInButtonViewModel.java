/*
 * Backs a sign-in button bound through data binding: it holds the current sign-in action item and
 * derives the button's label, visibility and account id from the item's type and the two auth
 * stores. The getters read the stores each time, so nothing is cached, and changes reach the view
 * through property notifications. A lazily created lifecycle observer registers a lazily created
 * listener with both stores. That listener re-announces label, account id and visibility whenever
 * either store reports a change.
 */
package signin;

import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.lifecycle.LifecycleObserver;

import app.resources2.BindingIds;
import app.resources2.ResourceIds;
import app.time.ActionNotifier;
import app.time.ResourceRepository;

import auth.AuthTokenStore;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.renvivex.common.data.entities.page.items.SignInActionItem;

import mvpd.MvpdAuthStore;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class SignInButtonViewModel  extends BaseObservable {

    private final ResourceRepository resourceRepository;

    private MvpdAuthStore passSettings;

    private AuthTokenStore accessSettings;

    private boolean signedIn;

    /**
     * Both Lazy fields hand out one instance for the view model's life, so the observer adds and
     * removes the very same listener object.
     */
    private final Lazy lifecycleObserver;

    private final Lazy settingsListener;

    private boolean inProgress;

    private SignInActionItem signInItem;


    public SignInButtonViewModel(ResourceRepository resourceRepository, MvpdAuthStore passSettings, AuthTokenStore accessSettings){

        this.resourceRepository = resourceRepository;

        this.passSettings = passSettings;

        this.accessSettings = accessSettings;

        Function0 lifeCycleFunction = new Function0() {
            final SignInButtonViewModel viewModel;

            public final SignInLifecycleObserver invoke() {
               return new SignInLifecycleObserver(this.viewModel);
            }

            {
               this.viewModel = SignInButtonViewModel.this;
            }
        };

        this.lifecycleObserver = LazyKt.lazy(lifeCycleFunction);

        //settings listener lambda function
        Function0 settingsListenerFunction = new Function0() {
            public final SettingsChangeListener invoke() {
                return new SettingsChangeListener();
            }
        };

        this.settingsListener = LazyKt.lazy(settingsListenerFunction);

    }

    /**
     * Static entry point for the lifecycle observer, which cannot reach the private getter; it
     * creates the listener on the first call.
     */
    public static final SettingsChangeListener settingsListenerOf(SignInButtonViewModel subj) {
        return subj.getSettingsListener();
    }


    private final SettingsChangeListener getSettingsListener() {
        return (SettingsChangeListener)this.settingsListener.getValue();
    }

    public final void setSignedIn(boolean value) {
        // Skips notification when the value is unchanged, so setting true twice does not
        // re-trigger bindings.
        if(this.signedIn == value) return;

        this.signedIn = value;

        notifyPropertyChanged(BindingIds.signedIn);
    }

    public final void setSignInItem(SignInActionItem value) {
        // Unlike setSignedIn, this always notifies, even when the same item is set again.
        this.signInItem = value;

        notifyPropertyChanged(BindingIds.signInItem);
    }


    public final AuthTokenStore getAccessSettings() {
        return this.accessSettings;
    }

    public final boolean isSignedIn() {
        return this.signedIn;
    }

    public final String getLabel() {
        int resourceId;

        SignInActionItem signInItem = this.signInItem;

        // A null item gives a null type, which matches neither branch below and yields an empty
        // label.
        String type = signInItem!=null? signInItem.getType(): null;

        // "mvpd" items read the pass store and "aa" items the token store; the chosen resource id
        // is turned into text only at the end.
        if(Intrinsics.areEqual(type, "mvpd")) {

            if (this.passSettings.isAuthenticated()) {
                resourceId = ResourceIds.mvpdSignedInLabel;
            } else {
                resourceId = ResourceIds.mvpdSignedOutLabel;
            }
        } else {
            if(!Intrinsics.areEqual(type, "aa")) {
                return "";
            }

            AuthTokenStore tokenStore = this.accessSettings;

            if(tokenStore.hasAuthTokens()) {
                resourceId = ResourceIds.accessSignedInLabel;
            } else {
                resourceId = ResourceIds.accessSignedOutLabel;
            }
        }

        return this.resourceRepository.getString(resourceId);
    }

    // 0 (visible) for "aa" items, 8 (gone) otherwise
    public final int getVisibility() {
        SignInActionItem signInItem = this.signInItem;

        return Intrinsics.areEqual(signInItem!=null? signInItem.getType() : null, "aa" )? View.VISIBLE: View.GONE;

    }

    public final SignInActionItem getSignInItem() {
        return this.signInItem;
    }


    public final LifecycleObserver getLifecycleObserver() {
        return (LifecycleObserver)this.lifecycleObserver.getValue();
    }

    public final MvpdAuthStore getPassSettings() {
        return this.passSettings;
    }


    public final String getAccountId() {
        SignInActionItem signInItem = this.signInItem;

        boolean isAccessItem = Intrinsics.areEqual(signInItem!=null? signInItem.getType() : null, "aa");
        String result;

        // Only "aa" items show an account id; other types, a null item, or a null id from the
        // token store all give an empty string.
        if(isAccessItem) {
            String accountId = this.accessSettings.getAccountId();
            if((result = accountId)!=null) {
                return result;
            }
        }

        result = "";
        return result;
    }

    public final boolean isInProgress() {
        return this.inProgress;
    }

    /**
     * Implements both store listener interfaces so that one instance can be registered with each
     * store. The authenticated flags are ignored because the getters re-read the stores.
     */
    final class SettingsChangeListener implements AuthTokenStore.AuthListener, MvpdAuthStore.MvpdListener {


        @Override
        public void onAuthChanged(MvpdAuthStore settings, boolean authenticated) {
            Intrinsics.checkNotNullParameter(settings,"settings");
            // Announces the label, account-id and visibility bindings. signedIn and signInItem are
            // not included, since they change only through their own setters.
            ActionNotifier.notifyChanged(SignInButtonViewModel.this, BindingIds.label, BindingIds.accountId, BindingIds.visibility);
        }

        @Override
        public void onAuthStateChanged(AuthTokenStore settings, boolean authenticated) {
            Intrinsics.checkNotNullParameter(settings,"settings");
            ActionNotifier.notifyChanged(SignInButtonViewModel.this, BindingIds.label, BindingIds.accountId, BindingIds.visibility);

        }

        SettingsChangeListener() {

        }
    }

}
