/*
 * Event priorities; the Event2 factories use only DEFAULT and HIGHEST.
 */
package transport.event;

public enum Priority {
   DEFAULT,
   VERY_LOW,
   HIGHEST;
}
