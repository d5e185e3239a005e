package stubs.catalog;

import app.settings.KeyValueStore;

import java.util.HashMap;
import java.util.Map;

/** Settings store for tests: the app's KeyValueStore contract over a map (the app's own store needs the Android keystore). */
public final class MemoryKeyValueStore implements KeyValueStore {
    private final Map<String, Object> values = new HashMap<>();

    @Override public boolean getBoolean(String key) { Object v = values.get(key); return v != null && (Boolean) v; }
    @Override public long getLong(String key) { Object v = values.get(key); return v == null ? 0L : (Long) v; }
    @Override public String getString(String key) { return (String) values.get(key); }
    @Override public void putBoolean(String key, Boolean value) { values.put(key, value); }
    @Override public void putLong(String key, Long value) { values.put(key, value); }
    @Override public void putString(String key, String value) { values.put(key, value); }
    @Override public void remove(String key) { values.remove(key); }
}
