/*
 * Turns a fetched Catalog into the stored page under the fixed key "leagues_page" as one step of
 * an RxJava chain, and returns that Catalog untouched. apply finds or creates the Page entity,
 * fills three of its fields from the catalog's page, and computes a league-tag transform for it. A
 * store transaction then runs the page sync followed by a commit. Field updates and the transform
 * happen before the transaction starts; only syncing and committing happen within it.
 */
package app.catalog.sync;

import com.renvivex.common.data.entities.page.Page;
import com.renvivex.common.dto.ks.Catalog;

import app.channel.items.RepositoryRegistry;

import app.transform.TransformResult;

import app.transform2.PageTransform;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import app.sync.PageSync;

public final class LeaguesSyncFunction implements io.reactivex.rxjava3.functions.Function<Catalog, Catalog> {

    @NotNull
    private final RepositoryRegistry daoRegistry;

    @NotNull
    private final PageSync pageSync;

    @NotNull
    private final PageTransform transformer;

    public LeaguesSyncFunction(@NotNull RepositoryRegistry daoRegistry, @NotNull PageSync pageSync, @NotNull PageTransform transformer) {
        Intrinsics.checkNotNullParameter(daoRegistry, "daoRegistry");
        Intrinsics.checkNotNullParameter(pageSync, "pageSync");
        Intrinsics.checkNotNullParameter(transformer, "transformer");
        this.daoRegistry = daoRegistry;
        this.pageSync = pageSync;
        this.transformer = transformer;
    }

    /**
     * Runs inside the transaction opened by apply; syncPage must come first so that commit
     * persists the synced content.
     */
    private static final void syncAndCommit(LeaguesSyncFunction self, Page page, TransformResult transformResult) {
        Intrinsics.checkNotNullParameter(self, "this$0");
        Intrinsics.checkNotNullParameter(page, "$page");
        Intrinsics.checkNotNullParameter(transformResult, "$result");
        self.pageSync.syncPage(page, transformResult);
        self.daoRegistry.getStoreController().commit();
    }

    @Override
    @NotNull
    public Catalog apply(@NotNull Catalog catalog) {
        Intrinsics.checkNotNullParameter(catalog, "catalog");
        final Page page = this.daoRegistry.getPageRepository().findOrCreate("leagues_page");
        com.renvivex.common.dto.ks.Page catalogPage = catalog.getPage();
        String menuId = catalogPage != null ? catalogPage.getPageUrl() : null;
        // A null source value, or a missing catalog page, is written as an empty string here and
        // in the next two fields.
        page.setMenuId(menuId == null ? "" : menuId);
        catalogPage = catalog.getPage();
        String entityTag = catalogPage != null ? catalogPage.getPageId() : null;
        page.setEntityTag(entityTag == null ? "" : entityTag);
        catalogPage = catalog.getPage();
        String autoplayVideoId = catalogPage != null ? catalogPage.getPageTitle() : null;
        page.setAutoplayVideoId(autoplayVideoId == null ? "" : autoplayVideoId);

        catalogPage = catalog.getPage();
        // When the catalog carries no page, an empty dto Page is passed instead, so
        // transformLeagueTags never sees null.
        final TransformResult transformResult = this.transformer.transformLeagueTags(page, catalogPage == null ? new com.renvivex.common.dto.ks.Page() : catalogPage);
        this.daoRegistry.getStoreController().runTransaction(new Runnable() {
            @Override
            public final void run() {
                LeaguesSyncFunction.syncAndCommit(LeaguesSyncFunction.this, page, transformResult);
            }
        });

        return catalog;
    }
}
