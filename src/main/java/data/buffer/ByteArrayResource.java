/*
 * Wraps a non-null byte array as a Glide resource. The same array instance is stored and returned,
 * and the reported size is its length.
 */
package data.buffer;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

public class ByteArrayResource implements Resource<byte[]> {

  private final byte[] bytes;

  public ByteArrayResource(byte[] bytes) {
    // Fails fast on a null array, so get and getSize can use the field without checks.
    this.bytes = Preconditions.checkNotNull(bytes);
  }

  @Override
  public Class<byte[]> getResourceClass() {
    return byte[].class;
  }

  @Override
  public byte[] get() {
    return bytes;
  }

  @Override
  public int getSize() {
    return bytes.length;
  }

  @Override
  public void recycle() {
    // Nothing to release.
  }
}
