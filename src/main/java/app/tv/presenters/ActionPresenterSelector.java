/*
 * Chooses which of three action presenters draws an action item, based on the item's runtime type.
 */
package app.tv.presenters;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import com.renvivex.common.data.entities.page.items.ShowInfoActionItem;
import com.renvivex.common.data.entities.page.items.SignInActionItem;
import com.renvivex.common.data.entities.page.items.ToggleActionItem;

public final class ActionPresenterSelector extends PresenterSelector {

    private final ShowInfoActionPresenter showInfoPresenter = new ShowInfoActionPresenter();
    private final SignInActionPresenter signInPresenter = new SignInActionPresenter();
    private final ToggleActionPresenter toggplePresenter = new ToggleActionPresenter();

    public ActionPresenterSelector() {
    }

    @Override
    public Presenter getPresenter(final Object item) {
        // Types are checked in the order show-info, sign-in, toggle. Any other item, including
        // null (instanceof is false for null), gets a null presenter. Each presenter instance is
        // shared by every item of its type.
        return item instanceof ShowInfoActionItem ? this.showInfoPresenter : (item instanceof SignInActionItem ? this.signInPresenter : (item instanceof ToggleActionItem ? this.toggplePresenter : null));
    }
}
