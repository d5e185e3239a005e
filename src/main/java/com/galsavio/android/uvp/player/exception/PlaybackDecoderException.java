/*
 * A final UVPException subtype adding no state; its constructor hands the message and cause to
 * UVPException.
 */
package com.galsavio.android.uvp.player.exception;

import com.galsavio.android.uvp.player.exception.dao.UVPException;

/**
 * Decoder exception class
 */

public final class PlaybackDecoderException extends UVPException {

    public PlaybackDecoderException (String errorMessage, Exception exception) {
       super (errorMessage, exception);
    }
}
