package app.channel;

import androidx.leanback.widget.ListRow;

import java.util.List;

public interface RowsConsumer {
    /**
     * Accepts lists of any ListRow subtype, so lists typed to specific row classes fit.
     */
    void onRowsChanged(List<? extends ListRow> rows);
}
