package viewmodel;

import androidx.databinding.BaseObservable;

import com.renvivex.common.data.entities.page.items.ShowInfoActionItem;

/**
 * State of the show-info action row: the item it shows and whether it has focus. Each change notifies its binding.
 */
public class ShowInfoViewModel extends BaseObservable {
    private ShowInfoActionItem item;
    private boolean focused;

    public ShowInfoActionItem getItem() {
        return item;
    }

    public void setItem(ShowInfoActionItem item) {
        this.item = item;
        notifyChange();
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
        notifyChange();
    }
}
