/*
 * Reads and writes stored Channel rows through ObjectBox, each scoped to a parent Page by a
 * case-insensitive match on the page's id. A page-scoped save looks up any stored row with the
 * same id under that page and reuses its ObjectBox id, so the put replaces it instead of adding a
 * duplicate. It also links the rows to the page when that page exists. Lookups return their list
 * once, while observeChannelsByType returns a stream that emits again on changes.
 */
package app.channel.items;

import com.renvivex.common.data.entities.page.Channel;
import com.renvivex.common.data.entities.page.Channel_;
import com.renvivex.common.data.entities.page.Page;
import com.renvivex.common.data.entities.page.Page_;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.QueryBuilder;
import io.objectbox.rx3.RxQuery;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Collection;
import java.util.List;

/**
 * The cached rows (channels) of the pages: stored under their page, found by page and id or by row type.
 */
public final class ConfigRepository extends StoreBase {
    private final Box<Channel> channelBox;
    private final Box<Page> pageBox;

    public ConfigRepository(BoxStore boxStore) {
        super(boxStore);
        this.channelBox = boxStore.boxFor(Channel.class);
        this.pageBox = boxStore.boxFor(Page.class);
    }

    /**
     * Starts a row query limited to rows whose parentPage link points at a page with this id,
     * compared case-insensitively. Each page-scoped lookup adds its own conditions to it before
     * build().
     */
    private QueryBuilder<Channel> onPage(String pageId) {
        QueryBuilder<Channel> builder = channelBox.query();
        builder.link(Channel_.parentPage).equal(Page_.id, pageId, QueryBuilder.StringOrder.CASE_INSENSITIVE);
        return builder;
    }

    /** Stores the page's rows; a row already stored under the page with the same id is overwritten. */
    public void saveChannels(String pageId, Collection<Channel> channels) {
        // The page is looked up once, before the loop. If no stored page has this id, the rows are
        // still saved but keep their current parent link. Since findChannel also goes through that
        // link, none of them will find a stored row to overwrite.
        QueryBuilder<Page> pageQuery = pageBox.query();
        pageQuery.equal(Page_.id, pageId, QueryBuilder.StringOrder.CASE_INSENSITIVE);
        Page page = pageQuery.build().findFirst();
        for (Channel channel : channels) {
            // One query per incoming row. Copying the stored row's ObjectBox id onto the incoming
            // object makes the put below update that record rather than insert a second one.
            Channel stored = findChannel(pageId, channel.getId());
            if (stored != null) {
                channel.setObjBoxId(stored.getObjBoxId());
            }
            if (page != null) {
                channel.getParentPage().setTarget(page);
            }
        }
        // All rows are written in one put after the loop, so the id copies and page links must be
        // set before it.
        channelBox.put(channels);
    }

    /**
     * Writes the rows exactly as given, with no page link and no id matching. A row whose
     * ObjectBox id is unset is inserted as a new record even if a row with the same id is already
     * stored.
     */
    public void saveChannels(Collection<Channel> channels) {
        channelBox.put(channels);
    }

    public List<Channel> getChannels(String pageId, List<String> channelIds) {
        QueryBuilder<Channel> builder = onPage(pageId);
        // Keeps rows on the page whose id matches any of the given ids, case-insensitively. No
        // ordering is applied.
        builder.in(Channel_.id, channelIds.toArray(new String[0]), QueryBuilder.StringOrder.CASE_INSENSITIVE);
        return builder.build().find();
    }

    public List<Channel> getChannels(Page page) {
        return onPage(page.getId()).build().find();
    }

    public Channel findChannel(String pageId, String channelId) {
        QueryBuilder<Channel> builder = onPage(pageId);
        builder.equal(Channel_.id, channelId, QueryBuilder.StringOrder.CASE_INSENSITIVE);
        // Returns the first match, or null when the page has no row with this id.
        return builder.build().findFirst();
    }

    /** Puts the stored row with this id under the page with this id. */
    public void linkChannelToPage(String pageId, String channelId) {
        QueryBuilder<Page> pageQuery = pageBox.query();
        pageQuery.equal(Page_.id, pageId, QueryBuilder.StringOrder.CASE_INSENSITIVE);
        Page page = pageQuery.build().findFirst();
        // Unlike findChannel, this row lookup is by id alone across all pages, and the first match
        // is the one moved. If either the page or the row is missing, nothing is written.
        QueryBuilder<Channel> channelQuery = channelBox.query();
        channelQuery.equal(Channel_.id, channelId, QueryBuilder.StringOrder.CASE_INSENSITIVE);
        Channel channel = channelQuery.build().findFirst();
        if (page != null && channel != null) {
            channel.getParentPage().setTarget(page);
            channelBox.put(channel);
        }
    }

    /** The page's rows of the given types in row order, again each time the rows change. */
    public Observable<List<Channel>> observeChannelsByType(String pageId, int[] types) {
        QueryBuilder<Channel> builder = onPage(pageId);
        // Example: types {2, 5} keep only rows whose type is 2 or 5, sorted ascending by their
        // order field.
        builder.in(Channel_.type, types);
        builder.order(Channel_.order);
        // RxQuery.observable emits the current result and then reruns the query whenever the
        // Channel box changes. subscribeOn moves that work to the io scheduler, so subscribers
        // must switch threads before touching views.
        return RxQuery.observable(builder.build()).subscribeOn(Schedulers.io());
    }

    public void clearAll() {
        // Removes every stored row on every page; stored pages are left as they are.
        channelBox.removeAll();
    }
}
