/*
 * A Dagger Android injector for FullscreenVideoFragment, together with the nested factory type
 * that builds each injector.
 */
package screens;

import com.renvivex.commonui.fullscreen.FullscreenVideoFragment;

import dagger.android.AndroidInjector;

public interface FullscreenVideoScreen extends AndroidInjector<FullscreenVideoFragment> {

    interface FullscreenVideoScreenFactory extends AndroidInjector.Factory<FullscreenVideoFragment> {
    }
}
