/*
 * A Dagger Android injector for WatchTimeoutPromptDialogFragment, together with the nested factory
 * type that builds each injector instance.
 */
package screens;

import com.renvivex.commonui.dialog.timeout.WatchTimeoutPromptDialogFragment;

import dagger.android.AndroidInjector;

public interface WatchTimeoutScreen extends AndroidInjector<WatchTimeoutPromptDialogFragment> {


    interface WatchTimeoutScreenFactory extends AndroidInjector.Factory<WatchTimeoutPromptDialogFragment> {
    }

}
