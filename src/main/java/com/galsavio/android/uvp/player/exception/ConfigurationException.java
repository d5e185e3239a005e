package com.galsavio.android.uvp.player.exception;

import com.galsavio.android.uvp.player.exception.dao.UVPException;

/**
 * Configuration exception class
 */

public class ConfigurationException extends UVPException {


    /**
     * Constructs a ConfigurationException object using an error message and its underlying exception object
     *
     * @param errorMessage  a message describing this error
     * @param exception     an underlying exception object
     */

    public ConfigurationException(String errorMessage, Exception exception) {

        // Passes message and cause straight to UVPException. No extra fields are kept here.
        super (errorMessage, exception);

    }


}
