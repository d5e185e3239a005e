/*
 * A Leanback list row that adds nothing to ListRow; only its own class sets it apart from other
 * rows.
 */
package tv.rows;

import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;

public final class SportTagsRow extends ListRow {
    public SportTagsRow(long id, HeaderItem header, ObjectAdapter adapter) {
        super(id, header, adapter);
    }
}
