package viewmodel;

import androidx.databinding.BaseObservable;

import app.video.item.ShelfTile;

/**
 * State of a highlight tile (a tag shelf entry): the item it shows and whether it has focus. Each change notifies its binding.
 */
public class ShelfTileViewModel extends BaseObservable {
    private ShelfTile item;
    private boolean focused;

    public ShelfTile getItem() {
        return item;
    }

    public void setItem(ShelfTile item) {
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
