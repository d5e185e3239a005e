package viewmodel;

import androidx.databinding.BaseObservable;

import app.video.item.VideoItem;

import javax.inject.Inject;

/**
 * State of one live video card in a row: the item, the row's layout type and whether the card has
 * focus. Each change notifies the card's binding.
 */
public class LiveItemViewModel extends BaseObservable {
    private VideoItem videoItem;
    private String rowLayoutType;
    private boolean focused;

    @Inject
    public LiveItemViewModel() {
    }

    public VideoItem getVideoItem() {
        return videoItem;
    }

    public void setVideoItem(VideoItem videoItem) {
        this.videoItem = videoItem;
        notifyChange();
    }

    public String getRowLayoutType() {
        return rowLayoutType;
    }

    public void setRowLayoutType(String rowLayoutType) {
        this.rowLayoutType = rowLayoutType;
        notifyChange();
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocus(boolean focused) {
        this.focused = focused;
        notifyChange();
    }
}
