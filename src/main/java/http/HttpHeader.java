package http;

import java.util.List;

/**
 * One response header: its name and every value the server sent under it.
 */
public final class HttpHeader {
	private final String name;
	private final List<String> values;

	public HttpHeader(String name, List<String> values) {
		this.name = name;
		this.values = values;
	}

	public String getName() {
		return name;
	}

	public List<String> getValues() {
		return values;
	}

	@Override
	public String toString() {
		return name + ": " + values;
	}
}
