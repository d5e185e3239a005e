/*
 * Converts QrCodeRequest to and from a JSON object for Moshi. fromJson matches each key against a
 * fixed key table and decodes the value with the String adapter, or with the Integer adapter for
 * qrversion. After the closing brace it creates the request and calls the setter for each key that
 * appeared. toJson writes all seven properties in the same alphabetical order as the table.
 */
package com.renvivex.common.dto.qr;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

public final class QrCodeRequestJsonAdapter extends JsonAdapter<QrCodeRequest> {
    /**
     * Positions in this table are the switch cases in fromJson: body is 0 and urldata is 6.
     */
    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;
    /**
     * Looked up for Integer.class rather than int.class, so a JSON null decodes to a null Integer
     * instead of failing the read.
     */
    private final JsonAdapter<Integer> nullableIntAdapter;

    public QrCodeRequestJsonAdapter(Moshi moshi) {
        super();
        JsonReader.Options options = JsonReader.Options.of("body", "devicetype", "email", "qrversion", "subject", "type", "urldata");
        this.options = options;
        JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "body");
        this.stringAdapter = stringAdapter;
        JsonAdapter<Integer> nullableIntAdapter = moshi.adapter(Integer.class, SetsKt.emptySet(), "qrversion");
        this.nullableIntAdapter = nullableIntAdapter;
    }

    @Override
    public QrCodeRequest fromJson(JsonReader jsonReader) throws IOException {
        // Throws if the reader is not at the start of an object.
        jsonReader.beginObject();
        String body = null;
        String devicetype = null;
        String email = null;
        Integer qrversion = null;
        String subject = null;
        String type = null;
        String urldata = null;
        // These flags note which keys arrived, so a key given as null calls its setter with null
        // while a missing key skips the setter. Both cases leave the field null on a new request.
        boolean bodySet = false;
        boolean devicetypeSet = false;
        boolean emailSet = false;
        boolean qrversionSet = false;
        boolean subjectSet = false;
        boolean typeSet = false;
        boolean urldataSet = false;
        while (jsonReader.hasNext()) {
            switch (jsonReader.selectName(this.options)) {
                // Keys outside the table are skipped along with their values rather than rejected.
                case -1:
                    jsonReader.skipName();
                    jsonReader.skipValue();
                    break;
                case 0:
                    body = this.stringAdapter.fromJson(jsonReader);
                    bodySet = true;
                    break;
                case 1:
                    devicetype = this.stringAdapter.fromJson(jsonReader);
                    devicetypeSet = true;
                    break;
                case 2:
                    email = this.stringAdapter.fromJson(jsonReader);
                    emailSet = true;
                    break;
                case 3:
                    // A fractional or out-of-range number here makes the read throw and aborts the
                    // whole parse; with {"qrversion":3} the result holds Integer 3.
                    qrversion = this.nullableIntAdapter.fromJson(jsonReader);
                    qrversionSet = true;
                    break;
                case 4:
                    subject = this.stringAdapter.fromJson(jsonReader);
                    subjectSet = true;
                    break;
                case 5:
                    type = this.stringAdapter.fromJson(jsonReader);
                    typeSet = true;
                    break;
                case 6:
                    urldata = this.stringAdapter.fromJson(jsonReader);
                    urldataSet = true;
                    break;
            }
        }
        // The request object is created only after the closing brace has been consumed.
        jsonReader.endObject();
        QrCodeRequest qrCodeRequest = new QrCodeRequest();
        if (bodySet) {
            qrCodeRequest.setBody(body);
        }
        if (devicetypeSet) {
            qrCodeRequest.setDevicetype(devicetype);
        }
        if (emailSet) {
            qrCodeRequest.setEmail(email);
        }
        if (qrversionSet) {
            qrCodeRequest.setQrversion(qrversion);
        }
        if (subjectSet) {
            qrCodeRequest.setSubject(subject);
        }
        if (typeSet) {
            qrCodeRequest.setType(type);
        }
        if (urldataSet) {
            qrCodeRequest.setUrldata(urldata);
        }
        return qrCodeRequest;
    }

    @Override
    public void toJson(JsonWriter jsonWriter, QrCodeRequest qrCodeRequest) throws IOException {
        // Passing null throws instead of writing JSON null; wrap this adapter with nullSafe()
        // where the request may be absent.
        if (qrCodeRequest != null) {
            jsonWriter.beginObject();
            jsonWriter.name("body");
            this.stringAdapter.toJson(jsonWriter, qrCodeRequest.getBody());
            jsonWriter.name("devicetype");
            this.stringAdapter.toJson(jsonWriter, qrCodeRequest.getDevicetype());
            jsonWriter.name("email");
            this.stringAdapter.toJson(jsonWriter, qrCodeRequest.getEmail());
            jsonWriter.name("qrversion");
            this.nullableIntAdapter.toJson(jsonWriter, qrCodeRequest.getQrversion());
            jsonWriter.name("subject");
            this.stringAdapter.toJson(jsonWriter, qrCodeRequest.getSubject());
            jsonWriter.name("type");
            this.stringAdapter.toJson(jsonWriter, qrCodeRequest.getType());
            jsonWriter.name("urldata");
            this.stringAdapter.toJson(jsonWriter, qrCodeRequest.getUrldata());
            jsonWriter.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 35 is the length of the result: 21 for "GeneratedJsonAdapter(", 13 for "QrCodeRequest"
        // and 1 for ')'.
        StringBuilder sb = new StringBuilder(35);
        sb.append("GeneratedJsonAdapter(");
        sb.append("QrCodeRequest");
        sb.append(')');
        String result = sb.toString();
        return result;
    }
}
