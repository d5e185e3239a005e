/*
 * Converts a user response JSON object to and from a UserResponse bean through Moshi. The
 * constructor gets one adapter per property type from the Moshi instance, and both directions
 * reuse them: the String adapter serves email, packageStatusTracking and userPackage, and the
 * Boolean adapter serves subscriber and success. fromJson matches each key against a fixed option
 * list and hands its value to the matching adapter. It records which keys appeared, so only those
 * reach setters on a fresh UserResponse. toJson writes all seven properties from the getters in a
 * fixed order.
 */
package com.renvivex.sports.accessclient.service.response;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

public final class UserResponseJsonAdapter extends JsonAdapter<UserResponse> {
    /**
     * Key names in the order whose index selectName returns; the case labels in fromJson depend on
     * this order, so adding or reordering a name means renumbering the cases.
     */
    private final JsonReader.Options options;
    private final JsonAdapter<String> nullableStringAdapter;
    private final JsonAdapter<Boolean> nullableBooleanAdapter;
    private final JsonAdapter<Long> nullableLongAdapter;
    private final JsonAdapter<UserResponse.UserStatus> nullableUserStatusAdapter;

    public UserResponseJsonAdapter(Moshi moshi) {
        JsonReader.Options options = JsonReader.Options.of("email", "packageStatusTracking", "subscriber", "success", "userId", "userPackage", "userStatus");
        this.options = options;
        // An empty qualifier set asks Moshi for the plain adapter of the type, with no
        // annotation-specific variant.
        JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "email");
        this.nullableStringAdapter = stringAdapter;
        JsonAdapter<Boolean> booleanAdapter = moshi.adapter(Boolean.class, SetsKt.emptySet(), "subscriber");
        this.nullableBooleanAdapter = booleanAdapter;
        JsonAdapter<Long> longAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "userId");
        this.nullableLongAdapter = longAdapter;
        JsonAdapter<UserResponse.UserStatus> userStatusAdapter = moshi.adapter(UserResponse.UserStatus.class, SetsKt.emptySet(), "userStatus");
        this.nullableUserStatusAdapter = userStatusAdapter;
    }

    @Override // com.squareup.moshi.JsonAdapter
    public UserResponse fromJson(JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();
        String email = null;
        String packageStatusTracking = null;
        Boolean subscriber = null;
        Boolean success = null;
        Long userId = null;
        String userPackage = null;
        UserResponse.UserStatus userStatus = null;
        // Each flag separates a key that was present, even with a JSON null value, from a key that
        // was absent; the values alone can't, since both cases leave the local null.
        boolean packageStatusTrackingSet = false;
        boolean emailSet = false;
        boolean subscriberSet = false;
        boolean successSet = false;
        boolean userIdSet = false;
        boolean userPackageSet = false;
        boolean userStatusSet = false;
        while (jsonReader.hasNext()) {
            // A repeated key is read again and the later value wins; -1 means the name is not in
            // options.
            switch (jsonReader.selectName(this.options)) {
                case -1:
                    // Both the name and the value of an unknown key are consumed so the reader
                    // sits at the next key, e.g. {"extra":[1,2]} is skipped whole.
                    jsonReader.skipName();
                    jsonReader.skipValue();
                    break;
                case 0:
                    email = this.nullableStringAdapter.fromJson(jsonReader);
                    emailSet = true;
                    break;
                case 1:
                    packageStatusTracking = this.nullableStringAdapter.fromJson(jsonReader);
                    packageStatusTrackingSet = true;
                    break;
                case 2:
                    subscriber = this.nullableBooleanAdapter.fromJson(jsonReader);
                    subscriberSet = true;
                    break;
                case 3:
                    success = this.nullableBooleanAdapter.fromJson(jsonReader);
                    successSet = true;
                    break;
                case 4:
                    userId = this.nullableLongAdapter.fromJson(jsonReader);
                    userIdSet = true;
                    break;
                case 5:
                    userPackage = this.nullableStringAdapter.fromJson(jsonReader);
                    userPackageSet = true;
                    break;
                case 6:
                    userStatus = this.nullableUserStatusAdapter.fromJson(jsonReader);
                    userStatusSet = true;
                    break;
            }
        }
        jsonReader.endObject();
        // Absent keys keep whatever the no-argument constructor set, while a key given as null
        // overwrites it: {"email":null} calls setEmail(null), but {} never calls setEmail.
        UserResponse userResponse = new UserResponse();
        if (emailSet) {
            userResponse.setEmail(email);
        }
        if (packageStatusTrackingSet) {
            userResponse.setPackageStatusTracking(packageStatusTracking);
        }
        if (subscriberSet) {
            userResponse.setSubscriber(subscriber);
        }
        if (successSet) {
            userResponse.setSuccess(success);
        }
        if (userIdSet) {
            userResponse.setUserId(userId);
        }
        if (userPackageSet) {
            userResponse.setUserPackage(userPackage);
        }
        if (userStatusSet) {
            userResponse.setUserStatus(userStatus);
        }
        return userResponse;
    }

    @Override // com.squareup.moshi.JsonAdapter
    public void toJson(JsonWriter jsonWriter, UserResponse userResponse) throws IOException {
        // A null bean is rejected rather than written as JSON null; callers that need that must
        // wrap this adapter with nullSafe().
        if (userResponse != null) {
            jsonWriter.beginObject();
            jsonWriter.name("email");
            this.nullableStringAdapter.toJson(jsonWriter, userResponse.getEmail());
            jsonWriter.name("packageStatusTracking");
            this.nullableStringAdapter.toJson(jsonWriter, userResponse.getPackageStatusTracking());
            jsonWriter.name("subscriber");
            this.nullableBooleanAdapter.toJson(jsonWriter, userResponse.getSubscriber());
            jsonWriter.name("success");
            this.nullableBooleanAdapter.toJson(jsonWriter, userResponse.getSuccess());
            jsonWriter.name("userId");
            this.nullableLongAdapter.toJson(jsonWriter, userResponse.getUserId());
            jsonWriter.name("userPackage");
            this.nullableStringAdapter.toJson(jsonWriter, userResponse.getUserPackage());
            jsonWriter.name("userStatus");
            this.nullableUserStatusAdapter.toJson(jsonWriter, userResponse.getUserStatus());
            jsonWriter.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // Capacity 34 is the exact length of the result: 20 for the prefix, 2 for the parentheses
        // and 12 for the type name.
        StringBuilder sb = new StringBuilder(34);
        sb.append("GeneratedJsonAdapter");
        sb.append('(');
        sb.append("UserResponse");
        sb.append(')');
        String result = sb.toString();
        return result;
    }
}
