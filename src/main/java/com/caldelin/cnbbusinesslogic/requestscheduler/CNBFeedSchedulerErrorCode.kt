/*
 * Result codes recorded for a request once its JSON response has been handled.
 */
package com.caldelin.cnbbusinesslogic.requestscheduler

public enum class CNBFeedSchedulerErrorCode {
    success,
    response_json_error,
    response_format_error,
    parsing_error,
    empty_contents,
    unknown_error
}
