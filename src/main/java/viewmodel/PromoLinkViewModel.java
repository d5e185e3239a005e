package viewmodel;

import androidx.databinding.BaseObservable;

import com.renvivex.common.data.entities.page.items.PromoLinkItem;

/**
 * State of a promo link card: the item it shows, its row's layout type and whether
 * it has focus. Each change notifies its binding.
 */
public class PromoLinkViewModel extends BaseObservable {
    private PromoLinkItem item;
    private boolean focused;
    private String rowLayoutType;

    public PromoLinkItem getItem() {
        return item;
    }

    public void setItem(PromoLinkItem item) {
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

    public String getRowLayoutType() {
        return rowLayoutType;
    }

    public void setRowLayoutType(String rowLayoutType) {
        this.rowLayoutType = rowLayoutType;
        notifyChange();
    }
}
