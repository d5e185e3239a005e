package com.galsavio.android.uvp.player.exception;

import com.galsavio.android.uvp.player.exception.dao.UVPException;

/**
 * Offline exception class
 */

public class OfflineException extends UVPException {


    /**
     * Constructs an OfflineException object using an error message and its underlying exception object
     *
     * @param errorMessage  a message describing this error
     * @param exception     an underlying exception object
     */

    public OfflineException(String errorMessage, Exception exception) {

        // Forwards message and cause unchanged to UVPException. OfflineException keeps no extra
        // data.
        super (errorMessage, exception);

    }


}
