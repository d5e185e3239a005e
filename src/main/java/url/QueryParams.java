/*
 * Base for sets of URL query parameters. Subclasses put key-value pairs into an insertion-ordered
 * map. The class returns a copy of that map, or a key=value string joined by ampersands that
 * leaves out null values.
 */
package url;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class QueryParams {

  /**
   * Insertion-ordered, so parameters render in the order they were first put. A key put twice
   * keeps its first position but takes the newer value.
   */
  private final Map<String, String> params = MapsKt.withDefaultMutable(new LinkedHashMap<>(), NullStringProvider.INSTANCE);

  protected final Map<String, String> getParamsMap() {
    return params;
  }

  public void put(String key, String value) {
    params.put(key, value);
  }

  public Map<String, String> toMap() {
    return MapsKt.toMap(params);
  }

  public String toQueryString() {
    // Parameters with a null value are left out.
    Map<String, String> filtered = new LinkedHashMap<>();
    for (Map.Entry<String, String> entry : params.entrySet()) {
      if (entry.getValue() != null) {
        filtered.put(entry.getKey(), entry.getValue());
      }
    }
    Collection<String> pairs = new ArrayList<>(filtered.size());
    for (Map.Entry<String, String> entry : filtered.entrySet()) {
      // Keys and values are joined exactly as stored, so a=1 and b=2 yield a=1&b=2.
      pairs.add(entry.getKey() + "=" + entry.getValue());
    }
    // A limit of -1 means no truncation, so the ellipsis never appears. An empty or all-null map
    // gives an empty string.
    return CollectionsKt.joinToString(pairs, "&", "", "", -1, "...", null);
  }
}
