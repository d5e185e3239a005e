package app.channel;

import androidx.leanback.widget.z_2;

import java.util.List;

public interface RowsConsumer {
    /**
     * Accepts lists of any z_2 subtype, so lists typed to specific row classes fit.
     */
    void onRowsChanged(List<? extends z_2> rows);
}
