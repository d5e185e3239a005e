/*
 * Value type wrapping a non-null encoding name; equality and hash code depend only on that name.
 */
package transport.event;

public final class Encoding {
   private final String name;

   private Encoding(String name) {
      // Rejecting null here lets equals and hashCode use the name without null checks.
      if (name == null) {
         throw new NullPointerException("name is null");
      } else {
         this.name = name;
      }
   }

   public static Encoding of(String name) {
      return new Encoding(name);
   }

   public String getName() {
      return this.name;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (!(o instanceof Encoding)) {
         return false;
      } else {
         return this.name.equals(((Encoding) o).name);
      }
   }

   @Override
   public int hashCode() {
      // Equal names give equal hashes; the name's hash is XORed with 1000003.
      return this.name.hashCode() ^ 1000003;
   }

   @Override
   public String toString() {
      return "Encoding{name=\"" + this.name + "\"}";
   }
}
