/*
 * Generic single-method callback that receives one value of type T.
 */
package app.network;

public interface ResultCallback<T> {
    void onResult(T value);
}
