/*
 * Reads and writes Catalog as a JSON object with one "page" key, handing the nested value to the
 * Page adapter that Moshi supplies. It follows the same steps as DmaJsonAdapter: unknown keys are
 * skipped, the set flag lets an explicit null still reach setPage, and toJson always writes the
 * "page" name for a non-null Catalog.
 */
package com.renvivex.common.dto.ks;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.collections.SetsKt;

public final class CatalogJsonAdapter extends JsonAdapter<Catalog> {
    private final JsonReader.Options options;
    private final JsonAdapter<Page> pageAdapter;

    public CatalogJsonAdapter(Moshi moshi) {
        this.options = JsonReader.Options.of("page");
        // The Page adapter is looked up once here and reused, and fromJson calls it only when the
        // "page" key appears.
        this.pageAdapter = moshi.adapter(Page.class, SetsKt.emptySet(), "page");
    }

    @Override // com.squareup.moshi.JsonAdapter
    public Catalog fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        Page page = null;
        boolean pageSet = false;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            if (index != -1) {
                if (index == 0) {
                    page = this.pageAdapter.fromJson(reader);
                    pageSet = true;
                }
            } else {
                reader.skipName();
                reader.skipValue();
            }
        }
        reader.endObject();
        Catalog catalog = new Catalog();
        if (pageSet) {
            catalog.setPage(page);
        }
        return catalog;
    }

    @Override // com.squareup.moshi.JsonAdapter
    public void toJson(JsonWriter writer, Catalog catalog) throws IOException {
        if (catalog == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.name("page");
        this.pageAdapter.toJson(writer, catalog.getPage());
        writer.endObject();
    }

    @Override // java.lang.Object
    public String toString() {
        // Capacity 29 is 21 prefix characters, plus 7 for Catalog and 1 for the closing
        // parenthesis.
        StringBuilder sb = new StringBuilder(29);
        sb.append("GeneratedJsonAdapter(");
        sb.append("Catalog");
        sb.append(')');
        return sb.toString();
    }
}
