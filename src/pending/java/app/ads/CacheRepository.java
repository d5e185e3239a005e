package app.ads;

import bi.b_2;
import bi.h_2;
import bi.l_2;
import bi.u_2;

import bj.j0_2;

import com.renvivex.common.data.entities.page.CacheEntry;
import com.renvivex.common.data.entities.page.CacheEntry_;

import app.moshi.MoshiProvider;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.List;
import java.util.concurrent.TimeUnit;

import oj.r_2;

import xi.a_2;

/**
 * ObjectBox-backed store of JSON values keyed by a string, with an expiry time per entry.
 */
public final class CacheRepository {
    private final BoxStore boxStore;
    private final Box<CacheEntry> box;
    private final CacheEntry defaultEntry;

    public CacheRepository(BoxStore boxStore) {
        r_2.f(boxStore, "boxStore");
        this.boxStore = boxStore;
        Box box = boxStore.d(CacheEntry.class);
        r_2.e(box, "boxFor(T::class.java)");
        this.box = box;
        // Built once per repository and returned as-is by getDefaultEntry, so every caller shares
        // this instance.
        defaultEntry = new CacheEntry(0L, "", "", 0L, null, 17, null);
    }

    private static final List observeByKey$lambda$0(CacheRepository repository, String key) {
        r_2.f(repository, "this$0");
        r_2.f(key, "$key");
        QueryBuilder<CacheEntry> builder = repository.box.p();
        r_2.e(builder, "builder");
        // Keys match ignoring case, so "Video" and "video" refer to the same entry; put and remove
        // use the same rule.
        builder.i(CacheEntry_.key, key, QueryBuilder.StringOrder.CASE_INSENSITIVE);
        Query<CacheEntry> query = builder.a();
        r_2.e(query, "builder.build()");
        return query.o();
    }

    private static final l_2 observeByKey$lambda$1(nj.l_2 mapper, Object value) {
        r_2.f(mapper, "$tmp0");
        return (l_2) mapper.invoke(value);
    }

    private static final j0_2 put$lambda$2(CacheRepository repository, String key, String tag, String json, long expirySeconds) {
        r_2.f(repository, "this$0");
        r_2.f(key, "$key");
        r_2.f(tag, "$tag");
        repository.boxStore.N0(() -> put$lambda$2$lambda$3(repository, key, tag, json, expirySeconds));
        return j0_2.a;
    }

    private static final void put$lambda$2$lambda$3(CacheRepository repository, String key, String tag, String json, long expirySeconds) {
        r_2.f(repository, "this$0");
        r_2.f(key, "$key");
        r_2.f(tag, "$tag");
        QueryBuilder<CacheEntry> builder = repository.box.p();
        r_2.e(builder, "builder");
        builder.i(CacheEntry_.key, key, QueryBuilder.StringOrder.CASE_INSENSITIVE);
        Query<CacheEntry> query = builder.a();
        r_2.e(query, "builder.build()");
        CacheEntry entry = query.r();
        // With no match, a new entry carrying the key is created, so put acts as insert or update.
        if (entry == null) {
            CacheEntry cacheEntry = new CacheEntry(0L, key, "", 0L, "", 1, null);
            entry = cacheEntry;
        }
        entry.setTag(tag);
        r_2.e(json, "asJson");
        entry.setValue(json);
        // Expiry is absolute wall-clock milliseconds, e.g. expirySeconds 60 gives now plus 60000.
        entry.setExpires(System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(expirySeconds));
        repository.box.n(entry);
    }

    private static final void remove$lambda$4(CacheRepository repository, String key) {
        r_2.f(repository, "this$0");
        r_2.f(key, "$key");
        QueryBuilder<CacheEntry> builder = repository.box.p();
        r_2.e(builder, "builder");
        // Every entry whose key matches ignoring case is covered, not only one.
        builder.i(CacheEntry_.key, key, QueryBuilder.StringOrder.CASE_INSENSITIVE);
        Query<CacheEntry> query = builder.a();
        r_2.e(query, "builder.build()");
        query.m0();
    }

    /**
     * The list of matching entries is passed to EmptyListMapper, which decides the result for zero
     * matches and picks one entry when there are several.
     */
    public final h_2<CacheEntry> observeByKey(String key) {
        r_2.f(key, "key");
        u_2 single = u_2.n(() -> observeByKey$lambda$0(this, key))
                .z(a_2.c());
        EmptyListMapper emptyListMapper = EmptyListMapper.INSTANCE;
        h_2 maybe = single.m(value -> observeByKey$lambda$1(emptyListMapper, value));
        r_2.e(maybe, "fromCallable {\n         \u2026          }\n            }");
        return maybe;
    }

    public final CacheEntry getDefaultEntry() {
        return defaultEntry;
    }

    public final b_2 put(long expirySeconds, String key, Object value, String tag) {
        r_2.f(key, "key");
        r_2.f(value, "value");
        r_2.f(tag, "tag");
        // Serialization happens here, on the calling thread, not when the returned completable
        // runs; later changes to value are not stored, and serialization errors come from put
        // itself.
        String asJson = MoshiProvider.Companion.getMoshi().c(Object.class).toJson(value);
        b_2 completable = b_2.k(() -> put$lambda$2(this, key, tag, asJson, expirySeconds))
                .w(a_2.c());
        r_2.e(completable, "fromCallable {\n         …scribeOn(Schedulers.io())");
        return completable;
    }

    /**
     * Nothing happens until the returned completable is subscribed.
     */
    public final b_2 remove(String key) {
        r_2.f(key, "key");
        b_2 completable = b_2.m(() -> remove$lambda$4(this, key))
                .w(a_2.c());
        r_2.e(completable, "fromRunnable {\n         …scribeOn(Schedulers.io())");
        return completable;
    }
}
