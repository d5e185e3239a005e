/*
 * A Dagger Android injector for DeeplinkDialogFragment, together with the nested factory type that
 * creates it.
 */
package screens;

import com.renvivex.commonui.dialog.deeplink.DeeplinkDialogFragment;

import dagger.android.AndroidInjector;

public interface DeeplinkScreen extends AndroidInjector<DeeplinkDialogFragment> {

    interface DeeplinkScreenFactory extends AndroidInjector.Factory<DeeplinkDialogFragment> {
    }
}
