/*
 * A Dagger Android injector for ExitDialogFragment, together with the nested factory type that
 * creates it.
 */
package screens;

import com.renvivex.commonui.dialog.exit.ExitDialogFragment;

import dagger.android.AndroidInjector;

public interface ExitDialogScreen extends AndroidInjector<ExitDialogFragment> {

    interface ExitDialogScreenFactory extends AndroidInjector.Factory<ExitDialogFragment> {
    }

}
