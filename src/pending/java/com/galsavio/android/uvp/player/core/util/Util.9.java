package com.galsavio.android.uvp.player.core.util;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.PlaybackManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.dao.ThumbnailEntry;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.Thumbnail;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.exception.PlaybackManifestException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import rk.d0_2;
import rk.z_2;

public final class Util {
    /**
     * Keeps the handler used for posting, because removing a posted runnable from the queue needs
     * that same handler.
     */
    public static class PostRunnable {
        private final Handler handler;
        private final Runnable runnable;

        public PostRunnable(Handler handler, Runnable runnable) {
            this.handler = handler;
            this.runnable = runnable;
        }

        public Handler getHandler() {
            return handler;
        }

        public Runnable getRunnable() {
            return runnable;
        }
    }

    /**
     * Always posts to the main looper. atFront puts the runnable ahead of messages already queued.
     */
    public static PostRunnable postRunnable(Runnable runnable, boolean atFront) {
        Handler handler = new Handler(Looper.getMainLooper());

        if (atFront) {
            handler.postAtFrontOfQueue(runnable);
        } else {
            handler.post(runnable);
        }
        return new PostRunnable(handler, runnable);
    }

    /**
     * The delay is in milliseconds. No PostRunnable is returned here.
     */
    public static void postRunnableDelayed(Runnable runnable, long delay) {
        Handler handler = new Handler(Looper.getMainLooper());

        handler.postDelayed(runnable, delay);
    }

