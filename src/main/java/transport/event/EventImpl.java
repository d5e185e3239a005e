/*
 * Immutable Event2 whose code may be null but whose payload and priority may not. equals accepts
 * any Event2 and compares it through its accessors.
 */
package transport.event;

final class EventImpl<T> extends Event2<T> {
   private final Integer code;
   private final T payload;
   private final Priority priority;

   EventImpl(Integer code, T payload, Priority priority) {
      this.code = code;
      // The payload is checked first, so when both are null the message is "Null payload".
      if (payload != null) {
         this.payload = payload;
         if (priority != null) {
            this.priority = priority;
         } else {
            throw new NullPointerException("Null priority");
         }
      } else {
         throw new NullPointerException("Null payload");
      }
   }

   @Override
   public Integer code() {
      return this.code;
   }

   @Override
   public T payload() {
      return this.payload;
   }

   @Override
   public Priority priority() {
      return this.priority;
   }

   @Override
   public boolean equals(Object o) {
      boolean result = true;
      boolean codesEqual = true;
      if (o == this) {
         return true;
      } else if (o instanceof Event2) {
         Event2<?> other = (Event2<?>) o;
         // A null code matches only another null code.
         if (this.code == null) {
            if (other.code() != null) {
               codesEqual = false;
            }
         } else {
            codesEqual = this.code.equals(other.code());
         }

         // Equal only when code, payload and priority all match, payload through its own equals.
         return !codesEqual ? false : (!this.payload.equals(other.payload()) ? false : (this.priority.equals(other.priority()) ? result : false));
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      int codeHash = 0;
      if (this.code != null) {
         codeHash = this.code.hashCode();
      }

      // With a null code codeHash is 0, so the result is ((1000003 * 1000003) ^ payloadHash) *
      // 1000003 ^ priorityHash, with int overflow wrapping.
      return ((codeHash ^ 1000003) * 1000003 ^ this.payload.hashCode()) * 1000003 ^ this.priority.hashCode();
   }

   @Override
   public String toString() {
      return "Event{code=" + this.code + ", payload=" + this.payload + ", priority=" + this.priority + "}";
   }
}
