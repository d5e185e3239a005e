/*
 * Defines a final UVPException subtype whose one constructor passes message and cause unchanged to
 * the superclass.
 */
package com.galsavio.android.uvp.player.exception;

import com.galsavio.android.uvp.player.exception.dao.UVPException;

/**
 * DRM playback exception class
 */

public final class PlaybackDRMException extends UVPException {

    public PlaybackDRMException (String errorMessage, Exception exception) {
       super (errorMessage, exception);
    }
}
