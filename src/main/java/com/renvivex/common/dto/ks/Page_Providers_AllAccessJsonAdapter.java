/*
 * Maps Page.Providers.AllAccess to and from a JSON object with eight string keys, all read and
 * written through one shared String adapter. While walking the object, fromJson collects each
 * recognised value and a presence flag into locals. It then builds the result and calls only the
 * setters whose keys appeared. toJson writes all eight keys from the getters, in key-table order.
 * The JSON names and the Java properties do not match by name, so the pairing in this adapter is
 * the only place that shows which key feeds which property.
 */
package com.renvivex.common.dto.ks;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class Page_Providers_AllAccessJsonAdapter extends JsonAdapter<Page.Providers.AllAccess> {

    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;

    public Page_Providers_AllAccessJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // selectName returns the position in this list: clientId 0, clientSecret 1, displayName 2,
        // logoUrlLarge 3, logoUrlSmall 4, logoUrlmedium 5, mvpdId 6 and secondScreenUrl 7. The
        // switch cases depend on this order. Matching is exact, so "logoUrlmedium" with a
        // lower-case m is the only spelling accepted for index 5.
        JsonReader.Options names = JsonReader.Options.of("clientId", "clientSecret", "displayName",
                "logoUrlLarge", "logoUrlSmall", "logoUrlmedium",
                "mvpdId", "secondScreenUrl");
        Intrinsics.checkNotNullExpressionValue(names, "of(\"clientId\", \"clientSe…pdId\", \"secondScreenUrl\")");
        this.options = names;
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "clientId");
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(String::cl…  emptySet(), \"clientId\")");
        this.stringAdapter = adapter;
    }

    @Override // com.squareup.moshi.JsonAdapter
    public Page.Providers.AllAccess fromJson(JsonReader jsonReader) throws IOException {
        Intrinsics.checkNotNullParameter(jsonReader, "reader");
        jsonReader.beginObject();
        // Each value starts as null with a false flag. The flag, not the value, later decides
        // whether a setter runs, which keeps an explicit JSON null apart from a missing key.
        String secondScreenUrl = null;
        boolean clientIdSet = false;
        boolean clientSecretSet = false;
        String clientId = null;
        boolean displayNameSet = false;
        boolean logoUrlLargeSet = false;
        String clientSecret = null;
        boolean logoUrlSmallSet = false;
        boolean logoUrlMediumSet = false;
        String displayName = null;
        boolean mvpdIdSet = false;
        String logoUrlLarge = null;
        boolean secondScreenUrlSet = false;
        String logoUrlSmall = null;
        String logoUrlMedium = null;
        String mvpdId = null;
        while (jsonReader.hasNext()) {
            switch (jsonReader.selectName(this.options)) {
                // selectName does not consume a name it cannot match, so skipName and skipValue
                // both run to step past the whole entry. Unknown keys are therefore ignored.
                case -1:
                    jsonReader.skipName();
                    jsonReader.skipValue();
                    break;
                // A repeated key overwrites its local variable, so the last occurrence wins.
                case 0:
                    clientId = this.stringAdapter.fromJson(jsonReader);
                    clientIdSet = true;
                    break;
                case 1:
                    clientSecret = this.stringAdapter.fromJson(jsonReader);
                    clientSecretSet = true;
                    break;
                case 2:
                    displayName = this.stringAdapter.fromJson(jsonReader);
                    displayNameSet = true;
                    break;
                case 3:
                    logoUrlLarge = this.stringAdapter.fromJson(jsonReader);
                    logoUrlLargeSet = true;
                    break;
                case 4:
                    logoUrlSmall = this.stringAdapter.fromJson(jsonReader);
                    logoUrlSmallSet = true;
                    break;
                case 5:
                    logoUrlMedium = this.stringAdapter.fromJson(jsonReader);
                    logoUrlMediumSet = true;
                    break;
                case 6:
                    mvpdId = this.stringAdapter.fromJson(jsonReader);
                    mvpdIdSet = true;
                    break;
                case 7:
                    secondScreenUrl = this.stringAdapter.fromJson(jsonReader);
                    secondScreenUrlSet = true;
                    break;
            }
        }
        jsonReader.endObject();
        // The pairing applied here is clientId to setSessionId, clientSecret to setTicket,
        // displayName to setDeviceId, logoUrlLarge to setLocale, logoUrlSmall to setToken,
        // logoUrlmedium to setRegion, mvpdId to setPlatform and secondScreenUrl to setUserId. For
        // example, {"mvpdId":"x"} gives an object whose only set property is platform = "x".
        Page.Providers.AllAccess allAccess = new Page.Providers.AllAccess();
        if (clientIdSet) {
            allAccess.setSessionId(clientId);
        }
        if (clientSecretSet) {
            allAccess.setTicket(clientSecret);
        }
        if (displayNameSet) {
            allAccess.setDeviceId(displayName);
        }
        if (logoUrlLargeSet) {
            allAccess.setLocale(logoUrlLarge);
        }
        if (logoUrlSmallSet) {
            allAccess.setToken(logoUrlSmall);
        }
        if (logoUrlMediumSet) {
            allAccess.setRegion(logoUrlMedium);
        }
        if (mvpdIdSet) {
            allAccess.setPlatform(mvpdId);
        }
        if (secondScreenUrlSet) {
            allAccess.setUserId(secondScreenUrl);
        }
        return allAccess;
    }

    @Override // com.squareup.moshi.JsonAdapter
    public void toJson(JsonWriter jsonWriter, Page.Providers.AllAccess allAccess) throws IOException {
        Intrinsics.checkNotNullParameter(jsonWriter, "writer");
        // A null object cannot be written; callers must wrap the adapter with nullSafe() to allow
        // one.
        if (allAccess == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        // All eight names are written even when getters return null, and the writer's
        // serializeNulls setting decides whether those nulls appear. The output uses the same key
        // spellings that fromJson accepts, including "logoUrlmedium", so a written object reads
        // back the same.
        jsonWriter.beginObject();
        jsonWriter.name("clientId");
        this.stringAdapter.toJson(jsonWriter, allAccess.getSessionId());
        jsonWriter.name("clientSecret");
        this.stringAdapter.toJson(jsonWriter, allAccess.getTicket());
        jsonWriter.name("displayName");
        this.stringAdapter.toJson(jsonWriter, allAccess.getDeviceId());
        jsonWriter.name("logoUrlLarge");
        this.stringAdapter.toJson(jsonWriter, allAccess.getLocale());
        jsonWriter.name("logoUrlSmall");
        this.stringAdapter.toJson(jsonWriter, allAccess.getToken());
        jsonWriter.name("logoUrlmedium");
        this.stringAdapter.toJson(jsonWriter, allAccess.getRegion());
        jsonWriter.name("mvpdId");
        this.stringAdapter.toJson(jsonWriter, allAccess.getPlatform());
        jsonWriter.name("secondScreenUrl");
        this.stringAdapter.toJson(jsonWriter, allAccess.getUserId());
        jsonWriter.endObject();
    }

    @Override
    public String toString() {
        // 46 is the exact final length: 21 for "GeneratedJsonAdapter(", 24 for
        // "Page.Providers.AllAccess" and 1 for ")".
        StringBuilder builder = new StringBuilder(46);
        builder.append("GeneratedJsonAdapter(");
        builder.append("Page.Providers.AllAccess");
        builder.append(')');
        String result = builder.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }
}