    /**
     * Downloads seek thumbnail sheets for this player into the temporary directory and stores how
     * many distinct urls succeeded.
     */
    public static void preloadThumbnailsToFiles(String playerId) {
        List<String> errorUrls = new ArrayList<>();
        List<String> successUrls = new ArrayList<>();

        String tempPath = (String) ObjectStore.getInstance().get("AVIA.temporaryFilePath");
        if(tempPath != null) {
            Object obj = ObjectStore.getInstance().get(Util.concatenate("AVIA.thumbnailsEntries_", playerId));
            if(obj != null && obj instanceof List){
                List<ThumbnailEntry> thumbnailsEntries = (List<ThumbnailEntry>) obj;
                ResourceConfiguration playListResource = PlaybackManager.getInstance().getPlayListResource(playerId);
                if(playListResource != null) {
                    long resourceId = playListResource.getId();
                    z_2 client = Util.getHttpClient(playerId, false);
                    for(ThumbnailEntry tEntry : thumbnailsEntries) {
                        if(tEntry.getType() == 1){
                            // Segment indices run from the entry's start index up to, but not
                            // including, 1000. The loop ends earlier on the first failing url or
                            // exception. A start index of 1000 or more loads nothing.
                            for (long index=tEntry.getStartIndex(); index<1000; index++){
                                jc.i_2 rep = tEntry.getRepresentation();
                                if(rep != null && rep instanceof jc.i_2.b_2) {
                                    try {
                                        String url = ((jc.i_2.b_2) rep).c(index).c(rep.c);
                                        // A url that already failed ends this entry's index loop.
                                        // Urls that already succeeded are not stored again.
                                        if (errorUrls.contains(url)) {
                                            break;
                                        }
                                        if (!successUrls.contains(url)) {
                                            int result = storeThumbnailToPreload(playerId, url, tempPath, resourceId, index, client);
                                            if (result == 0) {
                                                successUrls.add(url);
                                            } else if (result == 1) {
                                                errorUrls.add(url);
                                                break;
                                            } else if (result == 2) {
                                                errorUrls.add(url);
                                                // Result 2 warns and returns at once, so the load
                                                // count at the end is not written. Result 1 only
                                                // ends the current entry.
                                                PlaybackManager.getInstance().setWarning(playerId, "Thumbsheet Size Limit Exceeded", Util.concatenate("Thumbsheet Size > ", 4000000L), new PlaybackManifestException("Thumbsheet Size Limit Exceeded", null), -1);
                                                return;
                                            }
                                        }
                                    } catch (Exception ignored){
                                        break;
                                    }
                                }
                            }

                        } else if(tEntry.getType() == 2){
                            try {
                                String url = tEntry.getUrl();
                                if (errorUrls.contains(url)) {
                                    // Inside the loop over entries this break leaves that loop, so
                                    // a failing type 2 url stops preloading of all later entries.
                                    break;
                                }
                                if (!successUrls.contains(url)) {
                                    int result = storeThumbnailToPreload(playerId, url, tempPath, resourceId, tEntry.getStartIndex(), client);
                                    if (result == 0) {
                                        successUrls.add(url);
                                    } else if (result == 1) {
                                        errorUrls.add(url);
                                        break;
                                    } else if (result == 2) {
                                        errorUrls.add(url);
                                        PlaybackManager.getInstance().setWarning(playerId, "Thumbsheet Size Limit Exceeded", Util.concatenate("Thumbsheet Size > ", 4000000L), new PlaybackManifestException("Thumbsheet Size Limit Exceeded", null), -1);
                                        return;
                                    }
                                }
                            } catch (Exception ignored){
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Written with 0 when the temp path or entries are missing, but not after a size-limit
        // return.
        ObjectStore.getInstance().put(Util.concatenate("AVIA.seekThumbnailLoadCount_", playerId), successUrls.size());
    }

    /**
     * For each position, finds the thumbnail entry, takes its sheet from the cache file or the
     * network, crops one tile, and sends it as event 42/7.
     */
    public static void processSeekThumbnail(String playerId, boolean useCachedSphericalThumbnail, List<Long> positionsAdjusted) {
        String tempPath = (String) ObjectStore.getInstance().get("AVIA.temporaryFilePath");
        if(tempPath != null) {
            long resourceId;
            ResourceConfiguration playListResource = PlaybackManager.getInstance().getPlayListResource(playerId);
            if(playListResource != null) {
                try {
                    resourceId = playListResource.getId();
                    VideoPlayer.VideoData videoData = Util.getVideoData(playerId);
                    // Only content types 0 and 1 get seek thumbnails. Missing video data does not
                    // stop processing.
                    if(videoData != null && videoData.getContentType() != 0 && videoData.getContentType() != 1)
                    {
                        return;
                    }
                    Object obj = ObjectStore.getInstance().get(Util.concatenate("AVIA.enableSeekThumbnails_", playerId));
                    // A missing flag means seek thumbnails are enabled.
                    if (obj != null && !(boolean)obj)
                    {
                        return;
                    }
                    // Taken once, so every timeout check in this call compares against the same
                    // instant.
                    long currTime =  System.currentTimeMillis();
                    long tDuration = 10000;
                    for (long pos : positionsAdjusted) {
                        long position = pos;
                        // Rounds down to whole seconds, e.g. 12345 -> 12000.
                        position = (position / 1000) * 1000;
                        Object obj0 = ObjectStore.getInstance().get(Util.concatenate("AVIA.seekThumbnailPosition_", playerId));
                        if (obj0 != null) {
                            long lastPosition = (long) obj0;
                            Object obj1 = ObjectStore.getInstance().get(Util.concatenate("AVIA.thumbnailsEntries_", playerId));
                            // Missing or empty entries skip the position without recording it.
                            if (obj1 == null) {
                                continue;
                            }
                            List<ThumbnailEntry> thumbnailsEntries = (List<ThumbnailEntry>) obj1;
                            if (thumbnailsEntries.size() == 0) {
                                continue;
                            }
                            for (ThumbnailEntry tEntry : thumbnailsEntries) {
                                if (tEntry.getDurationOfRepresentation() > tDuration) {
                                    tDuration = tEntry.getDurationOfRepresentation();
                                }
                                // Timeout marks older than 30000 ms are cleared so the entry can
                                // be tried again.
                                if ((currTime - tEntry.getLastTimeoutTime()) > 30000) {
                                    tEntry.setLastTimeoutTime(0);
                                }
                            }
                            // A jump larger than tDuration from the last position only records the
                            // new position and loads nothing for it. tDuration is at least 10000
                            // and grows with the longest entry duration.
                            if (Math.abs(lastPosition - position) > tDuration) {
                                ObjectStore.getInstance().put(Util.concatenate("AVIA.seekThumbnailPosition_", playerId), position);
                                continue;
                            }
                        }
                        // Looks up 3000 ms earlier than the rounded position, e.g. 12000 -> 9000.
                        // Positions below 3000 are used unchanged, so 2000 stays 2000.
                        ThumbnailEntry tEntry = getSeekThumbnailUrls(playerId, position >= 3000 ? (position - 3000) : position);
                        if (tEntry != null) {
                            if (tEntry.getType() == 1) {
                                if (tEntry.getRepresentation() == null){
                                    continue;
                                }
                                // Entries that hit a download timeout within the last 30000 ms are
                                // skipped. The reset to 0 above only runs when a previous position
                                // exists.
                                if ((currTime - tEntry.getLastTimeoutTime()) < 30000) {
                                    // Skip for now
                                    AviaLog.d("Loading Thumbnail - Skipped due to Timeout: " + tEntry.getUrl());
                                    continue;
                                }
                                try {
                                    long segmentDuration = tEntry.getDurationOfRepresentation();
                                    // Segment offset from the position. Example: position 25000
                                    // with a 10000 duration gives 2, so the file suffix is
                                    // startIndex + 2. A zero duration throws here, and the catch
                                    // below skips this position.
                                    long tNewStartIndex = (tEntry.getPosition() / segmentDuration);
                                    String tPath = Util.concatenate(tempPath, "/", "AVIA_ST_", resourceId, "_", (tEntry.getStartIndex() + tNewStartIndex));
                                    List<String> preLoadedUrls = (List<String>) ObjectStore.getInstance().get(
                                            Util.concatenate("AVIA.seekThumbnailPreloaded_", playerId)
                                    );
                                    byte[] data = null;
                                    if (preLoadedUrls.contains(tEntry.getUrl())) {
                                        try {
                                            File tFile = new File(tPath);
                                            if (tFile.exists()) {
                                                long slength = tFile.length();
                                                if (slength <= 2147483647) {
                                                    int length = (int) slength;
                                                    data = new byte[length];
                                                    BufferedInputStream buf = new BufferedInputStream(new FileInputStream(tFile));
                                                    // A short read counts as a miss, so the thumbnail is
                                                    // downloaded again. Files larger than an int can
                                                    // hold are never read.
                                                    if (buf.read(data) != length) {
                                                        data = null;
                                                    }
                                                    buf.close();
                                                }
                                            }
                                        } catch (Exception ignored) {
                                            data = null;
                                        }
                                    }

                                    if (data == null) {
                                        AviaLog.d("Current Seek Thumbnail File: " + tEntry.getUrl());
                                        boolean useLargeSeekThumbnail = true;
                                        long timeStart = System.currentTimeMillis();
                                        try {
                                            Object mb = ObjectStore.getInstance().get("AVIA.useLargeSeekThumbnail");
                                            if (mb != null) {
                                                useLargeSeekThumbnail = (boolean) mb;
                                            }
                                            // The timeout defaults to the large value when the key
                                            // is absent. The type 2 path below instead bases its
                                            // timeout on "AVIA.mobile".
                                            long premadeTimeout = useLargeSeekThumbnail ? 50000 : 10000;
                                            data = loadThumbnailFromUrl(playerId, null, tEntry.getUrl(), premadeTimeout, null);
                                            if (data != null) {
                                                try {
                                                    File tFile = new File(tPath);
                                                    // An existing file is kept, not overwritten. The url
                                                    // is still recorded as preloaded.
                                                    if (!tFile.exists()) {
                                                        OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(tFile));
                                                        outputStream.write(data);
                                                        outputStream.close();
                                                    }
                                                    if (!preLoadedUrls.contains(tEntry.getUrl())) {
                                                        preLoadedUrls.add(tEntry.getUrl());
                                                    }
                                                } catch (Exception ex) {
                                                    AviaLog.e(ex);
                                                }
                                                AviaLog.d("Loading Thumbnail File: " + tEntry.getUrl() + " in " + (System.currentTimeMillis() - timeStart) + " mSecs");
                                            } else {
                                                AviaLog.d("Loading Thumbnail File - Timeout: " + tEntry.getUrl() + " in " + (System.currentTimeMillis() - timeStart) + " mSecs");
                                                // A failed download skips this position without
                                                // changing the stored position.
                                                continue;
                                            }
                                        } catch (Exception ex) {
                                            AviaLog.e(ex);
                                            continue;
                                        }
                                    }

                                    // With the cached spherical flag set, type 1 data is still
                                    // fetched and cached, but no bitmap or event is produced.
                                    if (!useCachedSphericalThumbnail) {
                                        Bitmap bMap1 = BitmapFactory.decodeByteArray(data, 0, data.length);
                                        if (bMap1 != null)
                                        {
                                            if (bMap1.getHeight() > 0 && bMap1.getWidth() > 0) {
                                                int width = 1;
                                                try {
                                                    // Tile format is read as columns "x" rows, e.g.
                                                    // "5x4" gives width 5 and height 4. A missing or
                                                    // unparsable part stays 1.
                                                    if ((tEntry.getTileFormat() != null) && tEntry.getTileFormat().contains("x")) {
                                                        width = Integer.parseInt(tEntry.getTileFormat().substring(0, tEntry.getTileFormat().indexOf("x")));
                                                    }
                                                } catch (Exception ignored) {
                                                }

                                                int height = 1;
                                                try {
                                                    if ((tEntry.getTileFormat() != null) && tEntry.getTileFormat().contains("x")) {
                                                        height = Integer.parseInt(tEntry.getTileFormat().substring(tEntry.getTileFormat().indexOf("x") + 1));
                                                    }

                                                } catch (Exception ignored) {
                                                }
                                                int tWidth = 0;
                                                if (tEntry.getWidth() > 0) {
                                                    // Tile pixel size is the entry size divided by the
                                                    // grid count, e.g. 1600 x 900 with "5x5" gives 320 x
                                                    // 180. A non-positive entry size leaves 0, and
                                                    // nothing is cropped.
                                                    tWidth = tEntry.getWidth() / width;
                                                }
                                                int tHeight = 0;
                                                if (tEntry.getHeight() > 0) {
                                                    tHeight = tEntry.getHeight() / height;
                                                }
                                                if (tWidth > 0 && tHeight > 0) {
                                                    int x = -1;
                                                    int y = -1;

                                                    // this entry's duration also becomes the threshold for the following positions
                                                    tDuration = tEntry.getDurationOfRepresentation();
                                                    long duration = tDuration;
                                                    if (bMap1.getHeight() == tHeight) {
                                                        // Single-row strip: the fraction of the position
                                                        // within the duration is scaled by the tiles across.
                                                        // Example: duration 10000, position 23000, bitmap
                                                        // width 1600, tWidth 320 gives 0.3 * 5 = 1.5,
                                                        // truncated to 1, so x = 320. A bitmap smaller than
                                                        // one tile takes neither branch, leaves x and y at
                                                        // -1, and sends nothing.
                                                        x = (int) ((tEntry.getPosition() % duration) / (duration * 1.0) * (bMap1.getWidth() / tWidth)) * tWidth;
                                                        y = 0;
                                                    } else if (bMap1.getWidth() >= tWidth && bMap1.getHeight() >= tHeight) {
                                                        // The sheet is a grid here. bigDuration is the time
                                                        // per tile. Example: duration 10000 with "5x4" gives
                                                        // 500; position 23000 gives bigCount 2, mSeconds
                                                        // 3000 and stepValue 6. After the decrement below
                                                        // that is tile 5, so x = 0 and y = tHeight. Step
                                                        // values 0 and 1 both map to the first tile.
                                                        long bigDuration = duration / (width * height);
                                                        long bigCount = (tEntry.getPosition() / tEntry.getDurationOfRepresentation());
                                                        double mSeconds = tEntry.getPosition() - (bigCount * tEntry.getDurationOfRepresentation());
                                                        double stepValue = ((mSeconds * 1.0) / bigDuration);
                                                        long decodeNum = (long) Math.floor(stepValue);
                                                        if (decodeNum > 0) {
                                                            decodeNum -= 1;
                                                        }
                                                        x = (int) (((decodeNum % width) * tWidth));
                                                        y = (int) (((decodeNum / width) * tHeight));
                                                    }
                                                    if (x > -1 && y > -1) {
                                                        // createBitmap throws if the tile rectangle falls
                                                        // outside the sheet. That is caught below and only
                                                        // logged.
                                                        Bitmap bMap = Bitmap.createBitmap(bMap1, x, y, tWidth, tHeight);
                                                        if( (bMap != null) && ((bMap.getWidth() == tWidth) && (bMap.getHeight() == tHeight)) ) {
                                                            // The stored position changes only when an event is
                                                            // actually sent. It holds the rounded position,
                                                            // while the Thumbnail carries the unrounded pos.
                                                            ObjectStore.getInstance().put(Util.concatenate("AVIA.seekThumbnailPosition_", playerId), position);
                                                            UVPEvent event = new UVPEvent(playerId, 42, 7);
                                                            Thumbnail thumbnail = new Thumbnail(pos, tWidth, tHeight, bMap);
                                                            event.setData(getInternalMethodKeyTag(), () -> thumbnail);
                                                            sendEventNotification(event);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception ex) {
                                    AviaLog.e(ex);
                                }
                            } else if (tEntry.getType() == 2 && !useCachedSphericalThumbnail) {
                                try {
                                    // Type 2 cache files use the start index alone as the suffix.
                                    String tPath = Util.concatenate(tempPath, "/", "AVIA_ST_", resourceId, "_", tEntry.getStartIndex());
                                    List<String> preLoadedUrls = (List<String>) ObjectStore.getInstance().get(
                                            Util.concatenate("AVIA.seekThumbnailPreloaded_", playerId)
                                    );
                                    byte[] data = null;
                                    if (preLoadedUrls.contains(tEntry.getUrl())) {
                                        try {
                                            File tFile = new File(tPath);
                                            if (tFile.exists()) {
                                                long slength = tFile.length();
                                                if (slength <= 2147483647) {
                                                    int length = (int) slength;
                                                    data = new byte[length];
                                                    BufferedInputStream buf = new BufferedInputStream(new FileInputStream(tFile));
                                                    if (buf.read(data) != length) {
                                                        data = null;
                                                    }
                                                    buf.close();
                                                }
                                            }
                                        } catch (Exception ignored) {
                                            data = null;
                                        }
                                    }

                                    // Unlike type 1, a failed download does not skip ahead. data
                                    // stays null, and the check below sends nothing.
                                    if (data == null) {
                                        try {
                                            boolean isMobile = true;
                                            Object mb = ObjectStore.getInstance().get("AVIA.mobile");
                                            if(mb != null) {
                                                isMobile = (boolean) mb;
                                            }
                                            // Mobile, which is also the default when the key is
                                            // absent, gets 10000, other devices 50000. This is the
                                            // reverse of the large-thumbnail choice for type 1.
                                            long premadeTimeout = isMobile ? 10000 : 50000;
                                            data = loadThumbnailFromUrl(playerId, null, tEntry.getUrl(), premadeTimeout, null);
                                            if (data != null) {
                                                try {
                                                    File tFile = new File(tPath);
                                                    if (!tFile.exists()) {
                                                        OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(tFile));
                                                        outputStream.write(data);
                                                        outputStream.close();
                                                    }
                                                    if (!preLoadedUrls.contains(tEntry.getUrl())) {
                                                        preLoadedUrls.add(tEntry.getUrl());
                                                    }
                                                } catch (Exception ex) {
                                                    AviaLog.e(ex);
                                                }
                                            }
                                        } catch (Exception ex) {
                                            AviaLog.e(ex);
                                        }
                                    }
                                    if (data != null) {
                                        try {
                                            Bitmap bMap1 = BitmapFactory.decodeByteArray(data, 0, data.length);
                                            if (bMap1 != null)
                                            {
                                                if (bMap1.getHeight() > 0 && bMap1.getWidth() > 0) {
                                                    Bitmap bMap = Bitmap.createBitmap(bMap1, tEntry.getX(), tEntry.getY(), tEntry.getWidth(), tEntry.getHeight());
                                                    if( (bMap != null) && ((bMap.getWidth() == tEntry.getWidth()) && (bMap.getHeight() == tEntry.getHeight())) ) {
                                                        ObjectStore.getInstance().put(Util.concatenate("AVIA.seekThumbnailPosition_", playerId), position);
                                                        UVPEvent event = new UVPEvent(playerId, 42, 7);
                                                        // The supplier builds a new Thumbnail each time it
                                                        // is called.
                                                        event.setData(getInternalMethodKeyTag(), () -> new Thumbnail(pos, tEntry.getWidth(), tEntry.getHeight(), bMap));
                                                        sendEventNotification(event);
                                                    }
                                                }
                                            }
                                        } catch (Exception ex) {
                                            AviaLog.e(ex);
                                        }
                                    }
                                } catch (Exception ex) {
                                    AviaLog.e(ex);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    AviaLog.e(ex);
                }
            }
        }
    }

    static byte[] decompressResponse(d0_2 response, long timeOut) {
        return unzipResponse(response, timeOut);
    }

    /**
     * A null id resets the allocators of every registered player, recursing with each player's own
     * id. Otherwise only this player's allocator is reset, and nothing happens if none is stored.
     */
    public static void reclaimAllocatedMemory(String playerId) {
        if(playerId == null) {
            Object obj = ObjectStore.getInstance().get("AVIA.players");
            if (obj != null) {
                Map<String, VideoPlayer> vPlayerMap = (Map<String, VideoPlayer>)obj;
                for (String id : vPlayerMap.keySet()) {
                    VideoPlayer player = vPlayerMap.get(id);
                    if(player != null) {
                        reclaimAllocatedMemory(player.getPlayerId());
                    }
                }
            }
        } else {
            Object obj = ObjectStore.getInstance().get(Util.concatenate("AVIA.allocator_", playerId));
            if (obj != null) {
                xc.j_2 allocator = (xc.j_2) obj;
                allocatorReset(allocator);
            }
        }
    }
}
