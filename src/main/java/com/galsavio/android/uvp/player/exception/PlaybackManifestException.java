package com.galsavio.android.uvp.player.exception;

import com.galsavio.android.uvp.player.exception.dao.UVPException;

/**
 * Playback manifest exception class
 */

public class PlaybackManifestException extends UVPException {


    /**
     * Constructs a PlaybackManifestException object using an error message and its underlying exception object
     *
     * @param errorMessage  a message describing this error
     * @param exception     an underlying exception object
     */

    public PlaybackManifestException(String errorMessage, Exception exception) {

        // Message and cause are forwarded unchanged to UVPException. This subclass adds no fields.
        super (errorMessage, exception);

    }


}
