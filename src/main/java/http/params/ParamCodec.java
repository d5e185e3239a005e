/*
 * Converts between a string form and a map of named parameter values, in both directions.
 */
package http.params;

import java.util.Map;

public interface ParamCodec {
    Map<String, Object> parse(String mapString);

    String serialize(Map<String, Object> params);
}
