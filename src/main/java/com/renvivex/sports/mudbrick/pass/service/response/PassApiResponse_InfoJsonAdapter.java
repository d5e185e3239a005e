/*
 * Converts the nested info object of the pass response, twelve app and device string properties,
 * to and from PassApiResponse.Info with Moshi. The constructor builds the name table and a single
 * String adapter, which fromJson and toJson both use because every property is a string. fromJson
 * collects values in any input order and tracks which names appeared. It builds the Info only
 * after the object closes and calls setters just for those names. toJson writes all twelve names
 * in table order.
 */
package com.renvivex.sports.mudbrick.pass.service.response;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.util.Collections;

public final class PassApiResponse_InfoJsonAdapter extends com.squareup.moshi.JsonAdapter<com.renvivex.sports.mudbrick.pass.service.response.PassApiResponse.Info> {
    /**
     * A name's position in this table is its fromJson case number: "appId" is 0 and "userAgent" is
     * 11. Any change to the list must be matched in the switch.
     */
    private final com.squareup.moshi.JsonReader.Options options;
    /**
     * The only value adapter here. The name given when fetching it labels the first property,
     * appId, yet it serves all twelve.
     */
    private final com.squareup.moshi.JsonAdapter<java.lang.String> nullableStringAdapter;
    
    public PassApiResponse_InfoJsonAdapter(@org.jetbrains.annotations.NotNull()
    com.squareup.moshi.Moshi moshi) {
        super();
        options = JsonReader.Options.of("appId", "appVersion", "authorizationType", "connectionInfo", "deviceId",
                "deviceInfo", "deviceType", "deviceUser", "normalizedDeviceType", "originalUserAgent",
                "registrationURL", "userAgent");
        nullableStringAdapter = moshi.adapter(String.class, Collections.emptySet(), "appId");
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.Nullable()
    public com.renvivex.sports.mudbrick.pass.service.response.PassApiResponse.Info fromJson(@org.jetbrains.annotations.NotNull()
    com.squareup.moshi.JsonReader reader) throws java.io.IOException {
        // The reader must be at a JSON object. Null or any other token makes beginObject throw, so
        // callers that need null support wrap this adapter with nullSafe().
        reader.beginObject();
        String appId = null;
        String appVersion = null;
        String authorizationType = null;
        String connectionInfo = null;
        String deviceId = null;
        String deviceInfo = null;
        String deviceType = null;
        String deviceUser = null;
        String normalizedDeviceType = null;
        String originalUserAgent = null;
        String registrationURL = null;
        String userAgent = null;
        // Each flag records whether its property was present, so absent properties keep their defaults
        boolean appIdSet = false;
        boolean appVersionSet = false;
        boolean authorizationTypeSet = false;
        boolean connectionInfoSet = false;
        boolean deviceIdSet = false;
        boolean deviceInfoSet = false;
        boolean deviceTypeSet = false;
        boolean deviceUserSet = false;
        boolean normalizedDeviceTypeSet = false;
        boolean originalUserAgentSet = false;
        boolean registrationURLSet = false;
        boolean userAgentSet = false;
        // Properties may arrive in any order. A repeated name is read again and its later value
        // replaces the earlier one.
        while (reader.hasNext()) {
            switch (reader.selectName(options)) {
                // Unknown names return -1 without being consumed, so the name and then its value,
                // including any nested structure, are skipped before the next lookup.
                case -1:
                    reader.skipName();
                    reader.skipValue();
                    break;
                case 0:
                    // The flag is marked after the read, so a JSON null here still counts as
                    // present and setAppId is later called with null.
                    appId = nullableStringAdapter.fromJson(reader);
                    appIdSet = true;
                    continue;
                case 1:
                    appVersion = nullableStringAdapter.fromJson(reader);
                    appVersionSet = true;
                    continue;
                case 2:
                    authorizationType = nullableStringAdapter.fromJson(reader);
                    authorizationTypeSet = true;
                    continue;
                case 3:
                    connectionInfo = nullableStringAdapter.fromJson(reader);
                    connectionInfoSet = true;
                    continue;
                case 4:
                    deviceId = nullableStringAdapter.fromJson(reader);
                    deviceIdSet = true;
                    continue;
                case 5:
                    deviceInfo = nullableStringAdapter.fromJson(reader);
                    deviceInfoSet = true;
                    continue;
                case 6:
                    deviceType = nullableStringAdapter.fromJson(reader);
                    deviceTypeSet = true;
                    continue;
                case 7:
                    deviceUser = nullableStringAdapter.fromJson(reader);
                    deviceUserSet = true;
                    continue;
                case 8:
                    normalizedDeviceType = nullableStringAdapter.fromJson(reader);
                    normalizedDeviceTypeSet = true;
                    continue;
                case 9:
                    originalUserAgent = nullableStringAdapter.fromJson(reader);
                    originalUserAgentSet = true;
                    continue;
                case 10:
                    registrationURL = nullableStringAdapter.fromJson(reader);
                    registrationURLSet = true;
                    continue;
                case 11:
                    userAgent = nullableStringAdapter.fromJson(reader);
                    userAgentSet = true;
                    continue;
                default:
                    break;
            }
        }
        reader.endObject();
        // The Info is created only once the whole object has been read. An exception from the
        // reader or an adapter above leaves nothing half-filled behind.
        PassApiResponse.Info info = new PassApiResponse.Info();
        // Only names seen in the input reach a setter. For example, {"deviceId":"x"} calls only
        // setDeviceId, and the other eleven fields keep their constructed values.
        if (appIdSet) {
            info.setAppId(appId);
        }
        if (appVersionSet) {
            info.setAppVersion(appVersion);
        }
        if (authorizationTypeSet) {
            info.setAuthorizationType(authorizationType);
        }
        if (connectionInfoSet) {
            info.setConnectionInfo(connectionInfo);
        }
        if (deviceIdSet) {
            info.setDeviceId(deviceId);
        }
        if (deviceInfoSet) {
            info.setDeviceInfo(deviceInfo);
        }
        if (deviceTypeSet) {
            info.setDeviceType(deviceType);
        }
        if (deviceUserSet) {
            info.setDeviceUser(deviceUser);
        }
        if (normalizedDeviceTypeSet) {
            info.setNormalizedDeviceType(normalizedDeviceType);
        }
        if (originalUserAgentSet) {
            info.setOriginalUserAgent(originalUserAgent);
        }
        if (registrationURLSet) {
            info.setRegistrationURL(registrationURL);
        }
        if (userAgentSet) {
            info.setUserAgent(userAgent);
        }
        return info;
    }
    
    @java.lang.Override()
    public void toJson(@org.jetbrains.annotations.NotNull()
    com.squareup.moshi.JsonWriter writer, @org.jetbrains.annotations.Nullable()
    com.renvivex.sports.mudbrick.pass.service.response.PassApiResponse.Info value_) throws java.io.IOException {
        // Null is refused here. nullSafe() gives an adapter that writes JSON null instead of
        // calling this method.
        if (value_ == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        // All twelve names are written every time, in table order. Null values are passed to the
        // writer, whose serializeNulls setting decides whether they appear.
        writer.beginObject();
        writer.name("appId");
        nullableStringAdapter.toJson(writer, value_.getAppId());
        writer.name("appVersion");
        nullableStringAdapter.toJson(writer, value_.getAppVersion());
        writer.name("authorizationType");
        nullableStringAdapter.toJson(writer, value_.getAuthorizationType());
        writer.name("connectionInfo");
        nullableStringAdapter.toJson(writer, value_.getConnectionInfo());
        writer.name("deviceId");
        nullableStringAdapter.toJson(writer, value_.getDeviceId());
        writer.name("deviceInfo");
        nullableStringAdapter.toJson(writer, value_.getDeviceInfo());
        writer.name("deviceType");
        nullableStringAdapter.toJson(writer, value_.getDeviceType());
        writer.name("deviceUser");
        nullableStringAdapter.toJson(writer, value_.getDeviceUser());
        writer.name("normalizedDeviceType");
        nullableStringAdapter.toJson(writer, value_.getNormalizedDeviceType());
        writer.name("originalUserAgent");
        nullableStringAdapter.toJson(writer, value_.getOriginalUserAgent());
        writer.name("registrationURL");
        nullableStringAdapter.toJson(writer, value_.getRegistrationURL());
        writer.name("userAgent");
        nullableStringAdapter.toJson(writer, value_.getUserAgent());
        writer.endObject();
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public java.lang.String toString() {
        // Capacity 42 matches the result exactly: 21 characters for "GeneratedJsonAdapter(", 20
        // for "PassApiResponse.Info" and 1 for the closing parenthesis.
        return new StringBuilder(42).append("GeneratedJsonAdapter(").append("PassApiResponse.Info").append(')')
                .toString();
    }
}
