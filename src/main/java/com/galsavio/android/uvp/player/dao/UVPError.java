package com.galsavio.android.uvp.player.dao;

import com.galsavio.android.uvp.player.core.util.Util;

import java.io.Serializable;

/**
 * Data Access Object (DAO) to encapsulate error data information when a <i>UVP</i> error occurs.
 */
public final class UVPError implements Serializable {
    /**
     * Error code indicating the occurrence of a critical error.
     */
    public static final int ERROR_CLASS_CRITICAL = 100;
    /**
     * Error code indicating the occurrence of a non-critical error.
     */
    public static final int ERROR_CLASS_NON_CRITICAL = 101;

    /**
     * All fields except criticalErrorCount are final and fixed at construction.
     */
    private final int errorClass;
    private final int errorCode;
    private final String message;
    private final String detailedMessage;
    private final Exception exception;
    /**
     * Starts at 0 and changes only through setCriticalErrorCount.
     */
    private long criticalErrorCount;

    /**
     * Creates and returns a new instance of a <code>UVP</code> error.
     *
     * @param errorClass      Critical or Non-Critical Error
     * @param message         Error message
     * @param detailedMessage Detailed error message
     * @param exception       Internal class exception
     */
    public UVPError(final int errorClass, final String message, final String detailedMessage, final Exception exception, final int applicationErrorCode) {
        this.errorClass = errorClass;
        this.message = message;
        this.detailedMessage = detailedMessage;
        this.exception = exception;
        // Computed once from the class, message, exception and application code. It does not
        // follow later changes, because none of those inputs can change afterwards.
        errorCode = Util.getErrorCode(errorClass, message, exception, applicationErrorCode);
    }

    public long getCriticalErrorCount() {
        return criticalErrorCount;
    }

    /**
     * Returns a detailed message (if available) associated with an error instance.
     *
     * @return Detailed message associated with an error
     */
    public String getDetailedMessage() {
        return detailedMessage;
    }

    /**
     * Returns the error class:
     * <ul>
     *     <li>100 -- Critical Error</li>
     *     <li>101 -- Non-Critical Error</li>
     * </ul>
     *
     * @return The <code>UVP</code> error class
     */
    public int getErrorClass() {
        return errorClass;
    }

    /**
     * Returns the error code associated with an error.
     *
     * @return The error code associated with an error
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns the associated <code>Exception</code> (if present).
     *
     * @return The underlying <code>Exception</code> instance, if one occurred related to the error
     */
    public Exception getException() {
        return exception;
    }

    /**
     * Returns the error message.
     *
     * @return The error message associated with an error or Exception, if one exists
     */
    public String getMessage() {
        return message;
    }

    public void setCriticalErrorCount(long criticalErrorCount) {
        this.criticalErrorCount = criticalErrorCount;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // There is no default branch. An errorClass other than 100 or 101 adds no class text, and
        // the output then begins with ",Message: ".
        switch (errorClass) {
            case ERROR_CLASS_CRITICAL:
                sb.append("Class: CRITICAL");
                break;
            case ERROR_CLASS_NON_CRITICAL:
                sb.append("Class: NON-CRITICAL");
                break;
        }
        // The message and detailed message are joined by "/" even when either is missing.
        sb.append(",Message: ").append(Util.emptyIfNull(message)).append("/").append(Util.emptyIfNull(detailedMessage));
        if (exception != null) {
            sb.append(",Exception Class: ").append(exception.getClass().getName());
        } else {
            sb.append(",Exception Class: Undefined");
        }
        return sb.toString();
    }
}
