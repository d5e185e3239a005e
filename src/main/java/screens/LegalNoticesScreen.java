/*
 * A Dagger Android injector for LegalNoticesDialogFragment, together with the nested factory type
 * that builds each injector.
 */
package screens;

import com.renvivex.commonui.dialog.legal.LegalNoticesDialogFragment;

import dagger.android.AndroidInjector;

public interface LegalNoticesScreen extends AndroidInjector<LegalNoticesDialogFragment> {


    interface LegalNoticesScreenFactory extends AndroidInjector.Factory<LegalNoticesDialogFragment> {
    }

}
