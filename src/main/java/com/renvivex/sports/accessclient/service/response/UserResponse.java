/*
 * A mutable model of a user reply, marked for Moshi adapter generation, whose field names serve as
 * JSON keys. Every field is a nullable wrapper or object with no initializer, so it reads null
 * until it is set, never false or 0.
 */
package com.renvivex.sports.accessclient.service.response;

import com.squareup.moshi.JsonClass;

@JsonClass(
        generateAdapter = true
)
public final class UserResponse {
    private String email;
    private String packageStatusTracking;
    /**
     * subscriber and success are Boolean objects, so each can be true, false or null.
     */
    private Boolean subscriber;
    private Boolean success;
    /**
     * A boxed Long, so callers must check for null before unboxing it.
     */
    private Long userId;
    private String userPackage;
    private UserStatus userStatus;

    public final String getEmail() {
        return this.email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final String getPackageStatusTracking() {
        return this.packageStatusTracking;
    }

    public final void setPackageStatusTracking(String packageStatusTracking) {
        this.packageStatusTracking = packageStatusTracking;
    }

    public final Boolean getSubscriber() {
        return this.subscriber;
    }

    public final void setSubscriber(Boolean subscriber) {
        this.subscriber = subscriber;
    }

    public final Boolean getSuccess() {
        return this.success;
    }

    public final void setSuccess(Boolean success) {
        this.success = success;
    }

    public final Long getUserId() {
        return this.userId;
    }

    public final void setUserId(Long userId) {
        this.userId = userId;
    }

    public final String getUserPackage() {
        return this.userPackage;
    }

    public final void setUserPackage(String userPackage) {
        this.userPackage = userPackage;
    }

    public final UserStatus getUserStatus() {
        return this.userStatus;
    }

    public final void setUserStatus(UserStatus userStatus) {
        this.userStatus = userStatus;
    }

    /**
     * A nested model for the userStatus value that holds only a nullable description string. It is
     * marked for its own generated adapter.
     */
    @JsonClass(
            generateAdapter = true
    )
    public static final class UserStatus {
        private String description;

        public final String getDescription() {
            return this.description;
        }

        public final void setDescription(String description) {
            this.description = description;
        }
    }
}
