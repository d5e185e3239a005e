/*
 * Declares a final UVPException subtype; its single constructor forwards message and underlying
 * exception to the superclass.
 */
package com.galsavio.android.uvp.player.exception;

import com.galsavio.android.uvp.player.exception.dao.UVPException;

/**
 * Timeout exception class
 */

public final class PlaybackTimeoutException extends UVPException {

    public PlaybackTimeoutException (String errorMessage, Exception exception) {
       super (errorMessage, exception);
    }
}
