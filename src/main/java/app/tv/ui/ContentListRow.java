/*
 * A Leanback ListRow subclass that only forwards its id, header and adapter to the parent
 * constructor.
 */
package app.tv.ui;

import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;

public final class ContentListRow extends ListRow {
    public ContentListRow(long id, HeaderItem headerItem, ObjectAdapter adapter) {
        super(id, headerItem, adapter);
    }
}
