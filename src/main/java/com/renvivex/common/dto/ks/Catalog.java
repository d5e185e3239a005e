/*
 * Mutable wrapper around a single Page, which CatalogJsonAdapter reads and writes under the "page"
 * key.
 */
package com.renvivex.common.dto.ks;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class Catalog {
    private Page page;

    public final Page getPage() {
        return this.page;
    }

    public final void setPage(Page page) {
        this.page = page;
    }
}
