package app.time

/**
 * This time in milliseconds in the unit of the catalog's schedule times (seconds), as
 * ActionNotifier.toSeconds gives it.
 */
fun Long.toScheduleTimestamp(): Long = ActionNotifier.toSeconds(this)

/** This time in milliseconds in the unit of the live items' event window (seconds). */
fun toWindowTime(millis: Long): Long = ActionNotifier.timestamp(millis)

/** Whether an event starting at eventStart (seconds) is soon enough to be watched for. */
fun isWithinWindow(eventStart: Long): Boolean = ActionNotifier.isEventSoon(eventStart)
