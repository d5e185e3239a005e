/*
 * Streams an XML response body through a SAX parser into a caller-supplied DefaultHandler and
 * forwards success and failure to abstract methods that take no body. Results live in the
 * handler's own state, so subclasses read them from the handler field inside handleSuccess.
 */
package http;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

public abstract class XmlResponseHandler<T extends DefaultHandler> implements ResponseHandler {
	/**
	 * Receives all SAX events; its state carries over between calls if the same instance is
	 * reused.
	 */
	public T handler;

	public XmlResponseHandler(T handler) {
		this.handler = handler;
	}

	@Override
	public byte[] parseResponse(InputStream stream, int length) throws IOException {
		// Always null: the parser consumes the stream, so the body passed to the callbacks is
		// null.
		byte[] result = null;
		if (stream != null) {
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// Keep external entities from being resolved; ignored where the parser lacks these features
				try {
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception ignored) {
				}
				SAXParser saxParser = factory.newSAXParser();
				saxParser.parse(stream, handler);
			} catch (Exception e) {
				// Any parser or SAX error, including malformed XML, becomes an IOException, which
				// the client reports through onFailure.
				throw new IOException("SAX XML parser exception", e);
			}
		}
		return result;
	}

	@Override
	public void onFailure(int statusCode, HttpHeader[] headers, byte[] responseBody, Throwable error) {
		// The body is dropped; for a status of 300 or more, the error stream has still been fed to
		// the SAX handler before this is called.
		handleFailure(statusCode, headers, error);
	}

	public abstract void handleFailure(int statusCode, HttpHeader[] headers, Throwable error);

	@Override
	public void onSuccess(int statusCode, HttpHeader[] headers, byte[] responseBody) {
		handleSuccess(statusCode, headers);
	}

	public abstract void handleSuccess(int statusCode, HttpHeader[] headers);
}
