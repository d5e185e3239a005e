/*
 * Tests one item against an options object; FilterOptions is an empty marker type.
 */
package app.filter;

public interface Filter<R> {
    interface FilterOptions {
    }
    
    boolean matches(R item, FilterOptions options);
}
