/*
 * A Dagger Android injector for the CustomerSupportFragment dialog, together with the nested
 * factory type that creates it.
 */
package screens;

import com.renvivex.commonui.dialog.support.CustomerSupportFragment;

import dagger.android.AndroidInjector;

public interface CustomerSupportScreen extends AndroidInjector<CustomerSupportFragment> {

    interface CustomerSupportScreenFactory extends AndroidInjector.Factory<CustomerSupportFragment> {
    }

}
