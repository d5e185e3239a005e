package com.galsavio.android.uvp.player.exception.dao;

/**
 * Base of the player's typed exceptions: a message, the underlying exception and optional
 * error details.
 */
public class UVPException extends Exception {

    private ExceptionProperties exceptionProperties;

    public UVPException(String errorMessage, Exception exception) {
        super(errorMessage, exception);
    }

    public void setExceptionProperties(ExceptionProperties exceptionProperties) {
        this.exceptionProperties = exceptionProperties;
    }
}
