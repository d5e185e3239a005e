/*
 * Converts QrCodeResponse to and from a JSON object with one known key, qrimageurl. fromJson skips
 * every other key along with its value and records whether qrimageurl appeared. After the closing
 * brace it sets that value on a new response. toJson writes that one key.
 */
package com.renvivex.common.dto.qr;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

public final class QrCodeResponseJsonAdapter extends JsonAdapter<QrCodeResponse> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;

    public QrCodeResponseJsonAdapter(Moshi moshi) {
        super();
        JsonReader.Options options = JsonReader.Options.of("qrimageurl");
        this.options = options;
        JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "qrimageurl");
        this.stringAdapter = stringAdapter;
    }

    @Override
    public QrCodeResponse fromJson(JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();
        String qrimageurl = null;
        boolean qrimageurlSet = false;
        while (jsonReader.hasNext()) {
            int selectName = jsonReader.selectName(this.options);
            if (selectName == -1) {
                jsonReader.skipName();
                jsonReader.skipValue();
            } else if (selectName == 0) {
                qrimageurl = this.stringAdapter.fromJson(jsonReader);
                qrimageurlSet = true;
            }
        }
        jsonReader.endObject();
        QrCodeResponse qrCodeResponse = new QrCodeResponse();
        if (qrimageurlSet) {
            qrCodeResponse.setQrimageurl(qrimageurl);
        }
        return qrCodeResponse;
    }

    @Override
    public void toJson(JsonWriter jsonWriter, QrCodeResponse qrCodeResponse) throws IOException {
        // A null response throws instead of producing JSON null.
        if (qrCodeResponse != null) {
            jsonWriter.beginObject();
            jsonWriter.name("qrimageurl");
            this.stringAdapter.toJson(jsonWriter, qrCodeResponse.getQrimageurl());
            jsonWriter.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 36 is the length of the result: 21 for "GeneratedJsonAdapter(", 14 for "QrCodeResponse"
        // and 1 for ')'.
        StringBuilder sb = new StringBuilder(36);
        sb.append("GeneratedJsonAdapter(");
        sb.append("QrCodeResponse");
        sb.append(')');
        String result = sb.toString();
        return result;
    }
}
