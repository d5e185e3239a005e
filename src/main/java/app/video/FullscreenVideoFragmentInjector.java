/*
 * Assigns the given ViewModelFactory to the fragment's viewModelFactory field, overwriting any
 * earlier value; the class holds no state of its own.
 */
package app.video;

import com.renvivex.commonui.fullscreen.FullscreenVideoFragment;

import app.viewmodel.ViewModelFactory;

public final class FullscreenVideoFragmentInjector {

  /**
   * Injects the ViewModelFactory into the fragment.
   */
  public static void setPlayerHelper(FullscreenVideoFragment instance,
                                     ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
