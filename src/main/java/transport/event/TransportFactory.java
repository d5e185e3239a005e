/*
 * Creates a Transport from a name, a payload class, an Encoding and a payload-to-bytes
 * Transformer.
 */
package transport.event;

public interface TransportFactory {
   <T> Transport<T> create(String name, Class<T> payloadType, Encoding encoding, Transformer<T, byte[]> transformer);
}
