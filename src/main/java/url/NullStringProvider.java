package url;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
// Default value for keys missing from the parameter map.
final class NullStringProvider extends Lambda<String> implements Function1<String, String> {
  public static final NullStringProvider INSTANCE = new NullStringProvider();

  NullStringProvider() {
    super(1);
  }

  /**
   * Returns null for every key, so reading a missing parameter gives null instead of failing.
   */
  @Override
  public final String invoke(String it) {
    return null;
  }
}
