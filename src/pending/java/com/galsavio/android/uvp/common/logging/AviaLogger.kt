/*
 * Provides leveled Android-style logging, where each v, d, i, w and e overload passes a priority
 * constant from android.util.Log to a private log that builds the message, then calls the abstract
 * log a subclass implements. A tag set with tag() is stored per thread and consumed by the next
 * log call on that thread, so chain it right before logging, as in tag("X").d("msg").
 */
package com.galsavio.android.uvp.common.logging

import android.util.Log

abstract class AviaLogger
{
    // Thread-local, so a tag set on one thread never labels another thread's entry.
    private val explicitTag = ThreadLocal<String>()

    // Returns the explicit tag set for this thread, if any, and clears it so it applies to one log call only.
    internal open fun getTag() : String?
    {
        val tagValue = explicitTag.get()
        if (tagValue != null)
        {
            explicitTag.remove()
        }

        return tagValue
    }

    // Returns this for chaining. The tag stays until a log call on this thread reads it.
    open fun tag(tag:String) : AviaLogger
    {
        explicitTag.set(tag)

        return this
    }

    open fun v(msg: String)
    {
        log(Log.VERBOSE, msg, null)
    }

    open fun v(msg: String, tr: Throwable)
    {
        log(Log.VERBOSE, msg, tr)
    }

    open fun v(tr: Throwable)
    {
        log(Log.VERBOSE, null, tr)
    }

    open fun d(msg: String)
    {
        log(Log.DEBUG, msg, null)
    }

    open fun d(msg: String, tr: Throwable)
    {
        log(Log.DEBUG, msg, tr)
    }

    open fun d(tr: Throwable)
    {
        log(Log.DEBUG, null, tr)
    }

    open fun i(msg: String)
    {
        log(Log.INFO, msg, null)
    }

    open fun i(msg: String, tr: Throwable)
    {
        log(Log.INFO, msg, tr)
    }

    open fun i(tr: Throwable)
    {
        log(Log.INFO, null, tr)
    }

    open fun w(msg: String)
    {
        log(Log.WARN, msg, null)
    }

    open fun w(msg: String, tr: Throwable)
    {
        log(Log.WARN, msg, tr)
    }

    open fun w(tr: Throwable)
    {
        log(Log.WARN, null, tr)
    }

    open fun e(msg: String)
    {
        log(Log.ERROR, msg, null)
    }

    open fun e(msg: String, tr: Throwable)
    {
        log(Log.ERROR, msg, tr)
    }

    open fun e(tr: Throwable)
    {
        log(Log.ERROR, null, tr)
    }

    private fun log(priority: Int, msg: String?, tr: Throwable?)
    {
        // Read before the swallow check, so a skipped entry still clears the tag.
        val tagValue = getTag()

        val finalMessage : String?

        if (msg.isNullOrEmpty())
        {
            if (tr == null)
            {
                return // Swallow message if it's null && no throwable.
            }

            finalMessage = Log.getStackTraceString(tr)
        }
        else
        {
            finalMessage = msg + if (tr != null) "\n" + Log.getStackTraceString(tr) else ""
        }

        log(priority, tagValue, finalMessage, tr)
    }

    // Implemented by subclasses to deliver the final log entry.
    abstract fun log(priority: Int, tag: String?, message: String?, tr: Throwable?)
}
