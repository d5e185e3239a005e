package com.galsavio.android.uvp.player.exception;

/**
 * Unsupported operation exception class
 */

public final class UnSupportedException extends Exception {


    /**
     * Constructs an UnSupportedException object using an error message and its underlying exception object
     *
     * @param errorMessage  a message describing this error
     * @param exception     an underlying exception object
     */

    public UnSupportedException (String errorMessage, Exception exception) {

        // This extends Exception directly, not UVPException, so handlers that catch UVPException
        // never catch it.
        super (errorMessage, exception);

    }


}
