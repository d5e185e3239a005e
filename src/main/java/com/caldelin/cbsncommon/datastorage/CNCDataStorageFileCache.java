/*
 * Stores each cached value as a Java-serialized file in a "cache" folder under the app's files
 * directory. Each file is named by the MD5 hex text of its URL. Writes, reads and age checks lock
 * on the instance. Expiry compares the file's last-modified time against an elapse time given in
 * seconds. If the folder can't be found or created, cachePath stays null, and most operations then
 * return false or null, or do nothing.
 */
package com.caldelin.cbsncommon.datastorage;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CNCDataStorageFileCache implements CNCDataStorageCacheInterface {

    private File cachePath = null;
    /**
     * Read only in the constructor, so changing it later does not move an existing cache.
     */
    public static String cacheFolder = "cache" + "/";


    /**
     * Uses mkdir, which creates one level, under the app's files directory; if that fails,
     * cachePath stays null.
     */
    CNCDataStorageFileCache(Context contect) {

        try {
            File dir = new File(contect.getFilesDir() + "/" + cacheFolder);
            if (dir.exists()) {
                cachePath = dir;
            } else if (dir.mkdir()) { //directory creation is successful
                cachePath = dir;
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    @Override
    public Boolean updateCacheDataForUrl(String url, Object data) {

        // Returns false only when there is no folder; once a write is attempted it returns true,
        // and write errors are only printed.
        if (cachePath == null) {
            return false;
        }

        File cacheFile = cacheFileForUrl(url);

        // Locks on the instance so a read or an age check from another thread does not see a
        // half-written file.
        synchronized (this) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(cacheFile);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                // The data must be Serializable; otherwise the exception is caught and printed,
                // and the file may be left empty.
                oos.writeObject(data);

                oos.close();
            } catch (Exception e) {
                System.out.println(e.getMessage());
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    }
                }
            }
        }
        return true;
    }

    @Override
    public Object getCacheDataForUrl(String url) {
        // Stays null for a missing file, an unreadable or undeserializable file, or a missing
        // folder.
        Object retVal = null;
        if (cachePath == null) {
            return null;
        }

        File cacheFile = cacheFileForUrl(url);

        synchronized (this) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(cacheFile);
                ObjectInputStream ois = new ObjectInputStream(fis);
                retVal = ois.readObject();

                ois.close();

            } catch (Exception e) {
                System.out.println(e.getMessage());
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    }
                }
            }

        }
        return retVal;
    }

    @Override
    public void clearCacheDataForUrl(String url) {

        // Takes neither the lock nor the cachePath check; deleting an absent file just returns
        // false.
        File cacheFile = cacheFileForUrl(url);

        try {
            cacheFile.delete();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }


    }

    @Override
    public void clearAllCacheData() {

        if(cachePath != null) {
            try{
               deleteDirectoryContents(cachePath);
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }

        }

    }

    /**
     * A null URL maps to an empty name, so the path resolves to the cache folder itself.
     */
    private String cacheFileNameForUrlUsingMd5(String url) {

        if (url == null) {
            return "";
        }
        return CNCMD5Hash.getMD5HashingForString(url);
    }

    private File cacheFileForUrl(String url) {

        String fileName = cacheFileNameForUrlUsingMd5(url);
        String filePath = cachePath + "/" + fileName;
        return new File(filePath);
    }

    /**
     * Recursive delete of everything inside dir; dir itself is kept, so the cache folder
     * survives clearAllCacheData.
     */
    private void deleteDirectoryContents(File dir)
    {
        if(dir.isDirectory()){
            File fs[] = dir.listFiles();
            for(File f : fs){
                // Recurses first because File.delete fails on a non-empty directory; the folder
                // passed in is kept.
                deleteDirectoryContents(f);
                f.delete();
            }
        }
    }

    /**
     * Returns true only when the file exists and is still fresh. With elapseTime 60, a file
     * modified 90 s ago is deleted and false is returned; one modified 30 s ago is kept and true
     * is returned.
     */
    public boolean clearCacheDataForElapseTimeFromNow(Long elapseTime, String endPoint) {

        boolean fileNotElapsed = false;

        if (cachePath == null) {
            return false;
        }

        File cacheFile = cacheFileForUrl(endPoint);

        // This starts as true only when a cached file exists.
        if (cacheFile.exists()) {
            fileNotElapsed = true;
        }

        synchronized (this) {
            if (isFileElapsed(elapseTime, cacheFile)) {
                cacheFile.delete();
                fileNotElapsed = false;
            }
        }

        return fileNotElapsed;

    }

    @Override
    public void clearAllCacheDataForElapseTimeFromNow(Long elapseTime) {

        if (cachePath != null) {

            synchronized (this) {

                // Checks each top-level entry of the folder against the same age test.
                File[] files = cachePath.listFiles();
                for (File file : files) {
                    if (isFileElapsed(elapseTime, file)) {
                        file.delete();
                    }
                }

            }
        }
    }

    private Boolean isFileElapsed(Long elapseTime, File file) {

        if (file != null) {

            // Elapse time is in seconds here; 60 becomes 60000 ms.
            Long elapseInMillis = elapseTime * 1000; //seconds to milliseconds
            Long lastModified = file.lastModified();


            // lastModified is 0 for a missing file, so a missing file never counts as expired.
            if( lastModified > 0) {

                Long lastModifiedPlusElapsed = (lastModified + elapseInMillis);
                // The comparison is strict, so an entry exactly at its limit is still fresh.
                Boolean elapesd = lastModifiedPlusElapsed < System.currentTimeMillis();
                return elapesd;
            }
        }
        return false;
    }


}
