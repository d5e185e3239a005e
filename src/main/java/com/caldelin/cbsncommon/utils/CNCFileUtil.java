/*
 * Stores single booleans, longs and strings in one private shared-preferences file, and reads
 * UTF-8 text assets. Each save and get goes through prefs, so every key lives in the same file
 * whichever method wrote it. Saves use apply, so a read right after a save already sees the new
 * value.
 */
package com.caldelin.cbsncommon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Small persisted key/values (shared preferences) and asset text loading.
 */
public class CNCFileUtil {

    /**
     * Name of the preferences file; renaming it leaves every value saved under the old name
     * unread.
     */
    private static final String PREFS_NAME = "CNCFileUtil";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveBoolKeyToDisk(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolKeyFromDisk(Context context, String key) {
        // A missing key reads as false here, as 0 for longs and as null for strings, so a stored
        // false or 0 looks the same as a key never saved.
        return prefs(context).getBoolean(key, false);
    }

    public static void saveLongKeyToDisk(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static long getLongKeyFromDisk(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void saveStringKeyToDisk(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getStringKeyFromDisk(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    /** Reads a UTF-8 asset file; null when it cannot be read. */
    public static String loadStringFromFile(String fileName, AssetManager assetManager) {
        try (InputStream in = assetManager.open(fileName)) {
            // The bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
            // across two 4096-byte reads still comes out whole.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing asset and a read error are both logged and give null, so callers must
            // check for null.
            LogUtils.e("CNCFileUtil", "loadStringFromFile " + fileName + ": " + e.getMessage());
            return null;
        }
    }
}
