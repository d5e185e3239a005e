/*
 * Sends a Youbora session beat on each timer run and logs any exception as a warning. Catching the
 * exception keeps it from ending the java.util.Timer thread.
 */
package com.galsavio.android.uvp.tracking.youbora

import com.galsavio.android.uvp.common.logging.AviaLog
import java.util.TimerTask

class YouboraSessionBeatTask internal constructor() : TimerTask() {

    override fun run() {
        try {
            Youbora.sessionBeat()
        } catch (t: Exception) {
            AviaLog.Loggers.w(t)
        }
    }

}
