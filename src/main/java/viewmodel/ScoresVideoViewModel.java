package viewmodel;

import androidx.databinding.BaseObservable;

import app.video.item.VideoItem;

/**
 * State of a scores video card: the item it shows, its row's layout type and whether
 * it has focus. Each change notifies its binding.
 */
public class ScoresVideoViewModel extends BaseObservable {
    private VideoItem item;
    private boolean focused;
    private String rowLayoutType;

    public VideoItem getItem() {
        return item;
    }

    public void setItem(VideoItem item) {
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
