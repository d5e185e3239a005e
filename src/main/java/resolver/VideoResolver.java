package resolver;

/**
 * Finds the stream of one video item (authorization, tokens, stream URL) and reports the outcome to
 * a ResolverCallback; cancel() drops work still running.
 */
public interface VideoResolver {

    void resolve(ResolverCallback callback);

    void cancel();
}
