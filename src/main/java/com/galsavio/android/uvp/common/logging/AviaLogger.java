package com.galsavio.android.uvp.common.logging;

import android.util.Log;

/**
 * Provides a safe interface for logging,
 * with an optional explicit tag,
 * and including Throwables.
 */
public abstract class AviaLogger {

    /**
     * A tag explicitly set by the method call, if any
     */
    private final ThreadLocal<String> explicitTag = new ThreadLocal<>();

    /**
     * Write the "log.msg" if present, otherwise just write the "stack trace"
     * with the tag returned by the {@link #getTag$common_release()}.
     * This abstraction includes the safe handling of null for either parameter.
     *
     * @param priority to filter the log
     * @param log      to write
     * @param tr       to write
     */
    private void log(int priority, String log, Throwable tr) {
        // The tag is read, and so cleared, before the empty check below. A tag set through tag()
        // is spent by this call even when nothing is written.
        String tag = getTag$common_release();

        // If there is NO log text, check for a throwable
        if ((log == null) || (log.length() == 0)) {
            if (tr == null) {
                // With no text and no throwable there is nothing to write, so the subclass is
                // never called.
                return;
            }
            // With no message, the stack trace becomes the whole message. The throwable is still
            // passed on to the subclass.
            log = Log.getStackTraceString(tr);
        }

        // If there is log text, check if there is an attached throwable
        else {
            if (tr != null) {
                // The message and its trace are separated by a newline. The throwable is also
                // passed on, so an implementation that prints it again shows the trace twice.
                log += '\n' + Log.getStackTraceString(tr);
            }
        }

        // Write the resulting data
        log(priority, tag, log, tr);
    }

    /**
     * Write to the log the specified priority, tag, message and throwable.
     *
     * @param priority to filter the log
     * @param tag      to associate the log data
     * @param msg      to write
     * @param tr       to write
     */
    public abstract void log(int priority, String tag, String msg, Throwable tr);

    // <editor-fold desc="Methods for writing Log.VERBOSE logs">

    /**
     * Send a {@link Log#VERBOSE} log message.
     *
     * @param msg The message you would like logged.
     */
    public void v(String msg) {
        log(Log.VERBOSE, msg, null);
    }

    /**
     * Send a {@link Log#VERBOSE} log message and log the exception.
     *
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public void v(String msg, Throwable tr) {
        log(Log.VERBOSE, msg, tr);
    }

    /**
     * Send a {@link Log#VERBOSE} log message and log the exception.
     *
     * @param tr An exception to log
     */
    public void v(Throwable tr) {
        log(Log.VERBOSE, null, tr);
    }
    // </editor-fold>

    // <editor-fold desc="Methods for writing Log.DEBUG logs">

    /**
     * Send a {@link Log#DEBUG} log message.
     *
     * @param msg The message you would like logged.
     */
    public void d(String msg) {
        log(Log.DEBUG, msg, null);
    }

    /**
     * Send a {@link Log#DEBUG} log message and log the exception.
     *
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public void d(String msg, Throwable tr) {
        log(Log.DEBUG, msg, tr);
    }

    /**
     * Send a {@link Log#DEBUG} log message and log the exception.
     *
     * @param tr An exception to log
     */
    public void d(Throwable tr) {
        log(Log.DEBUG, null, tr);
    }
    // </editor-fold>

    // <editor-fold desc="Methods for writing Log.INFO logs">

    /**
     * Send an {@link Log#INFO} log message.
     *
     * @param msg The message you would like logged.
     */
    public void i(String msg) {
        log(Log.INFO, msg, null);
    }

    /**
     * Send a {@link Log#INFO} log message and log the exception.
     *
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public void i(String msg, Throwable tr) {
        log(Log.INFO, msg, tr);
    }

    /**
     * Send a {@link Log#INFO} log message and log the exception.
     *
     * @param tr An exception to log
     */
    public void i(Throwable tr) {
        log(Log.INFO, null, tr);
    }
    // </editor-fold>

    // <editor-fold desc="Methods for writing Log.WARN logs">

    /**
     * Send a {@link Log#WARN} log message.
     *
     * @param msg The message you would like logged.
     */
    public void w(String msg) {
        log(Log.WARN, msg, null);
    }

    /**
     * Send a {@link Log#WARN} log message and log the exception.
     *
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public void w(String msg, Throwable tr) {
        log(Log.WARN, msg, tr);
    }

    /**
     * Send a {@link Log#WARN} log message and log the exception.
     *
     * @param tr An exception to log
     */
    public void w(Throwable tr) {
        log(Log.WARN, null, tr);
    }
    // </editor-fold>

    // <editor-fold desc="Methods for writing Log.ERROR logs">

    /**
     * Send an {@link Log#ERROR} log message.
     *
     * @param msg The message you would like logged.
     */
    public void e(String msg) {
        log(Log.ERROR, msg, null);
    }

    /**
     * Send a {@link Log#ERROR} log message and log the exception.
     *
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public void e(String msg, Throwable tr) {
        log(Log.ERROR, msg, tr);
    }

    /**
     * Send a {@link Log#ERROR} log message and log the exception.
     *
     * @param tr An exception to log
     */
    public void e(Throwable tr) {
        log(Log.ERROR, null, tr);
    }
    // </editor-fold>

    /**
     * Explicitly set the tag for the next call to log which will reset the field.
     *
     * @return itself to support method chaining
     */
    public AviaLogger tag(String tag) {
        // The tag is thread-local, so only the next log call on this same thread sees it.
        explicitTag.set(tag);
        return this;
    }

    /**
     * Returns the explicitly set tag and clears it.
     *
     * @return the tag if set by the method call, otherwise "null"
     */
    public String getTag$common_release() {
        // grab the tag
        String tag = explicitTag.get();

        // reset the field in case they set it without making a call to
        // any log methods
        if (tag != null) {
            // Removing rather than setting null also releases the entry for threads that are
            // reused.
            explicitTag.remove();
        }

        // return the tag
        return tag;
    }
}
