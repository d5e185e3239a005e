/*
 * Factory contract that builds a ViewModel of type T from its SavedStateHandle.
 */
package app.viewmodel;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

public interface ViewModelCreator<T extends ViewModel> {

    T create(SavedStateHandle handle);

}
