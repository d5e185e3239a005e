/*
 * A Dagger Android injector for the VideoSuspendedActivity screen, together with the nested
 * factory type that creates it.
 */
package screens;

import com.renvivex.commonui.dialog.timeout.VideoSuspendedActivity;

import dagger.android.AndroidInjector;

public interface VideoSuspendedScreen extends AndroidInjector<VideoSuspendedActivity> {

    interface VideoSuspendedScreenFactory extends AndroidInjector.Factory<VideoSuspendedActivity> {
    }


}
