/*
 * Sends Event2 values of one payload type, with an optional FailureListener.
 */
package transport.event;

public interface Transport<T> {
   void send(Event2<T> event);

   void send(Event2<T> event, FailureListener listener);
}
