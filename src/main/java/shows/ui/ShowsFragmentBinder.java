/*
 * Assigns the given ViewModelProvider.Factory straight to an AllShowsFragment's viewModelFactory
 * field.
 */
package shows.ui;

import androidx.lifecycle.ViewModelProvider;

import com.renvivex.commonui.shows.AllShowsFragment;

public final class ShowsFragmentBinder {
   public static void injectViewModelFactory(AllShowsFragment instance, ViewModelProvider.Factory viewModelFactory) {
      instance.viewModelFactory = viewModelFactory;
   }
}
