/*
 * Converts AccessResponse to and from a JSON object with five keys. fromJson matches each key by
 * its index in the options table and reads it with the adapter for its type. It then sets, on a
 * fresh AccessResponse, only the keys that appeared; unknown keys are skipped. toJson writes all
 * five keys in a fixed order from the getters. The three String fields share one String adapter.
 */
package com.renvivex.sports.accessclient.service.response;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public final class AccessResponseJsonAdapter extends JsonAdapter<AccessResponse> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> nullableStringAdapter;
    private final JsonAdapter<List<String>> nullableListOfStringAdapter;
    private final JsonAdapter<Boolean> nullableBooleanAdapter;

    public AccessResponseJsonAdapter(Moshi moshi) {
        super();
        // Key order here defines the selectName results 0 to 4 used in fromJson, so reordering it
        // means changing the switch cases and mask bits together.
        this.options = JsonReader.Options.of("access_token", "expires_in", "oauth_errors", "success", "token_type");
        this.nullableStringAdapter = moshi.adapter(String.class, Collections.emptySet(), "access_token");
        this.nullableListOfStringAdapter = moshi.adapter(Types.newParameterizedType(List.class, String.class), Collections.emptySet(), "oauth_errors");
        this.nullableBooleanAdapter = moshi.adapter(Boolean.class, Collections.emptySet(), "success");
    }

    @Override
    public AccessResponse fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        // Bit per field that appeared in the JSON, so absent fields are left untouched.
        int mask0 = 0;
        String access_token = null;
        List<String> oauth_errors = null;
        Boolean success = null;
        String token_type = null;
        String expires_in = null;

        while (reader.hasNext()) {
            switch (reader.selectName(this.options)) {
                case 0:
                    access_token = this.nullableStringAdapter.fromJson(reader);
                    // Each bit is 1 shifted by the key's index: access_token 1, expires_in 2,
                    // oauth_errors 4, success 8, token_type 16.
                    mask0 |= 1;
                    break;
                case 1:
                    expires_in = this.nullableStringAdapter.fromJson(reader);
                    mask0 |= 2;
                    break;
                case 2:
                    oauth_errors = this.nullableListOfStringAdapter.fromJson(reader);
                    mask0 |= 4;
                    break;
                case 3:
                    success = this.nullableBooleanAdapter.fromJson(reader);
                    mask0 |= 8;
                    break;
                case 4:
                    token_type = this.nullableStringAdapter.fromJson(reader);
                    mask0 |= 16;
                    break;
                case -1:
                    // selectName returns -1 for a key not in the table and does not consume it, so
                    // the name and its value are both skipped before the next key is read.
                    reader.skipName();
                    reader.skipValue();
                    break;
            }
        }

        reader.endObject();
        AccessResponse response = new AccessResponse();
        // Example: {"access_token":"a","x":1} leaves mask0 at 1, so only setAccess_token runs. An
        // explicit null value still sets its bit and passes null to the setter.
        if ((mask0 & 1) != 0) {
            response.setAccess_token(access_token);
        }

        if ((mask0 & 2) != 0) {
            response.setExpires_in(expires_in);
        }

        if ((mask0 & 4) != 0) {
            response.setOauth_errors(oauth_errors);
        }

        if ((mask0 & 8) != 0) {
            response.setSuccess(success);
        }

        if ((mask0 & 16) != 0) {
            response.setToken_type(token_type);
        }

        return response;
    }

    @Override
    public void toJson(JsonWriter writer, AccessResponse value_) throws IOException {
        // A null response is refused here rather than written as JSON null.
        if (value_ == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        } else {
            writer.beginObject();
            // Every key is written even when its value is null; each null goes to the writer as a
            // null value.
            writer.name("access_token");
            this.nullableStringAdapter.toJson(writer, value_.getAccess_token());
            writer.name("expires_in");
            this.nullableStringAdapter.toJson(writer, value_.getExpires_in());
            writer.name("oauth_errors");
            this.nullableListOfStringAdapter.toJson(writer, value_.getOauth_errors());
            writer.name("success");
            this.nullableBooleanAdapter.toJson(writer, value_.getSuccess());
            writer.name("token_type");
            this.nullableStringAdapter.toJson(writer, value_.getToken_type());
            writer.endObject();
        }
    }

    @Override
    public String toString() {
        // Gives "GeneratedJsonAdapter(AccessResponse)"; 36 is only the builder's starting
        // capacity.
        return new StringBuilder(36).append("GeneratedJsonAdapter(").append("AccessResponse").append(')').toString();
    }
}
