/*
 * A Dagger Android injector for UpcomingEventDialogFragment, together with the nested factory type
 * that builds each injector.
 */
package screens;

import com.renvivex.commonui.dialog.upcoming.UpcomingEventDialogFragment;

import dagger.android.AndroidInjector;

public interface UpcomingEventScreen extends AndroidInjector<UpcomingEventDialogFragment> {

    interface UpcomingEventScreenFactory extends AndroidInjector.Factory<UpcomingEventDialogFragment> {
    }


}
