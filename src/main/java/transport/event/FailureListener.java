/*
 * Callback passed to Transport.send that receives the Exception from a failed send.
 */
package transport.event;

public interface FailureListener {
   void onFailure(Exception e);
}
