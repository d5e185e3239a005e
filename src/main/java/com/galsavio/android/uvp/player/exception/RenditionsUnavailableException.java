package com.galsavio.android.uvp.player.exception;

import com.galsavio.android.uvp.player.exception.dao.UVPException;

/**
 * Renditions unavailable exception class
 */

public class RenditionsUnavailableException extends UVPException {


    /**
     * Constructs a RenditionsUnavailableException object using an error message and its underlying exception object
     *
     * @param errorMessage  a message describing this error
     * @param exception     an underlying exception object
     */

    public RenditionsUnavailableException (String errorMessage, Exception exception) {

        // Passes message and underlying exception unchanged to UVPException. No further state is
        // added here.
        super (errorMessage, exception);

    }


}
