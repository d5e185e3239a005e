/*
 * Immutable pair of non-null key and value strings, with equality, hashing and text output built
 * from both fields.
 */
package keys;

import kotlin.jvm.internal.Intrinsics;
public final class KeyPair {
  public KeyPair(String key, String value) {
    Intrinsics.checkNotNullParameter(key, "key");
    Intrinsics.checkNotNullParameter(value, "value");
    this.key = key;
    this.value = value;
  }

  public final String getKey() {
    return key;
  }

  public final String getValue() {
    return value;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof KeyPair)) return false;
    KeyPair that = (KeyPair) o;
    return Intrinsics.areEqual(key, that.key) &&
        Intrinsics.areEqual(value, that.value);
  }

  @Override
  public int hashCode() {
    // Both fields are checked non-null in the constructor, so neither hashCode call can throw;
    // equal pairs give equal hashes.
    return key.hashCode() * 31 + value.hashCode();
  }

  @Override
  public String toString() {
    return "KeyPair(key=" + key +
        ", value=" + value +
        ")";
  }

  private final String key;
  private final String value;
}
