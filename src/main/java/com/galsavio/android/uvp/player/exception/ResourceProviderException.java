package com.galsavio.android.uvp.player.exception;

import com.galsavio.android.uvp.player.exception.dao.UVPException;

/**
 * Resource provider exception class
 */

public class ResourceProviderException extends UVPException {


    /**
     * Constructs a ResourceProviderException object using an error message and its underlying exception object
     *
     * @param errorMessage  a message describing this error
     * @param exception     an underlying exception object
     */

    public ResourceProviderException(String errorMessage, Exception exception) {

        // Message and cause are handed unchanged to UVPException. ResourceProviderException keeps
        // nothing else.
        super (errorMessage, exception);

    }


}
