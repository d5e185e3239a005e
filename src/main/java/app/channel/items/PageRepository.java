/*
 * Stores Page entities and looks them up by their id string, compared without case. findPage
 * returns the first match or null, and findOrCreate and savePage build on it to reuse or overwrite
 * that row. observePages streams the list of matches as it changes, and removeAll empties the box.
 */
package app.channel.items;

import io.reactivex.rxjava3.core.Observable;
import com.renvivex.common.data.entities.page.Page;
import com.renvivex.common.data.entities.page.Page_;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.objectbox.rx3.RxQuery;
public final class PageRepository extends StoreBase {
    private final Box<Page> pageBox;

    public PageRepository(BoxStore boxStore) {
        super(boxStore);
        Intrinsics.checkNotNullParameter(boxStore, "boxStore");
        Box<Page> box = boxStore.boxFor(Page.class);
        Intrinsics.checkNotNullExpressionValue(box, "boxFor(T::class.java)");
        this.pageBox = box;
    }

    /**
     * Emits the result list for the case-insensitive id match via RxQuery.observable, subscribed on the
     * scheduler from Schedulers.io().
     */
    public final Observable<List<Page>> observePages(String pageId) {
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        QueryBuilder<Page> builder = this.pageBox.query();
        Intrinsics.checkNotNullExpressionValue(builder, "builder");
        builder.equal(Page_.id, pageId, QueryBuilder.StringOrder.CASE_INSENSITIVE);
        Query<Page> query = builder.build();
        Intrinsics.checkNotNullExpressionValue(query, "builder.build()");
        // RxQuery.observable emits the current results and emits again whenever the Page box
        // changes; the query is built once per call and serves the whole subscription.
        Observable<List<Page>> observable = RxQuery.observable(query).subscribeOn(Schedulers.io());
        Intrinsics.checkNotNullExpressionValue(observable, "observable(\n            …scribeOn(Schedulers.io())");
        return observable;
    }

    public final Page findOrCreate(String pageId) {
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        Page existing = findPage(pageId);
        if (existing != null) {
            return existing;
        }
        // When no Page matches, a new one with only the id set is put, which gives it its
        // ObjectBox id, and that same instance is returned.
        Page page = new Page();
        page.setId(pageId);
        this.pageBox.put(page);
        return page;
    }

    public final Page findPage(String pageId) {
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        QueryBuilder<Page> builder = this.pageBox.query();
        Intrinsics.checkNotNullExpressionValue(builder, "builder");
        builder.equal(Page_.id, pageId, QueryBuilder.StringOrder.CASE_INSENSITIVE);
        Query<Page> query = builder.build();
        Intrinsics.checkNotNullExpressionValue(query, "builder.build()");
        // findFirst yields null when nothing matches; if several rows match, for example "abc" and
        // "ABC", only the first is returned.
        return query.findFirst();
    }

    public final void savePage(Page page) {
        Intrinsics.checkNotNullParameter(page, "page");
        Page existing = findPage(page.getId());
        if (existing != null) {
            // Copying the stored ObjectBox id makes put overwrite that row instead of adding a
            // second Page with the same id; with no match, put inserts a new row.
            page.setObjBoxId(existing.getObjBoxId());
        }
        this.pageBox.put(page);
    }

    public final void removeAll() {
        this.pageBox.removeAll();
    }
}
