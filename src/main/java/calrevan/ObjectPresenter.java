/*
 * Leanback presenter selector that passes each item to the subclass's createPresenter, which must
 * return a ViewHolderBase.
 */
package calrevan;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

public abstract class ObjectPresenter extends PresenterSelector {

    @Override
    public Presenter getPresenter(Object item) {
        return createPresenter(item);
    }

    public abstract ViewHolderBase createPresenter(Object item);
}
