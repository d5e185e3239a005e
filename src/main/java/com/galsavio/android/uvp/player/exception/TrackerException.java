package com.galsavio.android.uvp.player.exception;

import com.galsavio.android.uvp.player.exception.dao.UVPException;

/**
 * Tracker exception class
 */

public class TrackerException extends UVPException {


    /**
     * Constructs a TrackerException object using an error message and its underlying exception object
     *
     * @param errorMessage  a message describing this error
     * @param exception     an underlying exception object
     */

    public TrackerException (String errorMessage, Exception exception) {

        // Forwards message and cause to UVPException as given. TrackerException has no fields.
        super (errorMessage, exception);

    }


}
