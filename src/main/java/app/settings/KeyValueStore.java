/*
 * Reads, writes and removes boolean, long and string values by key; what an absent key returns is
 * left to implementations.
 */
package app.settings;

public interface KeyValueStore {
    boolean getBoolean(String key);

    long getLong(String key);

    String getString(String key);

    void putBoolean(String key, Boolean value);

    void putLong(String key, Long value);

    void putString(String key, String value);

    void remove(String key);
}
