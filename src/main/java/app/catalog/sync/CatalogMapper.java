/*
 * Turns a fetched Catalog into an ApiResponseGroup with a null second argument, through one shared
 * instance that the partial page sync calls.
 */
package app.catalog.sync;

import com.renvivex.common.dto.ks.Catalog;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class CatalogMapper extends Lambda<ApiResponseGroup> implements Function1<Catalog, ApiResponseGroup> {
    public static final CatalogMapper INSTANCE = new CatalogMapper();

    CatalogMapper() {
        super(1);
    }

    @Override
    public final ApiResponseGroup invoke(Catalog catalog) {
        return new ApiResponseGroup(catalog, null);
    }
}
