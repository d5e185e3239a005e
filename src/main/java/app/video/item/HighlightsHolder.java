package app.video.item;

import com.renvivex.common.data.entities.page.items.Highlights;

/**
 * Lets code read or attach Highlights without knowing the item type.
 */
public interface HighlightsHolder {

    Highlights getHighlights();

    void setHighlights(Highlights highlights);
}
