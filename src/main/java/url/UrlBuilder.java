/*
 * Base for URL builders. toString joins scheme, host and path, and appends a question mark plus
 * the subclass's query string only when that string is non-empty.
 */
package url;

public abstract class UrlBuilder {

  private String scheme = "";
  private String host = "";
  private String path = "";

  public abstract QueryParams getParams();

  protected String getHost() {
    return host;
  }

  protected String getPath() {
    return path;
  }

  protected String getScheme() {
    return scheme;
  }

  @Override
  public String toString() {
    String base = getScheme() + "://" + getHost() + getPath();
    String paramString = getParams().toQueryString();
    return paramString.length() > 0 ? base + "?" + paramString : base;
  }
}
