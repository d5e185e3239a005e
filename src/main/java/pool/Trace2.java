/*
 * Offers static tracing entry points that do nothing, so calls cost only the evaluation of their
 * arguments.
 */
package pool;

/** Tracing hooks; every call is a no-op. */
public final class Trace2 {
  public static void beginSection(String name) {}

  public static void setCounter(String name, int value) {}

  public static void logInfo(String logName, Object first, Object second) {}

  public static void logDebug(String logName, Object first, Object second, Object third) {}

  public static void flush() {}

  /**
   * Returns -1 for every name, since no sections are tracked.
   */
  public static int getSectionId(String name) {
    return -1;
  }
}
