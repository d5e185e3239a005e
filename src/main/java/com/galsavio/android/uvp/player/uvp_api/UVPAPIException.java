package com.galsavio.android.uvp.player.uvp_api;

import com.galsavio.android.uvp.player.core.util.Util;

/**
 * <p>Exception classes used for Error Events within the UVPAPI</p>
 */

/**
 * The Class UVPAPIException.
 */
public final class UVPAPIException extends Exception
{

    /** Error code */
    private final int        errorCode;

    /** Detailed message */
    private String           detailedMessage;

    /**
     * Instantiates a new UVPAPI exception.
     *
     * @param e the cause
     */
    public UVPAPIException(Exception e)
    {
        // -1 marks that no error code was supplied; the cause-only and message/detail constructors
        // both use it.
        super(e);
        errorCode = -1;
    }

    /**
     * Instantiates a new UVPAPI exception.
     *
     * @param e the exception
     * @param errorCode the error code
     */
    public UVPAPIException(Exception e, int errorCode)
    {
        super(e);
        this.errorCode = errorCode;
    }

    /**
     * Instantiates a new UVPAPI exception.
     *
     * @param message the message
     * @param errorCode the error code
     */
    public UVPAPIException(String message, int errorCode)
    {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * Instantiates a new UVPAPI exception.
     *
     * @param message the message
     * @param detailedMessage the detailed message
     */
    public UVPAPIException(String message, String detailedMessage)
    {
        // This is the only constructor that sets detailedMessage, so instances built any other way
        // report null for it.
        super(message);
        this.detailedMessage = detailedMessage;
        this.errorCode = -1;
    }

    /**
     * Gets the detailed message
     *
     * @return the detailed message
     */
    public String getDetailedMessage()
    {
        return detailedMessage;
    }

    /**
     * Gets the error code
     *
     * @return the error code
     */
    public int getErrorCode()
    {
        return errorCode;
    }

    /**
     * Combines message, detailed message and code in one line; the detailed message can be null
     * and the code -1 when they were not supplied.
     */
    @Override
    public String toString()
    {
        return (Util.concatenate(
                        "Message: ", getMessage(),
                        ", Detailed Message: ", getDetailedMessage(),
                        ", Code: ", getErrorCode()));
    }
}
