package shows.ui;

import androidx.lifecycle.z0_2;

import com.renvivex.commonui.shows.AllShowsFragment;

public final class ShowsFragmentBinder {
   public static void injectViewModelFactory(AllShowsFragment instance, z0_2.b_2 viewModelFactory) {
      // Writes the factory straight into the fragment's field with no check, so it has to run
      // before the fragment reads viewModelFactory.
      instance.viewModelFactory = viewModelFactory;
   }
}
