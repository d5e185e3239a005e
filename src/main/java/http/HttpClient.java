/*
 * Contract for asynchronous GET requests that report their outcome to a ResponseHandler and return
 * a cancellable Future.
 */
package http;

import java.util.concurrent.Future;

public interface HttpClient {
	Future<?> get(String url, ResponseHandler handler);
	Future<?> getWithLongTimeout(String url, ResponseHandler handler);
}
