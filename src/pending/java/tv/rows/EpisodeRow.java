package tv.rows;

import androidx.leanback.widget.d0_2;
import androidx.leanback.widget.r_2;
import androidx.leanback.widget.z_2;

/**
 * Adds no behaviour; only its distinct type separates it from sibling rows.
 */
public final class EpisodeRow extends z_2 {
    public EpisodeRow(long id, r_2 header, d0_2 adapter) {
        super(id, header, adapter);
    }
}
