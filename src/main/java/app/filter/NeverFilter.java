/*
 * A Filter whose matches returns false for every item and options, plus a factory that always
 * hands out the one shared instance.
 */
package app.filter;

/**
 * A [Filter] that always fails to match the item.
 */
public class NeverFilter<R> implements Filter<R> {
    static final NeverFilter<?> INSTANCE = new NeverFilter<>();
    
    private static final FilterFactory<?> EMPTY_FILTER = new NeverFilterFactory<>();
    
    public static <R> FilterFactory<R> empty() {
        // The unchecked cast holds because neither the factory nor the filter ever touches a value
        // of type R.
        return (FilterFactory<R>) EMPTY_FILTER;
    }
    
    @Override
    public boolean matches(R item, Filter.FilterOptions options) {
        return false;
    }
    
    public static class NeverFilterFactory<R> implements FilterFactory<R> {
        @Override
        public Filter<R> create(com.bumptech.glide.load.DataSource filter, boolean parentNotFilter) {
            // Both arguments are ignored.
            return (Filter<R>) INSTANCE;
        }
    }
}
