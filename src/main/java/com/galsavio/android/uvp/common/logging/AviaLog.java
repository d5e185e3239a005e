/*
 * Sends each log call to every registered AviaLogger, in the order the loggers were added. The
 * list is a CopyOnWriteArrayList, so loggers can be added or removed from any thread while
 * messages go out. Each send walks a snapshot of the list, so a logger added during a send
 * receives only later messages.
 */
package com.galsavio.android.uvp.common.logging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static logging front: every message goes to each {@link AviaLogger} added with {@link #add}.
 * With no logger added nothing is written.
 */
public final class AviaLog {

    private static final List<AviaLogger> LOGGERS = new CopyOnWriteArrayList<>();

    private AviaLog() {
    }

    public static void add(AviaLogger logger) {
        // Null is ignored, and a logger already present (by equals) is not added twice, so no
        // logger receives one message twice.
        if (logger != null && !LOGGERS.contains(logger)) {
            LOGGERS.add(logger);
        }
    }

    public static void remove(AviaLogger logger) {
        // Removing a logger that was never added does nothing.
        LOGGERS.remove(logger);
    }

    /**
     * Each level has three forms, and each one calls the logger method of the same shape.
     */
    public static void v(String msg) { for (AviaLogger l : LOGGERS) l.v(msg); }
    public static void v(String msg, Throwable tr) { for (AviaLogger l : LOGGERS) l.v(msg, tr); }
    public static void v(Throwable tr) { for (AviaLogger l : LOGGERS) l.v(tr); }
    public static void d(String msg) { for (AviaLogger l : LOGGERS) l.d(msg); }
    public static void d(String msg, Throwable tr) { for (AviaLogger l : LOGGERS) l.d(msg, tr); }
    public static void d(Throwable tr) { for (AviaLogger l : LOGGERS) l.d(tr); }
    public static void i(String msg) { for (AviaLogger l : LOGGERS) l.i(msg); }
    public static void i(String msg, Throwable tr) { for (AviaLogger l : LOGGERS) l.i(msg, tr); }
    public static void i(Throwable tr) { for (AviaLogger l : LOGGERS) l.i(tr); }
    public static void w(String msg) { for (AviaLogger l : LOGGERS) l.w(msg); }
    public static void w(String msg, Throwable tr) { for (AviaLogger l : LOGGERS) l.w(msg, tr); }
    public static void w(Throwable tr) { for (AviaLogger l : LOGGERS) l.w(tr); }
    public static void e(String msg) { for (AviaLogger l : LOGGERS) l.e(msg); }
    public static void e(String msg, Throwable tr) { for (AviaLogger l : LOGGERS) l.e(msg, tr); }
    public static void e(Throwable tr) { for (AviaLogger l : LOGGERS) l.e(tr); }

    /** The same front under the name the Kotlin modules use. */
    public static final class Loggers {
        private Loggers() {
        }

        /**
         * Loggers forwards to AviaLog, so it reaches the same loggers. It has fewer overloads: no
         * i level, and no throwable-only form for v, d or e.
         */
        public static void v(String msg) { AviaLog.v(msg); }
        public static void v(String msg, Throwable tr) { AviaLog.v(msg, tr); }
        public static void d(String msg) { AviaLog.d(msg); }
        public static void d(String msg, Throwable tr) { AviaLog.d(msg, tr); }
        public static void w(String msg) { AviaLog.w(msg); }
        public static void w(String msg, Throwable tr) { AviaLog.w(msg, tr); }
        public static void w(Throwable tr) { AviaLog.w(tr); }
        public static void e(String msg) { AviaLog.e(msg); }
        public static void e(String msg, Throwable tr) { AviaLog.e(msg, tr); }
    }
}
