/*
 * Abstract event carrying an optional code, a payload and a priority; both factories create an
 * EventImpl with a null code.
 */
package transport.event;

public abstract class Event2<T> {
   public static <T> Event2<T> ofDefault(T payload) {
      // A null payload throws NullPointerException from EventImpl's constructor.
      return new EventImpl<>(null, payload, Priority.DEFAULT);
   }

   public static <T> Event2<T> ofHighest(T payload) {
      return new EventImpl<>(null, payload, Priority.HIGHEST);
   }

   public abstract Integer code();

   public abstract T payload();

   public abstract Priority priority();
}
