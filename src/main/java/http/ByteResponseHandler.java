/*
 * Reads a response body fully into a byte array and forwards the success and failure callbacks
 * unchanged to the abstract handleSuccess and handleFailure, so subclasses receive the raw bytes.
 */
package http;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class ByteResponseHandler implements ResponseHandler {
	/**
	 * This is the read chunk size used when the caller passes no positive length; it is static, so
	 * all instances share it.
	 */
	public static int bufferSize = 4096;
	private          String charset    = "UTF-8";

	@Override
	public byte[] parseResponse(InputStream stream, int length) throws IOException {
		// Stays null when there is no stream, for example an error response without a body.
		byte[] result = null;
		if (stream != null) {
			if (0 >= length) {
				length = bufferSize;
			}
			BufferedInputStream input = new BufferedInputStream(stream);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			// The content length sizes the chunk buffer, not the total: length 10 reads in 10-byte
			// chunks, while -1 falls back to 4096, and the loop reads until end of stream either
			// way.
			byte[] tempData = new byte[length];
			try {
				int byteCount;
				while ((byteCount = input.read(tempData, 0, tempData.length)) != -1) {
					output.write(tempData, 0, byteCount);
				}

				result = output.toByteArray();
			} catch (OutOfMemoryError e) {
				System.gc();
				throw new IOException("Response to big to fit into available memory");
			}
		}
		return result;
	}

	@Override
	public void onFailure(int statusCode, HttpHeader[] headers, byte[] responseBody, Throwable error) {
		handleFailure(statusCode, headers, responseBody, error);
	}

	public abstract void handleFailure(int statusCode, HttpHeader[] headers, byte[] responseBody, Throwable error);

	@Override
	public void onSuccess(int statusCode, HttpHeader[] headers, byte[] responseBody) {
		handleSuccess(statusCode, headers, responseBody);
	}

	public abstract void handleSuccess(int statusCode, HttpHeader[] headers, byte[] responseBody);
}
