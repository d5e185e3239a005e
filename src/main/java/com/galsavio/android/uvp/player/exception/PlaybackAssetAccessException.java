/*
 * Defines a final UVPException subtype that adds an optional string error code to the message and
 * cause.
 */
package com.galsavio.android.uvp.player.exception;

import com.galsavio.android.uvp.player.exception.dao.UVPException;

public final class PlaybackAssetAccessException extends UVPException {

    /**
     * Null when built with the two-argument constructor; getErrorCode returns it unchanged.
     */
    private final String errorCode;

    public PlaybackAssetAccessException (String errorMessage, Exception exception) {
        super (errorMessage, exception);
        this.errorCode = null;
    }

    public PlaybackAssetAccessException(String message, Exception exception, String errorCode) {
        super (message , exception);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
