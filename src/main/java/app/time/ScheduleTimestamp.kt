package app.time

/**
 * This time in milliseconds in the unit of the catalog's schedule times (seconds), as
 * ActionNotifier.toSeconds gives it.
 */
fun Long.toScheduleTimestamp(): Long = ActionNotifier.toSeconds(this)
