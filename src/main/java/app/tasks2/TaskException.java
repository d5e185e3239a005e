/*
 * Checked exception type that declares no fields or constructors of its own.
 */
package app.tasks2;

public final class TaskException extends Exception {
}
