/*
 * A Dagger Android injector for CircleTagFragment, plus the nested factory type that creates it.
 */
package screens;

import com.renvivex.commonui.tags.circle.CircleTagFragment;

import dagger.android.AndroidInjector;

public interface CircleTagScreen extends AndroidInjector<CircleTagFragment> {

    interface CircleTagScreenFactory extends AndroidInjector.Factory<CircleTagFragment> {
    }

}
