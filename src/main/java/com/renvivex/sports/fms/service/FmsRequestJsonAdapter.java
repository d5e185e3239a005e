/*
 * Converts an FMS request JSON object with three nested objects, "app", "device" and
 * "identifiers", to and from FmsRequest through Moshi. The constructor looks up the Moshi adapter
 * for each nested type once, and both directions delegate each nested value to it. fromJson
 * rejects an explicit JSON null for any of the three. A missing key is tolerated and filled from a
 * freshly constructed FmsRequest. toJson writes all three from the getters.
 */
package com.renvivex.sports.fms.service;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import com.squareup.moshi.internal.Util;
public final class FmsRequestJsonAdapter extends JsonAdapter<FmsRequest> {
    private final JsonReader.Options options;
    private final JsonAdapter<FmsRequest.App> appAdapter;
    private final JsonAdapter<FmsRequest.DeviceInfo> deviceInfoAdapter;
    private final JsonAdapter<FmsRequest.Identifiers> identifiersAdapter;

    public FmsRequestJsonAdapter(Moshi moshi) {
        // Indices 0, 1 and 2 in fromJson follow this order; the JSON key "device" feeds the
        // deviceInfo local and setDevice.
        JsonReader.Options options = JsonReader.Options.of("app", "device", "identifiers");
        this.options = options;
        JsonAdapter<FmsRequest.App> appAdapter = moshi.adapter(FmsRequest.App.class, SetsKt.emptySet(), "app");
        this.appAdapter = appAdapter;
        JsonAdapter<FmsRequest.DeviceInfo> deviceInfoAdapter = moshi.adapter(FmsRequest.DeviceInfo.class, SetsKt.emptySet(), "device");
        this.deviceInfoAdapter = deviceInfoAdapter;
        JsonAdapter<FmsRequest.Identifiers> identifiersAdapter = moshi.adapter(FmsRequest.Identifiers.class, SetsKt.emptySet(), "identifiers");
        this.identifiersAdapter = identifiersAdapter;
    }

    @Override // com.squareup.moshi.JsonAdapter
    public FmsRequest fromJson(JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();
        FmsRequest.App app = null;
        FmsRequest.DeviceInfo deviceInfo = null;
        FmsRequest.Identifiers identifiers = null;
        while (jsonReader.hasNext()) {
            // The nested if-else tests index 0, then 1, then 2; each value is assigned inside its
            // condition so the null check applies to the value just read.
            int selectName = jsonReader.selectName(this.options);
            if (selectName == -1) {
                jsonReader.skipName();
                jsonReader.skipValue();
            } else if (selectName != 0) {
                if (selectName != 1) {
                    if (selectName == 2 && (identifiers = this.identifiersAdapter.fromJson(jsonReader)) == null) {
                        // A present key with a JSON null value fails with a JsonDataException that
                        // names the property and the reader's position, e.g. {"identifiers":null}.
                        JsonDataException unexpectedNull = Util.unexpectedNull("identifiers", "identifiers", jsonReader);
                        throw unexpectedNull;
                    }
                } else if ((deviceInfo = this.deviceInfoAdapter.fromJson(jsonReader)) == null) {
                    JsonDataException unexpectedNull = Util.unexpectedNull("device", "device", jsonReader);
                    throw unexpectedNull;
                }
            } else if ((app = this.appAdapter.fromJson(jsonReader)) == null) {
                JsonDataException unexpectedNull = Util.unexpectedNull("app", "app", jsonReader);
                throw unexpectedNull;
            }
        }
        // Since a null from any nested adapter has already thrown, a null local here can only mean
        // the key was absent.
        jsonReader.endObject();
        // Properties missing from the JSON keep the values of a default-constructed request.
        FmsRequest fmsRequest = new FmsRequest();
        // For example, given only {"app":{...}}, device and identifiers are read back from the new
        // request and set again unchanged.
        fmsRequest.setApp(app == null ? fmsRequest.getApp() : app);
        fmsRequest.setDevice(deviceInfo == null ? fmsRequest.getDevice() : deviceInfo);
        fmsRequest.setIdentifiers(identifiers == null ? fmsRequest.getIdentifiers() : identifiers);
        return fmsRequest;
    }

    @Override // com.squareup.moshi.JsonAdapter
    public void toJson(JsonWriter jsonWriter, FmsRequest fmsRequest) throws IOException {
        // Null requests throw, so callers needing JSON null must wrap this adapter with
        // nullSafe().
        if (fmsRequest != null) {
            jsonWriter.beginObject();
            jsonWriter.name("app");
            this.appAdapter.toJson(jsonWriter, fmsRequest.getApp());
            jsonWriter.name("device");
            this.deviceInfoAdapter.toJson(jsonWriter, fmsRequest.getDevice());
            jsonWriter.name("identifiers");
            this.identifiersAdapter.toJson(jsonWriter, fmsRequest.getIdentifiers());
            jsonWriter.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 32 is the exact result length: a 20-character prefix, 2 parentheses and 10 for the type
        // name.
        StringBuilder sb = new StringBuilder(32);
        sb.append("GeneratedJsonAdapter");
        sb.append('(');
        sb.append("FmsRequest");
        sb.append(')');
        String result = sb.toString();
        return result;
    }
}
