/*
 * Runs inside an OkHttp client as an interceptor for one player. It adds DRM headers, forwards the
 * request, and may swap a failed network response for one kept in a per-player map of
 * ResponseCacheElement stored in ObjectStore. Around the call it keeps a trace of the last URL and
 * its outcome, times the request, updates StatisticData counters, and raises UVPEvent
 * notifications for segments, cache hits and CDN changes. State that spans requests lives in
 * ObjectStore under a fixed prefix plus playerId, so every interceptor built with the same id
 * shares it. Exceptions are logged, recorded in the trace and rethrown to OkHttp.
 */
package com.galsavio.android.uvp.player.core.util;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.PlaybackManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.dao.StatisticData;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.extensions.dao.ResponseCacheElement;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class NetworkInterceptor implements Interceptor {
    private static final String TAG = NetworkInterceptor.class.getName();

    /**
     * Suffix for every ObjectStore key this interceptor reads or writes, which binds the cache,
     * trace and CDN state to one player.
     */
    private final String playerId;

    public NetworkInterceptor(String playerId) {
        this.playerId = playerId;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            // Taken before header merging, so the measured time covers the whole interception,
            // including cache handling, and not only the network call.
            long start = System.currentTimeMillis();
            Request request = chain.request();
            // With no request, the trace entry, if one exists, gets "->NULL" appended and null is
            // returned without calling proceed.
            if (request == null) {
                Object lastSegmentDownloadedObj = ObjectStore.getInstance().get(Util.concatenate("AVIA.lastSegmentDownloaded_", playerId));
                if (lastSegmentDownloadedObj != null) {
                    ObjectStore.getInstance().put(Util.concatenate("AVIA.lastSegmentDownloaded_", playerId), Util.concatenate(lastSegmentDownloadedObj, "->NULL"));
                }
                return null;
            }
            String requestStr = request.url().toString();
            Response response = null;
            boolean isFromCache = false;

            VideoPlayer.VideoData videoData = Util.getVideoData(playerId);
            // Headers are merged only when the player has video data, its DRM header map is
            // non-null and the DRM type is 3 or 0.
            if (videoData != null && videoData.getDrm().getDrmHeaders() != null && (videoData.getDrm().getType() == 3 || videoData.getDrm().getType() == 0)) {
                Request.Builder builder = request.newBuilder();
                Map<String, String> drmHeaders = videoData.getDrm().getDrmHeaders();
                for (String key : drmHeaders.keySet()) {
                    // A header already on the request wins over the DRM map, and null values are
                    // skipped; the log masks the value.
                    if (drmHeaders.get(key) != null && request.header(key) == null) {
                        builder.addHeader(key, drmHeaders.get(key));
                        AviaLog.d("Network Header:" + key + " = ***");
                    }
                }
                request = builder.build();
            }
            // Starts this player's trace with the bare URL; the response code or the exception
            // text is appended to it further down.
            ObjectStore.getInstance().put(Util.concatenate("AVIA.lastSegmentDownloaded_", playerId), requestStr);
            AviaLog.d("Network Request Start:" + requestStr);

            // The segment event is raised only for URLs that Util.isManifest rejects; the lambda
            // hands the URL to listeners under the internal key tag.
            if (!Util.isManifest(requestStr)) {
                UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_SEGMENT);
                event.setData(Util.getInternalMethodKeyTag(), () -> {return requestStr;});
                Util.sendEventNotification(event);
            } else {
                AviaLog.d("Manifest Request: " + requestStr);
            }

            // Decided from the player and URL before proceed, and used to route the response
            // below.
            final boolean isCacheable = Util.isCacheableRequest(playerId, requestStr);

            response = chain.proceed(request);
            if (response != null) {
                // This branch takes every successful or redirect response and every response to a
                // non-cacheable URL, but stores only cacheable ones. The else branch is reached
                // only for a cacheable URL whose response is neither successful nor a redirect.
                if (response.isSuccessful() || !isCacheable || response.isRedirect()) {
                    // Store the response in the per-player request cache
                    if (isCacheable) {
                        Object requestCacheObj;
                        // A class-wide lock, so two threads that both find no cache map for the
                        // player can't each create and store one and lose entries put into the map
                        // that gets replaced.
                        synchronized (NetworkInterceptor.class) {
                            requestCacheObj = ObjectStore.getInstance().get(Util.concatenate("AVIA.requestCache_", playerId));
                            if (requestCacheObj == null) {
                                requestCacheObj = new ConcurrentHashMap<String, ResponseCacheElement>();
                                ObjectStore.getInstance().put(Util.concatenate("AVIA.requestCache_", playerId), requestCacheObj);
                            }
                        }
                        Map<String, ResponseCacheElement> requestCache = (Map<String, ResponseCacheElement>) requestCacheObj;
                        ResponseCacheElement responseCache = new ResponseCacheElement(response);
                        // put returns the entry it replaced, which is kept so the size check below
                        // can roll back.
                        ResponseCacheElement previousCache = requestCache.put(requestStr, responseCache);
                        // 1 MB cache limit
                        if (Util.getRequestCacheSize(playerId) > 1048576L) {
                            // When the new entry pushes the reported cache size past 1048576, the
                            // previous entry for this URL is restored, or the URL is dropped if it
                            // had none. Example: a size of 1049000 after the put rolls back, while
                            // 1048576 exactly does not. The response itself is still returned.
                            if (previousCache != null) {
                                requestCache.put(requestStr, previousCache);
                            } else {
                                requestCache.remove(requestStr);
                            }
                        }
                        try {
                            ResponseBody resp = response.body();
                            if (resp != null) {
                                MediaType mediaType = resp.contentType();
                                // The body handed back is rebuilt from the content held by the
                                // cache element, with the original media type, so the caller reads
                                // what was stored; if this throws, the exception is logged and the
                                // response goes back as it is.
                                ResponseBody newBody = ResponseBody.create(responseCache.getResponseBody(), mediaType);
                                if (newBody != null) {
                                    response = response.newBuilder().body(newBody).build();
                                } else {
                                    // No entry is left for a URL whose body could not be rebuilt.
                                    requestCache.remove(requestStr);
                                }
                            }
                        } catch (Exception e) {
                            AviaLog.e("Interceptor Exception: " + e.getMessage(), e);
                        }
                    }

                } else {
                    // Same locked, lazy creation of the per-player map as in the first branch.
                    Object requestCacheObj;
                    synchronized (NetworkInterceptor.class) {
                        requestCacheObj = ObjectStore.getInstance().get(Util.concatenate("AVIA.requestCache_", playerId));
                        if (requestCacheObj == null) {
                            requestCacheObj = new ConcurrentHashMap<String, ResponseCacheElement>();
                            ObjectStore.getInstance().put(Util.concatenate("AVIA.requestCache_", playerId), requestCacheObj);
                        }
                    }
                    Map<String, ResponseCacheElement> requestCache = (Map<String, ResponseCacheElement>) requestCacheObj;
                    // The first fetch of a URL stores the response only when isSuccessful() holds. Later
                    // fetches replace the network response with the stored one.
                    if (requestCache.get(requestStr) == null) {
                        if (response.isSuccessful()) {
                            ResponseCacheElement responseCacheElement = new ResponseCacheElement(response);
                            requestCache.put(requestStr, responseCacheElement);
                            try {
                                ResponseBody resp = response.body();
                                if (resp != null) {
                                    MediaType mediaType = resp.contentType();
                                    ResponseBody newBody = ResponseBody.create(responseCacheElement.getResponseBody(), mediaType);
                                    response = response.newBuilder().body(newBody).build();
                                }
                            } catch (Exception e) {
                                AviaLog.e("Exception (157): " + e.getMessage(), e);
                            }
                        }
                    } else {
                        // Serve the cached response for this URL
                        ResponseCacheElement responseCacheElement = requestCache.get(requestStr);
                        // An entry counts only if it holds a body. The network body is closed
                        // before the failed response is dropped, which releases its connection,
                        // and the stored response is served in its place.
                        if (responseCacheElement != null && responseCacheElement.getResponseBody() != null) {
                            ResponseBody networkBody = response.body();
                            if (networkBody != null) {
                                networkBody.close();
                            }
                            response = responseCacheElement.getResponse();
                            try {
                                ResponseBody resp = response.body();
                                if (resp != null) {
                                    MediaType mediaType = resp.contentType();
                                    ResponseBody newBody = ResponseBody.create(responseCacheElement.getResponseBody(), mediaType);
                                    response = response.newBuilder().body(newBody).build();
                                    // Set only after the rebuild succeeds, so a failed rebuild is
                                    // not counted or announced as a cache hit.
                                    isFromCache = true;
                                }
                            } catch (Exception e) {
                                AviaLog.e("Exception (156): " + e.getMessage(), e);
                            }
                        }

                    }
                }

                // Also serves as the current time for the CDN check window below.
                long end = System.currentTimeMillis();
                long diff = (end - start);

                // Fetched without a player id; locking on it keeps counter and list updates from
                // different threads apart.
                StatisticData statData = Util.getStatisticData();

                // Count of responses served from the cache
                synchronized (statData) {
                    // Slot 8 is seeded with 0L on first use, so the cast and increment never see
                    // null; two cache hits then leave it at 2L.
                    if (statData.getMetadata(8) == null) {
                        statData.setMetadata(8, 0L);
                    }

                    if (isFromCache) {
                        Long cacheCount = (Long) statData.getMetadata(8);
                        statData.setMetadata(8, (cacheCount + 1));
                    }
                }

                // Read again after the network call, so the elapsed milliseconds land under key
                // 422 of whatever video data the player holds now.
                videoData = Util.getVideoData(playerId);
                if (videoData != null) {
                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 422, diff);
                }

                // Cache hits raise a manifest event with the cache sub-type, carrying the URL.
                if (isFromCache) {
                    UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_MANIFEST, UVPEvent.EVENT_SUB_CACHE);
                    event.setData(Util.getInternalMethodKeyTag(), () -> {return requestStr;});
                    Util.sendEventNotification(event);
                }
                // In debug mode each request appends a URL/TIME/CACHE map to the list in slot 11,
                // created on first use under the statData lock; the list grows by one entry per
                // request.
                if (UVPAPI.getInstance().isDebugMode()) {
                    Map<String, Object> requestData = new HashMap<>();
                    requestData.put("URL", requestStr);
                    requestData.put("TIME", diff);
                    requestData.put("CACHE", isFromCache);
                    synchronized (statData) {
                        List<Map<String, Object>> requestResponseTimeList = (List<Map<String, Object>>) statData.getMetadata(11);
                        if (requestResponseTimeList == null) {
                            requestResponseTimeList = new ArrayList<>();
                            statData.setMetadata(11, requestResponseTimeList);
                        }
                        requestResponseTimeList.add(requestData);
                    }

                    String time = Util.concatenate(diff, " mSecs");

                    AviaLog.d("Network Request" + (isFromCache ? "-Cached" : "") + " Complete [" + time + "]:" + requestStr);
                }

                // An absent flag means the CDN check is off.
                Object enableCdnHeaderObj = ObjectStore.getInstance().get(Util.concatenate("AVIA.enableCdnHeaderCheck_", playerId));
                boolean enableCdnHeaderCheck = false;
                if (enableCdnHeaderObj != null) {
                    enableCdnHeaderCheck = (boolean) enableCdnHeaderObj;
                }

                // Runs only on successful responses and at most once per 5000 ms after a CDN
                // header was found; cdnCheckTime is written only when a value is present, so
                // responses without the header keep checking. Example: last check at 10000 and end
                // at 14000 gives 4000, skipped; end at 15001 passes.
                if (enableCdnHeaderCheck && response.isSuccessful()) {
                    Object cdnCheckTimeObj = ObjectStore.getInstance().get(Util.concatenate("AVIA.cdnCheckTime_", playerId));
                    boolean timeClear = false;
                    if (cdnCheckTimeObj == null) {
                        timeClear = true;
                    } else {
                        Long cdnCheckTime = (Long) cdnCheckTimeObj;
                        if ((end - cdnCheckTime) > 5000L) {
                            timeClear = true;
                        }
                    }
                    if (timeClear) {
                        String cdn = null;
                        // The exact header name is tried first, then a case-insensitive scan of
                        // all header names that takes the first match.
                        if (response.header("X-CDN") == null) {
                            Set<String> headerKeys = response.headers().names();
                            for (String key : headerKeys) {
                                if (key.equalsIgnoreCase("X-CDN")) {
                                    cdn = response.header(key);
                                    break;
                                }
                            }
                        } else {
                            cdn = response.header("X-CDN");
                        }
                        if (cdn != null) {
                            final String cdnName = cdn;
                            // The CDN name goes to stat slot 3 and restarts the 5000 ms window.
                            statData.setMetadata(3, cdn);
                            ObjectStore.getInstance().put(Util.concatenate("AVIA.cdnCheckTime_", playerId), end);
                            // A CDN event fires for the first CDN seen for this player and
                            // afterwards only when the name differs from the stored one; repeats
                            // of the same CDN raise nothing.
                            if (ObjectStore.getInstance().get(Util.concatenate("AVIA.cdn_", playerId)) == null) {
                                UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_CDN, UVPEvent.EVENT_SUB_DATA);
                                event.setData(Util.getInternalMethodKeyTag(), () -> {return cdnName;});
                                Util.sendEventNotification(event);
                                ObjectStore.getInstance().put(Util.concatenate("AVIA.cdn_", playerId), cdn);
                            } else {
                                String lastCdn = (String) ObjectStore.getInstance().get(Util.concatenate("AVIA.cdn_", playerId));
                                if (!lastCdn.equals(cdn)) {
                                    UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_CDN, UVPEvent.EVENT_SUB_DATA);
                                    event.setData(Util.getInternalMethodKeyTag(), () -> {return cdnName;});
                                    Util.sendEventNotification(event);
                                    ObjectStore.getInstance().put(Util.concatenate("AVIA.cdn_", playerId), cdn);
                                }
                            }
                        }
                    }
                }
            }
            // Appends the status code to the trace, giving for example "<url>->200".
            Object lastSegmentDownloadedObj = ObjectStore.getInstance().get(Util.concatenate("AVIA.lastSegmentDownloaded_", playerId));
            if (lastSegmentDownloadedObj != null) {
                ObjectStore.getInstance().put(Util.concatenate("AVIA.lastSegmentDownloaded_", playerId), Util.concatenate(lastSegmentDownloadedObj, "->", response.code()));
            }
            return response;
        } catch (InterruptedIOException ioe) {
            AviaLog.w("Interceptor Warning: " + ioe.getMessage(), ioe);
            throw ioe;
        } catch (Exception e) {
            AviaLog.e("Interceptor Exception: " + e.getMessage(), e);
            Object lastSegmentDownloadedObj = ObjectStore.getInstance().get(Util.concatenate("AVIA.lastSegmentDownloaded_", playerId));
            if (lastSegmentDownloadedObj != null) {
                ObjectStore.getInstance().put(Util.concatenate("AVIA.lastSegmentDownloaded_", playerId), Util.concatenate(lastSegmentDownloadedObj, "->Exception:", e.getMessage(), "->Trace:", Util.getCallStack(e)));
            }
            PlaybackManager.getInstance().setWarning(playerId, "Playback Error", e.getMessage(),
                    new PlaybackException("Playback Error", e), -1);
            throw e;
        }
    }

}
