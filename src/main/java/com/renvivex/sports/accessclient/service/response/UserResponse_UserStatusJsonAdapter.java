/*
 * Converts a UserStatus object holding a single "description" string to and from JSON through
 * Moshi. fromJson checks each key against a one-name option list and skips every other key. It
 * calls setDescription only when the key appeared. toJson always writes the description from the
 * getter.
 */
package com.renvivex.sports.accessclient.service.response;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

public final class UserResponse_UserStatusJsonAdapter extends JsonAdapter<UserResponse.UserStatus> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> nullableStringAdapter;

    public UserResponse_UserStatusJsonAdapter(Moshi moshi) {
        JsonReader.Options options = JsonReader.Options.of("description");
        this.options = options;
        JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "description");
        this.nullableStringAdapter = stringAdapter;
    }

    @Override // com.squareup.moshi.JsonAdapter
    public UserResponse.UserStatus fromJson(JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();
        boolean descriptionSet = false;
        String description = null;
        while (jsonReader.hasNext()) {
            int selectName = jsonReader.selectName(this.options);
            // With a single option, index 0 is the only possible match; -1 covers every other key,
            // whose name and value are both skipped to keep the reader aligned.
            if (selectName != -1) {
                if (selectName == 0) {
                    description = this.nullableStringAdapter.fromJson(jsonReader);
                    descriptionSet = true;
                }
            } else {
                jsonReader.skipName();
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        UserResponse.UserStatus userStatus = new UserResponse.UserStatus();
        // Without the key, the description set by the no-argument constructor stays;
        // "description":null replaces it with null, and a repeated key keeps its last value.
        if (descriptionSet) {
            userStatus.setDescription(description);
        }
        return userStatus;
    }

    @Override // com.squareup.moshi.JsonAdapter
    public void toJson(JsonWriter jsonWriter, UserResponse.UserStatus userStatus) throws IOException {
        // A null status throws instead of writing JSON null; wrapping the adapter with nullSafe()
        // allows it.
        if (userStatus != null) {
            jsonWriter.beginObject();
            jsonWriter.name("description");
            this.nullableStringAdapter.toJson(jsonWriter, userStatus.getDescription());
            jsonWriter.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 45 is the exact result length: a 20-character prefix, 2 parentheses and 23 for the type
        // name.
        StringBuilder sb = new StringBuilder(45);
        sb.append("GeneratedJsonAdapter");
        sb.append('(');
        sb.append("UserResponse.UserStatus");
        sb.append(')');
        String result = sb.toString();
        return result;
    }
}
