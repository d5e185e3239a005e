/*
 * Converts the pass service's JSON response object to and from a PassApiResponse with Moshi. The
 * constructor builds a fixed table of fourteen property names and fetches one Moshi adapter per
 * value type, and fromJson and toJson both use them. fromJson reads properties in any order into
 * locals and remembers which ones were present. Only after the closing brace does it build the
 * object and call setters for the present ones. toJson writes all fourteen names in table order,
 * each through the adapter for its type.
 */
package com.renvivex.sports.mudbrick.pass.service.response;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.util.Collections;

public final class PassApiResponseJsonAdapter extends com.squareup.moshi.JsonAdapter<com.renvivex.sports.mudbrick.pass.service.response.PassApiResponse> {
    /**
     * Name table for selectName. A name's position in it is the case number fromJson switches on,
     * so "status" is position 12 and lands in case 12. Adding, removing or reordering names means
     * renumbering those cases to match.
     */
    private final com.squareup.moshi.JsonReader.Options options;
    /**
     * One String adapter serves all ten String-typed properties. The name passed when fetching it
     * is only the first property that uses it.
     */
    private final com.squareup.moshi.JsonAdapter<java.lang.String> nullableStringAdapter;
    /**
     * Shared by the two Long-typed properties, expires and generated.
     */
    private final com.squareup.moshi.JsonAdapter<java.lang.Long> nullableLongAdapter;
    private final com.squareup.moshi.JsonAdapter<com.renvivex.sports.mudbrick.pass.service.response.PassApiResponse.Info> nullableInfoAdapter;
    private final com.squareup.moshi.JsonAdapter<java.lang.Integer> nullableIntAdapter;
    
