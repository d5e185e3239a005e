/*
 * Final UVPException subtype with no extra fields, built only from a message and cause.
 */
package com.galsavio.android.uvp.player.exception;

import com.galsavio.android.uvp.player.exception.dao.UVPException;

/**
 * Player exception class
 */

public final class PlaybackException extends UVPException {

    public PlaybackException (String errorMessage, Exception exception) {
       super (errorMessage, exception);
    }
}
