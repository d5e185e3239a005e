package com.galsavio.android.uvp.player.exception;

import com.galsavio.android.uvp.player.exception.dao.UVPException;

/**
 * Network connectivity exception class
 */

public class NetworkConnectivityException extends UVPException {


    /**
     * Constructs a NetworkConnectivityException object using an error message and its underlying exception object
     *
     * @param errorMessage  a message describing this error
     * @param exception     an underlying exception object
     */

    public NetworkConnectivityException(String errorMessage, Exception exception) {

        // Message and underlying exception are forwarded as given to UVPException. This subclass
        // stores nothing else.
        super (errorMessage, exception);

    }


}
