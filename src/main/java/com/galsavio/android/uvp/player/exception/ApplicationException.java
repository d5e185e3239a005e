package com.galsavio.android.uvp.player.exception;

import com.galsavio.android.uvp.player.exception.dao.UVPException;

/**
 * Application exception class
 */

public class ApplicationException extends UVPException {


    /**
     * Constructs an ApplicationException object using an error message and its underlying exception object
     *
     * @param errorMessage  a message describing this error
     * @param exception     an underlying exception object
     */

    public ApplicationException (String errorMessage, Exception exception) {

        // Message and cause go unchanged to UVPException. This class adds no state of its own.
        super (errorMessage, exception);

    }


}
