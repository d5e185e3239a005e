/*
 * One-way conversion; TransportFactory uses it to turn payloads into bytes.
 */
package transport.event;

public interface Transformer<T, U> {
   U apply(T input);
}
