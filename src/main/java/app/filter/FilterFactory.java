package app.filter;

/** Factory responsible for creating [Filter] instances. */
public interface FilterFactory<R> {
    /**
     * NeverFilterFactory ignores both arguments and returns its shared instance.
     */
    Filter<R> create(com.bumptech.glide.load.DataSource filter, boolean parentNotFilter);
}
