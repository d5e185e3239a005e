/*
 * Abstract Leanback Presenter that ObjectPresenter subclasses must return.
 */
package calrevan;

import androidx.leanback.widget.Presenter;

public abstract class ViewHolderBase extends Presenter {

}
