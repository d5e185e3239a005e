package app.tv.ui;

import androidx.leanback.widget.d0_2;
import androidx.leanback.widget.r_2;
import androidx.leanback.widget.z_2;

public final class ContentRow2 extends z_2 {
    /**
     * The id, header item and adapter all pass unchanged to the base row.
     */
    public ContentRow2(long id, r_2 headerItem, d0_2 adapter) {
        super(id, headerItem, adapter);
    }
}