    public PassApiResponseJsonAdapter(@org.jetbrains.annotations.NotNull()
    com.squareup.moshi.Moshi moshi) {
        super();
        options = JsonReader.Options.of("code", "details", "expires", "generated", "id", "info", "message", "mvpd",
                "mvpdId", "requestor", "resource", "serializedToken", "status", "userId");
        nullableStringAdapter = moshi.adapter(String.class, Collections.emptySet(), "code");
        nullableLongAdapter = moshi.adapter(Long.class, Collections.emptySet(), "expires");
        nullableInfoAdapter = moshi.adapter(PassApiResponse.Info.class, Collections.emptySet(), "info");
        nullableIntAdapter = moshi.adapter(Integer.class, Collections.emptySet(), "status");
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.Nullable()
    public com.renvivex.sports.mudbrick.pass.service.response.PassApiResponse fromJson(@org.jetbrains.annotations.NotNull()
    com.squareup.moshi.JsonReader reader) throws java.io.IOException {
        // The reader must be at a JSON object here. A bare null or an array makes beginObject
        // throw rather than return null, so callers that need null support must wrap this adapter
        // with nullSafe().
        reader.beginObject();
        String code = null;
        String details = null;
        Long expires = null;
        Long generated = null;
        String id = null;
        PassApiResponse.Info info = null;
        String message = null;
        String mvpd = null;
        String mvpdId = null;
        String requestor = null;
        String resource = null;
        String serializedToken = null;
        Integer status = null;
        String userId = null;
        // Each flag records whether its property was present, so absent properties keep their defaults
        boolean codeSet = false;
        boolean detailsSet = false;
        boolean expiresSet = false;
        boolean generatedSet = false;
        boolean idSet = false;
        boolean infoSet = false;
        boolean messageSet = false;
        boolean mvpdSet = false;
        boolean mvpdIdSet = false;
        boolean requestorSet = false;
        boolean resourceSet = false;
        boolean serializedTokenSet = false;
        boolean statusSet = false;
        boolean userIdSet = false;
        // Loops until the object has no more properties. A property that appears twice is read
        // twice and the later value wins, while its flag simply stays true.
        while (reader.hasNext()) {
            switch (reader.selectName(options)) {
                // -1 means the name is not in the table. selectName leaves such a name unconsumed,
                // so the name and its whole value, nested or not, are skipped to keep the reader
                // aligned for the next property.
                case -1:
                    reader.skipName();
                    reader.skipValue();
                    break;
                case 0:
                    // The flag is set whatever the adapter returns, so an explicit JSON null still
                    // counts as present and later reaches setCode as null.
                    code = nullableStringAdapter.fromJson(reader);
                    codeSet = true;
                    continue;
                case 1:
                    details = nullableStringAdapter.fromJson(reader);
                    detailsSet = true;
                    continue;
                case 2:
                    expires = nullableLongAdapter.fromJson(reader);
                    expiresSet = true;
                    continue;
                case 3:
                    generated = nullableLongAdapter.fromJson(reader);
                    generatedSet = true;
                    continue;
                case 4:
                    id = nullableStringAdapter.fromJson(reader);
                    idSet = true;
                    continue;
                case 5:
                    info = nullableInfoAdapter.fromJson(reader);
                    infoSet = true;
                    continue;
                case 6:
                    message = nullableStringAdapter.fromJson(reader);
                    messageSet = true;
                    continue;
                case 7:
                    mvpd = nullableStringAdapter.fromJson(reader);
                    mvpdSet = true;
                    continue;
                case 8:
                    mvpdId = nullableStringAdapter.fromJson(reader);
                    mvpdIdSet = true;
                    continue;
                case 9:
                    requestor = nullableStringAdapter.fromJson(reader);
                    requestorSet = true;
                    continue;
                case 10:
                    resource = nullableStringAdapter.fromJson(reader);
                    resourceSet = true;
                    continue;
                case 11:
                    serializedToken = nullableStringAdapter.fromJson(reader);
                    serializedTokenSet = true;
                    continue;
                case 12:
                    status = nullableIntAdapter.fromJson(reader);
                    statusSet = true;
                    continue;
                case 13:
                    userId = nullableStringAdapter.fromJson(reader);
                    userIdSet = true;
                    continue;
                default:
                    break;
            }
        }
        reader.endObject();
        // The object is built only after the whole JSON object has been read. An exception from
        // any adapter above therefore propagates before a PassApiResponse exists.
        PassApiResponse response = new PassApiResponse();
        // Setters run only for properties seen in the input, so absent ones keep whatever the
        // no-argument constructor left. For example, {"status":200} calls only setStatus.
        if (codeSet) {
            response.setCode(code);
        }
        if (detailsSet) {
            response.setDetails(details);
        }
        if (expiresSet) {
            response.setExpires(expires);
        }
        if (generatedSet) {
            response.setGenerated(generated);
        }
        if (idSet) {
            response.setId(id);
        }
        if (infoSet) {
            response.setInfo(info);
        }
        if (messageSet) {
            response.setMessage(message);
        }
        if (mvpdSet) {
            response.setMvpd(mvpd);
        }
        if (mvpdIdSet) {
            response.setMvpdId(mvpdId);
        }
        if (requestorSet) {
            response.setRequestor(requestor);
        }
        if (resourceSet) {
            response.setResource(resource);
        }
        if (serializedTokenSet) {
            response.setSerializedToken(serializedToken);
        }
        if (statusSet) {
            response.setStatus(status);
        }
        if (userIdSet) {
            response.setUserId(userId);
        }
        return response;
    }
    
    @java.lang.Override()
    public void toJson(@org.jetbrains.annotations.NotNull()
    com.squareup.moshi.JsonWriter writer, @org.jetbrains.annotations.Nullable()
    com.renvivex.sports.mudbrick.pass.service.response.PassApiResponse value_) throws java.io.IOException {
        // Null is rejected rather than written. The message points at nullSafe(), which wraps this
        // adapter so that a null value is written as JSON null instead.
        if (value_ == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        // Every property is written in table order, including null ones. Whether a null name-value
        // pair actually appears in the output is decided by the writer's serializeNulls setting.
        writer.beginObject();
        writer.name("code");
        nullableStringAdapter.toJson(writer, value_.getCode());
        writer.name("details");
        nullableStringAdapter.toJson(writer, value_.getDetails());
        writer.name("expires");
        nullableLongAdapter.toJson(writer, value_.getExpires());
        writer.name("generated");
        nullableLongAdapter.toJson(writer, value_.getGenerated());
        writer.name("id");
        nullableStringAdapter.toJson(writer, value_.getId());
        writer.name("info");
        // The nested info object goes to whatever adapter Moshi supplied for PassApiResponse.Info
        // in the constructor.
        nullableInfoAdapter.toJson(writer, value_.getInfo());
        writer.name("message");
        nullableStringAdapter.toJson(writer, value_.getMessage());
        writer.name("mvpd");
        nullableStringAdapter.toJson(writer, value_.getMvpd());
        writer.name("mvpdId");
        nullableStringAdapter.toJson(writer, value_.getMvpdId());
        writer.name("requestor");
        nullableStringAdapter.toJson(writer, value_.getRequestor());
        writer.name("resource");
        nullableStringAdapter.toJson(writer, value_.getResource());
        writer.name("serializedToken");
        nullableStringAdapter.toJson(writer, value_.getSerializedToken());
        writer.name("status");
        nullableIntAdapter.toJson(writer, value_.getStatus());
        writer.name("userId");
        nullableStringAdapter.toJson(writer, value_.getUserId());
        writer.endObject();
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public java.lang.String toString() {
        // Capacity 37 is the exact output length: 21 characters for "GeneratedJsonAdapter(", 15
        // for "PassApiResponse" and 1 for the closing parenthesis.
        return new StringBuilder(37).append("GeneratedJsonAdapter(").append("PassApiResponse").append(')')
                .toString();
    }
}
