/*
 * Orders channel keys so that every key that is not a DvrSegmentItem comes before every
 * DvrSegmentItem, and keys of the same kind ascend by version.
 */
package app.channel;

import app.video.item.ChannelKey;

import com.renvivex.common.data.entities.page.items.DvrSegmentItem;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;
public final class DvrSegmentComparator implements Comparator<ChannelKey> {
    public int compare(ChannelKey o1, ChannelKey o2) {
        Intrinsics.checkNotNullParameter(o1, "o1");
        Intrinsics.checkNotNullParameter(o2, "o2");
        if (!(o1 instanceof DvrSegmentItem) && o2 instanceof DvrSegmentItem) {
            return -1;
        } else if ((o1 instanceof DvrSegmentItem) && !(o2 instanceof DvrSegmentItem)) {
            return 1;
        } else {
            // Keys of the same kind with versions 3 and 5 give -2, so the version-3 key sorts
            // first.
            return o1.getVersion() - o2.getVersion();
        }
    }
}
