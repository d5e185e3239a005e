/*
 * Reads and writes RevokeResponse as a JSON object with a single success key, in the same way as
 * AccessResponseJsonAdapter. It matches keys by option index, skips unknown ones, and sets the
 * field only if its key appeared.
 */
package com.renvivex.sports.accessclient.service.response;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.util.Collections;

public final class RevokeResponseJsonAdapter extends JsonAdapter<RevokeResponse> {
    private final JsonReader.Options options;
    private final JsonAdapter<Boolean> nullableBooleanAdapter;

    public RevokeResponseJsonAdapter(Moshi moshi) {
        super();
        this.options = JsonReader.Options.of("success");
        this.nullableBooleanAdapter = moshi.adapter(Boolean.class, Collections.emptySet(), "success");
    }

    @Override
    public RevokeResponse fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        // Bit 1 records that success appeared, even with a null value. Without it the setter is
        // skipped and success stays null.
        int mask0 = 0;
        Boolean success = null;

        while (reader.hasNext()) {
            switch (reader.selectName(this.options)) {
                case 0:
                    success = this.nullableBooleanAdapter.fromJson(reader);
                    mask0 |= 1;
                    break;
                case -1:
                    // selectName leaves an unmatched key unconsumed, so both the name and its
                    // value are skipped here.
                    reader.skipName();
                    reader.skipValue();
                    break;
            }
        }

        reader.endObject();
        RevokeResponse response = new RevokeResponse();
        if ((mask0 & 1) != 0) {
            response.setSuccess(success);
        }

        return response;
    }

    @Override
    public void toJson(JsonWriter writer, RevokeResponse value_) throws IOException {
        if (value_ == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        } else {
            writer.beginObject();
            writer.name("success");
            // The success key is always written, and its value may be null.
            this.nullableBooleanAdapter.toJson(writer, value_.getSuccess());
            writer.endObject();
        }
    }

    @Override
    public String toString() {
        // Gives "GeneratedJsonAdapter(RevokeResponse)".
        return new StringBuilder(36).append("GeneratedJsonAdapter(").append("RevokeResponse").append(')').toString();
    }
}
