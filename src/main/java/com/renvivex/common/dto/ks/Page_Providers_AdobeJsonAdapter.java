/*
 * Reads and writes Page.Providers.Adobe as a JSON object with three string keys, all handled by
 * one String adapter. The key names and property names differ: "authPublicKey" is stored with
 * setMvpd, "authUrl" with setResourceId and "secondScreenUrl" with setRequestorId. toJson reads
 * the matching getters back under the same keys, so reading and then writing keeps each value
 * under its original key.
 */
package com.renvivex.common.dto.ks;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class Page_Providers_AdobeJsonAdapter extends JsonAdapter<Page.Providers.Adobe> {

    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;

    public Page_Providers_AdobeJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // selectName returns indexes 0, 1 and 2 in this order, and the fromJson branches must
        // match it. Reordering the names without the branches would store values in the wrong
        // property.
        JsonReader.Options names = JsonReader.Options.of("authPublicKey", "authUrl",
                "secondScreenUrl");
        Intrinsics.checkNotNullExpressionValue(names, "of(\"authPublicKey\", \"aut…\n      \"secondScreenUrl\")");
        this.options = names;
        // This adapter is fetched once and reused for all three keys, since every value is a
        // string.
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "authPublicKey");
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(String::cl…tySet(), \"authPublicKey\")");
        this.stringAdapter = adapter;
    }

    @Override // com.squareup.moshi.JsonAdapter
    public Page.Providers.Adobe fromJson(JsonReader jsonReader) throws IOException {
        Intrinsics.checkNotNullParameter(jsonReader, "reader");
        jsonReader.beginObject();
        String authPublicKey = null;
        boolean authPublicKeySet = false;
        String authUrl = null;
        boolean authUrlSet = false;
        String secondScreenUrl = null;
        boolean secondScreenUrlSet = false;
        // Keys that are not in the table are skipped, so extra fields in the payload are ignored.
        // If a key appears twice, its last value is kept.
        while (jsonReader.hasNext()) {
            int selectName = jsonReader.selectName(this.options);
            // -1 means the name matched none of the three keys. selectName has not consumed that
            // name, so skipName must run before skipValue.
            if (selectName == -1) {
                jsonReader.skipName();
                jsonReader.skipValue();
            } else if (selectName == 0) {
                authPublicKey = this.stringAdapter.fromJson(jsonReader);
                authPublicKeySet = true;
            } else if (selectName == 1) {
                authUrl = this.stringAdapter.fromJson(jsonReader);
                authUrlSet = true;
            } else if (selectName == 2) {
                secondScreenUrl = this.stringAdapter.fromJson(jsonReader);
                secondScreenUrlSet = true;
            }
        }
        jsonReader.endObject();
        Page.Providers.Adobe adobe = new Page.Providers.Adobe();
        // Setters run only for keys that appeared in the input. An explicit JSON null still
        // reaches its setter, while a missing key leaves the constructor's default.
        if (authPublicKeySet) {
            adobe.setMvpd(authPublicKey);
        }
        if (authUrlSet) {
            adobe.setResourceId(authUrl);
        }
        if (secondScreenUrlSet) {
            adobe.setRequestorId(secondScreenUrl);
        }
        return adobe;
    }

    @Override // com.squareup.moshi.JsonAdapter
    public void toJson(JsonWriter jsonWriter, Page.Providers.Adobe adobe) throws IOException {
        Intrinsics.checkNotNullParameter(jsonWriter, "writer");
        // A null object cannot be written; callers must wrap the adapter with nullSafe() to allow
        // one.
        if (adobe == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        jsonWriter.beginObject();
        // All three keys are written on every call, in key-table order. The writer's
        // serializeNulls setting decides whether null values appear.
        jsonWriter.name("authPublicKey");
        this.stringAdapter.toJson(jsonWriter, adobe.getMvpd());
        jsonWriter.name("authUrl");
        this.stringAdapter.toJson(jsonWriter, adobe.getResourceId());
        jsonWriter.name("secondScreenUrl");
        this.stringAdapter.toJson(jsonWriter, adobe.getRequestorId());
        jsonWriter.endObject();
    }

    @Override
    public String toString() {
        // 42 is the exact final length: 21 for "GeneratedJsonAdapter(", 20 for
        // "Page.Providers.Adobe" and 1 for ")".
        StringBuilder builder = new StringBuilder(42);
        builder.append("GeneratedJsonAdapter(");
        builder.append("Page.Providers.Adobe");
        builder.append(')');
        String result = builder.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }
}
