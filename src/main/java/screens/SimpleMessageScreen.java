/*
 * A Dagger Android injector for SimpleMessageDialogFragment, together with the nested factory type
 * that builds each injector.
 */
package screens;

import com.renvivex.commonui.dialog.message.SimpleMessageDialogFragment;

import dagger.android.AndroidInjector;

public interface SimpleMessageScreen extends AndroidInjector<SimpleMessageDialogFragment> {

    interface SimpleMessageScreenFactory extends AndroidInjector.Factory<SimpleMessageDialogFragment> {
    }

}
