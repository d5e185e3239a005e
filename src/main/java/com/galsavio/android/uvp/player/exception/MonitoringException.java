package com.galsavio.android.uvp.player.exception;

import com.galsavio.android.uvp.player.exception.dao.UVPException;

/**
 * Represents an error condition that needs to be reported to Monitoring
 */

public class MonitoringException extends UVPException {

    /**
     * The constructor
     *
     * @param errorMessage A message describing the error
     * @param exception    An underlying exception object
     */

    public MonitoringException(String errorMessage, Exception exception) {

        // Hands message and cause to UVPException unchanged. There is no additional state.
        super (errorMessage, exception);

    }



}
