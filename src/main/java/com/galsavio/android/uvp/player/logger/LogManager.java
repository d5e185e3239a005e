package com.galsavio.android.uvp.player.logger;

import android.util.Log;

import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide logger that writes to android.util.Log only in debug mode, filtered by an optional
 * set of enabled levels.
 */
public final class LogManager {

    public static final String APP_NAME_TAG = "applicationName";

    /**
     * Level ids also serve as category ids. The numbers carry no ordering, and no level implies
     * another.
     */
    public static final int VERBOSE = 0;
    public static final int INFO = 1;
    public static final int WARN = 2;
    public static final int ERROR = 3;
    public static final int DEBUG = 4;

    private static LogManager instance;
    private static final String className = LogManager.class.getName();

    /**
     * Used as a set, with each key equal to its value. While it is empty, every level is logged.
     */
    private final Map<Integer, Integer> categories = new HashMap<>();

    private LogManager() {
    }

    /**
     * The lock covers both the null check and the creation, so concurrent first calls still share
     * one instance.
     */
    public static LogManager getInstance () {

        synchronized (LogManager.class) {
            if (LogManager.instance == null) {
                LogManager.instance = new LogManager();
            }
        }

        return LogManager.instance;
    }

    /**
     * Clearing the filter turns logging back on for every level.
     */
    public void reset() {
        categories.clear();
    }

    /**
     * add category to be logged
     * @param categoryId
     */
    public void addCategory (final Integer... categoryId) {

        for (Integer categoryInt:categoryId) {
            if (!this.categories.containsKey(categoryInt)) {
                this.categories.put(categoryInt, categoryInt);
            }
        }
    }

    /**
     * remove specific logger category, do not log this category anymore
     * @param categoryId
     */
    public void removeCategory (final Integer... categoryId) {

        for (Integer categoryInt:categoryId) {
            if (this.isCategoryEnabled(categoryInt)) {
                this.categories.remove(categoryInt);
            }
        }
    }

    /**
     * check if category enabled or not.
     * if no categories are set, every category is logged so always return true
     * @param categoryId
     * @return
     */
    private boolean isCategoryEnabled (final int categoryId) {

        // An empty filter means no restriction, so removing the last enabled category enables all
        // of them.
        if (this.categories.size() == 0) {
            return true;
        }

        final Set<Integer> categoryList = this.categories.keySet();

        for (Integer element: categoryList) {

            if (element == categoryId) {
                return true;
            }
        }

        return false;
    }

    /**
     * Joins up to five stack frames as "method:line", separated by commas, e.g.
     * "onPrepared:120,run:88". Starting at index 5 assumes a fixed call depth: the stack walk,
     * this method and the calling level method. Adding a wrapper between them shifts which frames
     * appear.
     */
    private String getCallerTrace() {

        final StringBuilder traceBlock = new StringBuilder();
        final StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
        final int maxTraceCount = 5; // if more callers needed then increase this value
        int actualTraceCount = 0;

        if (traceElements != null) {

            for (int i=5; i < traceElements.length; i++) {

                if (traceBlock.length() > 0) {
                    traceBlock.append(",");
                }

                traceBlock.append(Util.concatenate(traceElements[i].getMethodName(),":",traceElements[i].getLineNumber()));
                actualTraceCount ++;

                if (actualTraceCount == maxTraceCount) {
                    break;
                }
            }
        }

        return traceBlock.toString();
    }

    /**
     * 디버그 로그 출력
     * @param tag
     *      Debug log tag
     * @param logMessage
     *      log message;
     */
    public void debug (final String tag, String logMessage) {

        // Checked before the message is built, so a disabled level skips the stack walk.
        if (!UVPAPI.getInstance().isDebugMode() || !this.isCategoryEnabled(DEBUG)) {
            return;
        }

        // The level letter must match a case in printLog. The assembled string is
        // "level|tag|message|trace".
        this.printLog(Util.concatenate("D|",tag,"|",logMessage,"|",this.getCallerTrace()));
    }

    /**
     * 에러 로그 출력
     * @param tag
     *      @{link android.util.Log} 클래스에서 사용할 LogTag(한 클래스당 1개의 tag를 권장)
     * @param errorMessage
     *      error message
     */
    public void error (final String tag, final String errorMessage) {

        if (!UVPAPI.getInstance().isDebugMode() || !this.isCategoryEnabled(ERROR)) {
            return;
        }

        this.printLog(Util.concatenate("E|",tag,"|",errorMessage,"|",this.getCallerTrace()));
    }

    /**
     * 경고 로그 출력
     * @param tag
     *      @{link android.util.Log} 클래스에서 사용할 LogTag(한 클래스당 1개의 tag를 권장)
     * @param warnMessage
     *      warning message
     */
    public void warn (final String tag, final String warnMessage) {

        if (!UVPAPI.getInstance().isDebugMode() || !this.isCategoryEnabled(WARN)) {
            return;
        }

        this.printLog(Util.concatenate("W|",tag,"|",warnMessage,"|",this.getCallerTrace()));
    }

    /**
     * 로그 메시지 출력
     * @param tag
     *      @{link android.util.Log} 클래스에서 사용할 LogTag(한 클래스당 1개의 tag를 권장)
     * @param logMessage
     *      log message;
     */
    public void info (final String tag, final String logMessage) {

        if (!UVPAPI.getInstance().isDebugMode() || !this.isCategoryEnabled(INFO)) {
            return;
        }

        this.printLog(Util.concatenate("I|",tag,"|",logMessage,"|",this.getCallerTrace()));
    }

    /**
     * 로그 메시지 출력
     * @param tag
     *      @{link android.util.Log} 클래스에서 사용할 LogTag(한 클래스당 1개의 tag를 권장)
     * @param logMessage
     *      log message;
     */
    public void verbose (final String tag, final String logMessage) {

        if (!UVPAPI.getInstance().isDebugMode() || !this.isCategoryEnabled(VERBOSE)) {
            return;
        }

        this.printLog(Util.concatenate("V|",tag,"|",logMessage,"|",this.getCallerTrace()));
    }

    /**
     * 로그를 실제로 출력할 내부 로직
     * @param basicLogMessage
     *      debugMessage format : level|tag|message|trace
     */
    private void printLog (final String basicLogMessage){

        // Checked again so that direct callers are also gated by debug mode.
        if (!UVPAPI.getInstance().isDebugMode()) {
            return;
        }

        // Splits the line back into its fields on '|'. Example: "D|Player|ready|run:42" logs
        // "ready @run:42" at debug level under tag "Player".
        final String[] headBlock = basicLogMessage.split("\\|", 3);
        final int traceIndex = headBlock[2].lastIndexOf('|');
        final String[] logBlock = {headBlock[0], headBlock[1],
                headBlock[2].substring(0, traceIndex), headBlock[2].substring(traceIndex + 1)};

        switch (logBlock[0]) {

            case "D":
                Log.d(logBlock[1], Util.concatenate(logBlock[2]," @",logBlock[3]));
                return;

            case "E":
                Log.e(logBlock[1],  Util.concatenate(logBlock[2]," @",logBlock[3]));
                return;

            case "W":
                Log.w(logBlock[1],  Util.concatenate(logBlock[2]," @",logBlock[3]));
                return;

            case "I":
                Log.i(logBlock[1],  Util.concatenate(logBlock[2]," @",logBlock[3]));
                return;

            // After Log.v, control falls into default, which only returns.
            case "V":
                Log.v(logBlock[1],  Util.concatenate(logBlock[2]," @",logBlock[3]));
            default:
                return;
        }
    }
}
