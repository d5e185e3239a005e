/*
 * Holds logging helpers in a companion object shared by all callers: printLog writes each message
 * to standard output with a fixed prefix, and enableLogs stores a flag.
 */
package com.caldelin.cnbbusinesslogic.utils

class CNBLog {
    companion object {
        private var CNB_DEBUG = false
        fun printLog(msg: String) {
            println("- CNBBUSINESSLOGIC: $msg")
        }

        fun enableLogs(enableLog: Boolean) {
            CNB_DEBUG = enableLog
        }
    }
}
