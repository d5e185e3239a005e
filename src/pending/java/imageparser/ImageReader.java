/*
 * Reads an image from a ByteBuffer, an InputStream or a ParcelFileDescriptor behind one interface.
 * Each reader can report the orientation and image type through the Glide header parsers and
 * decode a Bitmap with BitmapFactory. The descriptor reader wraps its input in a
 * ParcelFileDescriptorRewinder, and the stream reader wraps its InputStream together with the byte
 * array pool. Each query goes through that wrapper rather than the raw input. Only
 * StreamImageReader does any work in stopStream.
 */
package imageparser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

interface ImageReader {

  Bitmap decodeBitmap(BitmapFactory.Options options) throws IOException;

  int getImageOrientation() throws IOException;

  ImageHeaderParser.ImageType getImageType() throws IOException;

  void stopStream();

  /**
   * Reads from a ByteBuffer; stopStream is empty because this reader holds only the buffer, the
   * parsers and the pool.
   */
  final class ByteBufferImageReader implements ImageReader {

    private final ByteBuffer buffer;
    private final List<ImageHeaderParser> parsers;
    private final c3.b_2 byteArrayPool;

    ByteBufferImageReader(ByteBuffer buffer, List<ImageHeaderParser> parsers, c3.b_2 byteArrayPool) {
      this.buffer = buffer;
      this.parsers = parsers;
      this.byteArrayPool = byteArrayPool;
    }

    private InputStream openStream() {
      return v3.a_2.g(v3.a_2.d(buffer));
    }

    @Override
    public int getImageOrientation() throws IOException {
      return com.bumptech.glide.load.a_2.c(parsers, v3.a_2.d(buffer), byteArrayPool);
    }

    @Override
    public Bitmap decodeBitmap(BitmapFactory.Options options) {
      // Unlike the other readers, this decodeBitmap declares no IOException;
      // BitmapFactory.decodeStream returns null when the data cannot be decoded.
      return BitmapFactory.decodeStream(openStream(), null, options);
    }

    @Override
    public ImageHeaderParser.ImageType getImageType() throws IOException {
      return com.bumptech.glide.load.a_2.g(parsers, v3.a_2.d(buffer));
    }

    @Override
    public void stopStream() {
      // Do nothing.
    }
  }

  /**
   * Reads from an InputStream. Reading the header and decoding both consume bytes, so every query
   * reads through dataRewinder instead of the stream passed in.
   */
  final class StreamImageReader implements ImageReader {

    private final com.bumptech.glide.load.data.k_2 dataRewinder;
    private final c3.b_2 byteArrayPool;
    private final List<ImageHeaderParser> parsers;

    StreamImageReader(InputStream is, List<ImageHeaderParser> parsers, c3.b_2 byteArrayPool) {
      this.byteArrayPool = v3.k_2.d(byteArrayPool);
      this.parsers = v3.k_2.d(parsers);
      // The rewinder receives the byteArrayPool argument itself, not the stored field.
      dataRewinder = new com.bumptech.glide.load.data.k_2(is, byteArrayPool);
    }

    @Override
    public int getImageOrientation() throws IOException {
      return com.bumptech.glide.load.a_2.b(parsers, dataRewinder.a(), byteArrayPool);
    }

    @Override
    public Bitmap decodeBitmap(BitmapFactory.Options options) throws IOException {
      return BitmapFactory.decodeStream(dataRewinder.a(), null, options);
    }

    @Override
    public ImageHeaderParser.ImageType getImageType() throws IOException {
      return com.bumptech.glide.load.a_2.f(parsers, dataRewinder.a(), byteArrayPool);
    }

    @Override
    public void stopStream() {
      dataRewinder.c();
    }
  }

  /**
   * Reads from a ParcelFileDescriptor. The Glide ParcelFileDescriptorRewinder lets the header
   * parsers and BitmapFactory read the same descriptor.
   */
  final class FileDescriptorImageReader implements ImageReader {

    private final c3.b_2 byteArrayPool;
    private final List<ImageHeaderParser> parsers;
    private final ParcelFileDescriptorRewinder rewinder;

    FileDescriptorImageReader(ParcelFileDescriptor fileDescriptor, List<ImageHeaderParser> parsers, c3.b_2 byteArrayPool) {
      this.byteArrayPool = v3.k_2.d(byteArrayPool);
      this.parsers = v3.k_2.d(parsers);
      rewinder = new ParcelFileDescriptorRewinder(fileDescriptor);
    }

    @Override
    public int getImageOrientation() throws IOException {
      return com.bumptech.glide.load.a_2.a(parsers, rewinder, byteArrayPool);
    }

    @Override
    public Bitmap decodeBitmap(BitmapFactory.Options options) throws IOException {
      return BitmapFactory.decodeFileDescriptor(rewinder.a().getFileDescriptor(), null, options);
    }

    @Override
    public ImageHeaderParser.ImageType getImageType() throws IOException {
      return com.bumptech.glide.load.a_2.e(parsers, rewinder, byteArrayPool);
    }

    @Override
    public void stopStream() {
      // Do nothing.
    }
  }
}
