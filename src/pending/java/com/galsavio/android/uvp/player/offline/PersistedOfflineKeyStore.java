/*
 * Holds string entries keyed by name, each with a numeric id, and persists them as one encrypted
 * file. Before encryption the file is plain text: a count line followed by key|id|value lines
 * separated by CRLF. loadDataStore fills the maps from that file, and each put, remove or cleanup
 * rewrites the whole file from the in-memory values. Ids come from assignId, which hands out the
 * smallest positive id not used by other keys, and put stores whichever id was assigned to its key
 * beforehand. The two maps are guarded by locking on the maps themselves, with values locked
 * before ids wherever both are held.
 */
package com.galsavio.android.uvp.player.offline;

import com.galsavio.android.uvp.player.core.PlayListManager;
import com.galsavio.android.uvp.player.core.util.Encryptor;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.exception.PlaybackAssetAccessException;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersistedOfflineKeyStore
{
    private static PersistedOfflineKeyStore instance;
    private static final String logTag = PersistedOfflineKeyStore.class.getName();

    /**
     * Entries by key; every save writes exactly these.
     */
    private final Map<String, Value> values = new HashMap<>();
    /**
     * Ids by key; this map may hold ids assigned by assignId before any value is put for them.
     */
    private final Map<String, String> ids = new HashMap<>();
    /**
     * Splits key, id and value; keys must not contain it, but values may, since loading splits
     * only at the first two separators.
     */
    private final String fieldSeparator = "|";
    private final Encryptor encryptor;
    private final byte[] salt = new byte[16];

    /**
     * Highest id read from the file; cleanup resets it to 0.
     */
    private int maxId = 0;

    /**
     * Both aliases include the API version string and are passed to the encryptor together with
     * the salt array.
     */
    private final String keyAlias = "UVP." + UVPAPI.getInstance().getVersion() + "-Key";
    private final String saltAlias = "UVP." + UVPAPI.getInstance().getVersion() + "-Salt";


    /**
     * Constructor.
     */
    public PersistedOfflineKeyStore()
    {
        // The encryptor is created once per store, and every load and save goes through it.
        this.encryptor = Encryptor.getDefault(this.keyAlias, this.saltAlias, this.salt);
    }


    /**
     * Singleton.
     */
    public static PersistedOfflineKeyStore getInstance()
    {
        // Locking on the class means only one thread can create the instance.
        synchronized(PersistedOfflineKeyStore.class)
        {
            if(instance == null)
                instance = new PersistedOfflineKeyStore();
        }

        return instance;
    }


    /**
     * Reads and decrypts the stored entries from the given file.
     */
    public void loadDataStore(final String contentId, final String filePath)
    {
        // No need to do any work if the store already has values and is loaded.
        if(this.values.size() > 0)
            return;

        // The file is read under the values lock, so a put or remove waits until loading has
        // finished.
        synchronized(this.values)
        {
            try
            {
                final File file = new File(filePath);

                // If it doesn't exist yet, don't try to read from it.
                if(!file.exists())
                    return;

                final FileInputStream fileInputStream = new FileInputStream(file);
                // The file length is cast to int, and the whole file is read into one buffer with
                // a single read call.
                final byte[] buffer = new byte[(int) file.length()];

                final int bytesRead = fileInputStream.read(buffer);
                fileInputStream.close();

                // A short read leaves the store empty rather than parsing partial data.
                if(bytesRead == buffer.length)
                {
                    final String secrets = new String(buffer);
                    // A null result means the content could not be decrypted, and nothing is
                    // loaded.
                    final String data = this.encryptor.decryptOrNull(secrets);

                    if(data != null)
                    {
                        final String[] lines = data.split("\r\n");

                        // The first line holds the entry count; any lines beyond that count are
                        // ignored.
                        final int numLines = Integer.parseInt(lines[0]);

                        for(int i = 1; i <= numLines; i++)
                        {
                            final String line = lines[i];

                            // Lines without a separator are skipped.
                            if(line.trim().contains(this.fieldSeparator))
                                try
                                {
                                    final String key = line.substring(0, line.indexOf(this.fieldSeparator));
                                    final String remainder = line.substring(line.indexOf(this.fieldSeparator) + 1);

                                    // A line needs two separators; a line with only key|value is
                                    // skipped.
                                    if(remainder.contains(this.fieldSeparator))
                                    {
                                        final String idString = remainder.substring(0, remainder.indexOf(this.fieldSeparator));

                                        int id;

                                        try
                                        {
                                            id = Integer.parseInt(idString);
                                        }
                                        catch(final Exception e)
                                        {
                                            // A non-numeric id is stored as -1.
                                            id = -1;
                                        }

                                        final String storedId = String.valueOf(id);
                                        // The value keeps any further separators; for example
                                        // k|3|a|b gives key k, id 3 and value a|b.
                                        final String value = remainder.substring(remainder.indexOf(this.fieldSeparator) + 1);

                                        this.values.put(key, new Value(storedId, value));
                                        this.ids.put(key, storedId);

                                        if(Integer.parseInt(storedId) > this.maxId)
                                            this.maxId = Integer.parseInt(storedId);
                                    }
                                }
                                catch(final Exception e)
                                {
                                    if(UVPAPI.getInstance().isDebugMode())
                                        LogManager.getInstance().error(logTag, Util.concatenate("Exception (68): ", e.getMessage()));
                                }
                        }
                    }
                }
            }
            catch(final Exception e)
            {
                // Read, count and decryption errors are reported for the content as an offline
                // asset access error.
                PlayListManager.getInstance().setException(contentId, "Offline Error", e.getMessage(), new PlaybackAssetAccessException("Offline Error", e));
            }
        }
    }


    /**
     * Returns the smallest positive number not present in the array (the array is modified).
     */
    private int findFirstMissingPositive(final Integer[] array)
    {
        // Marks each value v in 1..length by negating slot v-1; a duplicate negates only once,
        // because a slot that is already negative is left alone.
        for(int i = 0; i < array.length; i++)
            if(Math.abs(array[i]) - 1 < array.length && array[Math.abs(array[i]) - 1] > 0)
                array[Math.abs(array[i]) - 1] = -array[Math.abs(array[i]) - 1];

        // The first slot still positive gives the missing id; for example [1, 2, 4] becomes [-1,
        // -2, 4] and gives 3, and [1, 1] gives 2.
        for(int i = 0; i < array.length; i++)
            if(array[i] > 0)
                return i + 1;

        // When every slot is marked, or the array is empty, the result is length + 1, so an empty
        // store yields 1.
        return array.length + 1;
    }


    /**
     * Assign an id for a key.
     */
    public String assignId(final String key)
    {
        synchronized(this.ids)
        {
            // An existing id is returned unchanged, so repeated calls for one key give the same
            // id.
            if(this.ids.get(key) == null)
            {
                final List<Integer> usedIds = new ArrayList<>();

                // Ids of closed-caption language and URL entries are not counted as taken, so
                // those ids can be handed to other keys.
                for(final String store: this.ids.keySet())
                    if(!store.endsWith(".UVP.offlineCCLang") && !store.endsWith(".UVP.offlineCCUrl"))
                        try
                        {
                            // Ids are stored as strings and parsed back here; unparseable ones are
                            // logged and left out.
                            usedIds.add(Integer.parseInt(this.ids.get(store)));
                        }
                        catch(final Exception e)
                        {
                            if(UVPAPI.getInstance().isDebugMode())
                                LogManager.getInstance().error(logTag, Util.concatenate("Exception (130): ", e.getMessage()));
                        }

                final String id = String.valueOf(this.findFirstMissingPositive(usedIds.toArray(new Integer[] {})));

                // Only the id map changes here; nothing is written until a later put, remove or
                // cleanup.
                this.ids.put(key, id);

                return id;
            }
            else
                return this.ids.get(key);
        }
    }


    public boolean put(final String filePath, final String key, final String data)
    {
        synchronized(this.values)
        {
            // Uses the id assigned earlier by assignId; a key without one is stored with a null
            // id, which is saved as the text null and loads back as -1.
            final String id = this.ids.get(key);

            this.values.put(key, new Value(id, data));

            // The result reports whether the whole file was rewritten.
            return this.saveDataStore(filePath);
        }
    }


    public Value get(final String key)
    {
        // Not synchronized; returns null for an unknown key.
        return this.values.get(key);
    }


    public boolean remove(final String filePath, final String key)
    {
        synchronized(this.values)
        {
            synchronized(this.ids)
            {
                // An unknown key changes nothing, leaves the file untouched and returns false.
                final Value value = this.values.get(key);

                if(value != null)
                {
                    this.values.remove(key);
                    this.ids.remove(key);

                    return this.saveDataStore(filePath);
                }
                else
                    return false;
            }
        }
    }


    /**
     * Returns a new list, so callers can iterate over it while the store changes.
     */
    public List<String> getContentKeys()
    {
        return new ArrayList<>(this.values.keySet());
    }


    public boolean cleanup(final String filePath)
    {
        synchronized(this.values)
        {
            synchronized(this.ids)
            {
                // Memory is cleared before saving, so the file ends up with a count of 0 and no
                // entries.
                this.values.clear();
                this.ids.clear();
                this.maxId = 0;

                return this.saveDataStore(filePath);
            }
        }
    }


    /**
     * Encrypts all entries and writes them to the given file.
     */
    private boolean saveDataStore(final String filePath)
    {
        try
        {
            final File file = new File(filePath);

            // The whole file is rewritten on each save; if encryption returns null, the old file
            // is kept and the save reports failure.
            final File directory = new File(filePath.substring(0, filePath.lastIndexOf(File.separator)));

            // mkdir creates only the last directory level; a directory that already exists is
            // fine.
            directory.mkdir();

            final StringBuilder data = new StringBuilder();

            // The count line comes first, as loadDataStore expects.
            data.append(this.values.size());
            data.append("\r\n");

            for(final String key: this.values.keySet())
            {
                final Value value = this.values.get(key);

                data.append(key);
                data.append(this.fieldSeparator);
                data.append(value.getId());
                data.append(this.fieldSeparator);
                data.append(value.getValue());
                data.append("\r\n");
            }

            final String encryptedData = this.encryptor.encryptOrNull(data.toString());

            if(encryptedData != null)
            {
                // The old file is removed before the new content is written.
                if(file.exists())
                    file.delete();

                final FileOutputStream fileOutputStream = new FileOutputStream(file);

                fileOutputStream.write(encryptedData.getBytes());
                fileOutputStream.close();
            }
            else
                return false;

            // Blocks, checking once a second, until the parent directory exists.
            while(!directory.exists())
            {
                Util.delay(1000L);

                if(UVPAPI.getInstance().isDebugMode())
                    LogManager.getInstance().debug(logTag, "Waiting for Data Store");
            }

            return true;
        }
        catch(final Exception e)
        {
            if(UVPAPI.getInstance().isDebugMode())
                LogManager.getInstance().error(logTag, Util.concatenate("Exception (67): ", e.getMessage()));

            // Write failures show up only through the false result and a debug log.
            return false;
        }
    }


    public List<String> getKeys()
    {
        return new ArrayList<>(this.values.keySet());
    }


    /**
     * A simple value object.
     */
    public class Value
    {
        private final String id;
        private final String value;

        Value(final String id, final String value)
        {
            this.id = id;
            this.value = value;
        }

        public String getId()
        {
            return this.id;
        }

        public String getValue()
        {
            return this.value;
        }
    }
}
