package com.galsavio.android.uvp.player.core.util;
import android.content.Context;
import android.net.Uri;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.PlaybackManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.dao.MediaCapabilities;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.TrackFormat;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.exception.UnSupportedException;
import com.galsavio.android.uvp.player.ui.UIConfig;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import hb.g_2;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import drm.license.y_2;
import rk.b0_2;
import rk.c0_2;
import rk.d0_2;
import rk.e_2;
import rk.f_2;
import rk.x_2;
import rk.z_2;

import xc.i_2;
import xc.o_2;
import yc.q_2;

/******************************************************************************************************************************
 * General Utilities Class for the Player SDK
 * 
 ******************************************************************************************************************************/
public final class Util {


    
    /**
     * Performs an HTTP POST request for the target URL.  This method is synchronous and blocks until a response arrives,
     * an error occurs or 60 seconds pass.
     * @param playerId the player whose HTTP client and settings are used
     * @param context an android Context object to get a user agent
     * @param url  The target url to post to the server
     * @param data (Optional) Data to package as the body of the message
     * @param headers (Optional) Headers to include in the request
     * @return A Map holding the response code and content, or null if no content was received
     */
    public static Map<String, Object> httpPostWithCookies(final String playerId, final Context context, String url, byte[] data, Map<String, String> headers)   {
        Map<String, Object> result = null;



        // The same fully qualified URL is used for the request and for the system cookie lookup,
        // so both always agree.
        String fullyQualifiedUrl = addProtocol(playerId, url);

        z_2 client = getHttpClient(playerId, false);

        // Sends Data as a body.  Otherwise, just sends an empty array
        c0_2 body = c0_2.f(data == null ? new byte[]{}:data, x_2.g(""));

        b0_2.a_2 postBuilder = new b0_2.a_2();

        // A User-Agent built from the context is added only when the caller supplies none, as
        // judged by hasHeader. A null user agent leaves the header out.
        if ((headers == null || !hasHeader(headers, "User-Agent"))) {
            String ua = getUserAgent(context);
            if  (ua != null)    {
                postBuilder.a("User-Agent", ua);
            }
        }
        
        if  (headers != null)   {
            for (String header : headers.keySet())  {
                // Entries with null values are skipped rather than handed to the builder.
                if  (headers.get(header) != null) {
                    postBuilder.a(header, headers.get(header));
                }
            }
        }
        
        // System cookies are attached after the caller's headers.
        addSystemCookies(postBuilder, fullyQualifiedUrl);
        
        b0_2 httppost = postBuilder.s(fullyQualifiedUrl).k(body).b();

        
        // Only header names are logged; values may hold cookies or credentials
        for (String j: httppost.f().n())   {
            AviaLog.d("Header: " + j);
        }
        
        result = new HashMap<String, Object>();
        
        // r is the final alias the callback captures. Both callbacks fill it on another thread
        // while this thread polls it.
        final Map<String, Object> r = result;
        
        // The call is enqueued rather than executed. Every path through both callbacks sets CODE,
        // which is what the polling loop below waits for.
        FirebasePerfOkHttpClient.enqueue(client.a(httppost), new f_2() {
            @Override
            public void f(e_2 call, IOException e) {
                // A transport failure stores code -1 and no content, so the caller receives null.
                r.put("CODE", -1);
                r.put("CONTENT", null);
            }

            @Override
            public void c(e_2 call, d0_2 response) throws IOException {
                
                // CONTENT is cleared first, so a response that skips the body branch still makes
                // the method return null even though CODE is set.
                r.put("CONTENT", null);
                
                
                try {
                    // Content and cookies are stored only when z0() holds and a body is present.
                    // Otherwise only the code from e() is recorded.
                    if (response.z0() && response.a() != null) {

                        byte[] bytes = decompressResponse(response, -1L);
                        
                        if  (bytes == null) {
                            // EXCEPTION is stored before the throw. The catch below wraps this
                            // exception again and overwrites EXCEPTION and CODE with the wrapped
                            // one and -1.
                            IOException e = new IOException();
                            r.put("EXCEPTION", e);
                            r.put("CODE", -1);
                            throw e;
                        }
                        
                        r.put("CONTENT", bytes);

                        // Cookies go into the same result map, after the content.
                        collectCookies(response, r);
                    }   
                    // CODE is written last on success, so by the time the poller sees it, CONTENT
                    // and cookies are already in place.
                    r.put("CODE", response.e());
                } catch(Exception eio)  {
                    IOException e = new IOException(eio);
                    r.put("EXCEPTION", e);
                    r.put("CODE", -1);
                    throw e;
                }
            }
        });
        
        // This polls every 10 ms for at most 60000 ms, logging each wait, and stops once a
        // callback sets CODE.
        long start = System.currentTimeMillis();
        
        while(r.get("CODE") == null && (System.currentTimeMillis() - start <= 60000L)) {
            delay(10L);
            AviaLog.d("Waiting for Response: httpPost");
        }
        
        // A null CONTENT covers a failure, a timeout and a response without a readable body alike.
        // The caller gets null in each case and cannot tell them apart.
        if(r.get("CONTENT") == null)    {
            return null;
        }
        
        
        // The map holds CODE, CONTENT, any EXCEPTION and whatever collectCookies added.
        return r;       

    }
    
    public static void incrementAdCount(String playerId)  {
        // Counters are kept in ObjectStore under a per-player key. A missing entry counts as 0, so
        // the first call stores 1.
        Long r = (Long)ObjectStore.getInstance().get(concatenate("AVIA.adCount_", playerId));
        long l = 0;
        if  (r != null) {
            l = r;
        }
        l++;
        ObjectStore.getInstance().put(concatenate("AVIA.adCount_", playerId), l);
    }
    
    public static void incrementAdPodCount(String playerId)  {
        Long r = (Long)ObjectStore.getInstance().get(concatenate("AVIA.adPodCount_", playerId));
        long l = 0;
        if  (r != null) {
            l = r;
        }
        l++;
        ObjectStore.getInstance().put(concatenate("AVIA.adPodCount_", playerId), l);
    }
    
    /**
     * The method is synchronized on the Util class. The count itself lives in metadata 406; the
     * ObjectStore key only flags that a reload happened for this player.
     */
    synchronized public static void incrementAutoReloadCount(String playerId) {
        Long autoReloadCount = (Long)UVPAPI.getInstance().getMetadata(playerId, 406);
        long autoReloadCountLong = 0;
        if  (autoReloadCount != null) {
            autoReloadCountLong = autoReloadCount;
        }
        ObjectStore.getInstance().put(concatenate("AVIA.autoReloadCount_", playerId), Boolean.TRUE);
        // The pre-increment stores the new value, so a stored 2 becomes 3.
        UVPAPI.getInstance().setMetadata(playerId, 406, ++autoReloadCountLong);
    }
    
    public static void incrementErrorCount(String playerId, boolean isError)  {
        // isError selects the error or the warning counter. A counter that is absent is created at
        // 1.
        Object o = isError ? ObjectStore.getInstance().get(concatenate("AVIA.errorCount_", playerId)):ObjectStore.getInstance().get(concatenate("AVIA.warnCount_", playerId));
        if  (o == null) {
            if  (isError) {
                ObjectStore.getInstance().put(concatenate("AVIA.errorCount_", playerId), (long)1);
            }
            else {
                ObjectStore.getInstance().put(concatenate("AVIA.warnCount_", playerId), (long)1);
            }
            return;
        }
        long l = (Long)o;
        if  (isError) {
            ObjectStore.getInstance().put(concatenate("AVIA.errorCount_", playerId), ++l);
        }
        else {
            ObjectStore.getInstance().put(concatenate("AVIA.warnCount_", playerId), ++l);
        }
    }
    
    public static void incrementId3Count(String playerId) { 
        Object o = ObjectStore.getInstance().get(concatenate("AVIA.id3Count_", playerId));
        if(o == null) {
            ObjectStore.getInstance().put(concatenate("AVIA.id3Count_", playerId), (long)1);
            return;
        }
        ObjectStore.getInstance().put(concatenate("AVIA.id3Count_", playerId), (long)o + 1);
    }
    
    public static void incrementSeekCount(String playerId) {
        // The key must already hold a Long for this player. An absent entry makes the unboxing
        // cast throw.
        Object o = ObjectStore.getInstance().get(concatenate("AVIA.seekOperationCount_", playerId));
        long l = (long)o;
        l++;
        ObjectStore.getInstance().put(concatenate("AVIA.seekOperationCount_", playerId), l);
    }
    
    public static boolean isApplicationMimeType(String mimeType)    {
        if  (mimeType == null) {
            return false;
        }
        return q_2.l(mimeType);
    }
    
    /**
     * Returns whether the player is at the live edge, as stored for the player.
     * @param playerId the player to check
     * @return the stored live edge flag, or TRUE if none has been stored
     */
    public static boolean isAtLiveEdge(String playerId)   {
        // With no stored flag the player counts as at the live edge.
        Object o = ObjectStore.getInstance().get(concatenate("AVIA.liveEdgeSeek_", playerId));
        if  (o == null)  {
            return true;
        }
        
        return(Boolean) o;
        
    }
    
    public static boolean isAudioMimeType(String mimeType) {
        if  (mimeType == null) {
            return false;
        }
        
        return q_2.m(mimeType);
    }
    
    public static boolean isAvailable(String playerId, String url) {
        final String p = playerId;
        final String u = url;

        // RESULT is read as soon as newCustomThread returns. An absent entry counts as available,
        // which is the final return true.
        final Map<String, Object> results = new HashMap<String, Object>();
        PlaybackManager.getInstance().newCustomThread(playerId, new Runnable() {
            @Override
            public void run() 
            {
                try {
                    // RESULT starts as false, so any early exit without a later put reports
                    // unavailable.
                    results.put("RESULT", false);
                    VideoPlayer.VideoData videoData = getVideoData(p);
                    if(videoData == null) {
                        results.put("RESULT", false);
                        return;
                    }
                    if  (!videoData.isLocalAssetFlag()) {
                        try {
                                z_2 client = getHttpClient(p, false);
                                // A GET goes to url, or to the content URI when url is null.
                                b0_2 get = new b0_2.a_2().s(u == null? videoData.getContentUri():u).g().b();
                                d0_2 r = FirebasePerfOkHttpClient.execute(client.a(get));
                                if  (!r.z0() && r.e() == 405) {
                                    results.put("RESULT", true); // This status code indicates that the content URL resolved to a valid host.  Trust that this is available
                                    return;
                                }
                                else if (!r.z0())  {
                                    // Any other code for which z0() is false reports unavailable.
                                    return;
                                }
                                results.put("RESULT", true);
                                return;
                        }
                        catch(Exception ex) {
                            results.put("RESULT", false);
                            return;
                        }
                    }
                    else {
                        try {
                            // Local assets are checked by building a media item from the content
                            // URI and passing it to the prober. Any exception means unavailable.
                            Uri uri = Uri.parse(videoData.getContentUri());
                            i_2 mediaItem = new i_2(uri);
                            
                            o_2 prober = new o_2();
                            prober.d(mediaItem);
                            
                            results.put("RESULT", true);
                            return;
                        }
                        catch(Exception ex) {
                            results.put("RESULT", false);
                            return;
                        }
                    }
                }
                catch(Exception ex) {
                    // Errors outside the inner handlers are reported to PlaybackManager with code
                    // 51.
                    PlaybackManager.getInstance().setException(p, "Playback Error", ex.getMessage(), new PlaybackException("Playback Error", ex), 51);
                }
                finally {
                    // The thread always deregisters itself, whichever path returned.
                    PlaybackManager.getInstance().removeCustomThread(p, this);
                }
            }
        }, 10, true, concatenate("AVIA.", "isAvailable"));
        
        // If NULL, default
        if(results.get("RESULT") != null) {
            return (Boolean)results.get("RESULT");
        }
        
        return true;
    }
    
    public static boolean isBackgrounded(String playerId) {
        Object run = ObjectStore.getInstance().get(concatenate("AVIA.background_", playerId));
        
        if(run != null) {
            return (boolean)run;
        }
        
        return false;
    }
    
    public static boolean isCacheableRequest(String playerId, String requestPathAndQueryString)  {
        Object cacheManifest = ObjectStore.getInstance().get(concatenate("AVIA.cacheManifests_", playerId));
        
        if  (cacheManifest == null) {
            return false;
        }
        
        // Caching applies only when the per-player cacheManifests flag is true. Without video data
        // the token list stays empty, so nothing is cacheable.
        if  ((boolean)cacheManifest)  {
            List<String> cacheableTokens = new ArrayList<String>();
            
            VideoPlayer.VideoData videoData = getVideoData(playerId);
            
            if(videoData != null) {
                
                // Live streams use the shared token list; other streams use only the .m3u8 and
                // .mpd tokens. The global master manifest tokens are added in both cases.
                if  (videoData.getLiveFlag()) {
                    Collections.addAll(cacheableTokens, Constants.CACHEABLE_REQUEST_TOKENS);
                }
                else {
                    Collections.addAll(cacheableTokens, ".m3u8", ".mpd");
                }
                
                Object master = ObjectStore.getInstance().get("AVIA.masterManifestToken");

                if  (master != null) {
                    cacheableTokens.addAll((List<String>)master);
                }
            }

            for(String cacheableToken : cacheableTokens) {
                // The match is a plain substring test anywhere in the path and query string.
                if  (requestPathAndQueryString.contains(cacheableToken)) {
                    return true;
                }
            }

        }
        return false;
    }
    
    /**
     * Checks the mime type of the caption and follows rules for validation.
     * Rules:
     * If Live, all caption types are valid.
     * If not live, and captions are enabled for non-live assets, all caption types are valid.
     * If not live and emb. captions are disabled, only standalone caption types are valid.
     * @param playerId the player whose video data is checked
     * @param mimeType the caption mime type
     * @return true if the mime type is an accepted caption type
     */
    public static boolean isCaptionMimeType(String playerId, String mimeType)  {
        if  (mimeType == null) {
            return false;
        }
        boolean isCaptionType = false;
        
        VideoPlayer.VideoData videoData = getVideoData(playerId);
        
        if(videoData != null)   {
            // The ternary applies to the whole || expression, so this is simply live or non-live
            // embedded captions enabled.
            boolean isLiveOrHasEmbCaptionsForNonLive = videoData.getLiveFlag() || isEmbeddedCaptionsEnabled(playerId) ? true:false;
            
            // CEA types pass here only with that flag. The VTT and TTML types always pass. Any
            // type not matched is decided by q_2.n.
            isCaptionType = (isLiveOrHasEmbCaptionsForNonLive && mimeType.equalsIgnoreCase("application/cea-608")) ||
                    (isLiveOrHasEmbCaptionsForNonLive && mimeType.equalsIgnoreCase("application/cea-708")) ||
                    (isLiveOrHasEmbCaptionsForNonLive && mimeType.equalsIgnoreCase("application/x-mp4-cea-608")) ||
                    (mimeType.equalsIgnoreCase("application/x-mp4-vtt")) || (mimeType.equalsIgnoreCase("application/ttml+xml")) || (mimeType.equalsIgnoreCase("text/vtt")) ? true : q_2.n(mimeType);
        }
        
        return isCaptionType;
    } 
    
    public static boolean isDVR(String playerId) {
        Object dvrObj = ObjectStore.getInstance().get(concatenate("AVIA.dvr_", playerId));
        if  (dvrObj != null &&(Boolean)dvrObj)  {
            return true;
        }
        return false;
    }
    
    public static boolean isDecoderAvailable(Context context, String mimetype) {
        if  (mimetype == null || mimetype.trim().length() == 0) {
            return true;
        }
         
        // When premium audio is disabled globally, premium types are rejected before any decoder
        // check. The comparison ignores case.
        Object o = ObjectStore.getInstance().get("AVIA.disablePremiumAudio");
        
        if(o != null && (boolean)o) {
            for(String checkMimeType : Constants.PREMIUM_AUDIO_MIMETYPES) {
                if(mimetype.equalsIgnoreCase(checkMimeType)) {
                    return false;
                }
            }
        }
        
        if(getAPILevel() >= 21) {
            return hasDecoderSupportV21(context, mimetype);
        }
        else {
            return true; // Decoder support is not available until Lollipop
        }
    }
    
    public static boolean isDecoderAvailableOnDevice(Context context, String mimetype)   {
        if  (mimetype == null || mimetype.trim().length() == 0) {
            return true;
        }
        
        if(getAPILevel() >= 21) {
            return hasDecoderSupportV21(context, mimetype);
        }
        else {
            return true; // Decoder support is not available until Lollipop
        }
    }
    
    /***
     * Returns a boolean determining if the device/OS is capable of using the specified DRM scheme.
     * @param drmScheme The AVIA Constant specifying a DRM Scheme
     * @return true if supported, false otherwise
     * @throws UnSupportedException if the DRM scheme is unknown
     */
    public static boolean isDrmSupported(int drmScheme) throws UnSupportedException {
        // Scheme 0 is always supported. Schemes 1 and 2 need API 19 and a successful probe, and 3
        // needs only API 19. Any other value throws.
        switch (drmScheme) {
           case 0:
               return true;
           case 1:
               if(Util.getAPILevel() >= 19) {
                   return isSupportedDrmType(drmScheme);
               }
               return false;
            case 2:
               if(Util.getAPILevel() >= 19) {
                   return isSupportedDrmType(drmScheme);
                }
                return false;
            case 3:
               return Util.getAPILevel() >= 19;
            default:
                throw new UnSupportedException("Unsupported DRM Configuration Error", null);
        }
    }
    
    public static boolean isEmbeddedCaption(String mimeType) {
        if  (mimeType == null) {
            return false;
        }
        return (mimeType.equalsIgnoreCase("application/cea-608") || mimeType.equalsIgnoreCase("application/cea-708")) ? true : false;
    }
    
    public static boolean isEmbeddedCaptionsEnabled(String playerId) {
        Object obj = ObjectStore.getInstance().get(concatenate("AVIA.enableEmbeddedCaptionsForNonLive_", playerId));
        
        if  (obj == null) {
            return false;
        }
        
        return (boolean)obj;
        
    }
    
    /**
     * With no player the content counts as ended.
     */
    public static boolean isEndOfContent(String playerId) {
        try {
            VideoPlayer player = getPlayer(playerId);
            
            if(player == null) {
                return true;
            }
            
            long currentPosition = player.getCurrentPosition();
            long duration = UVPAPI.getInstance().getDuration(playerId);
            // The difference must be within 2000 ms. For example, a duration of 60000 and a
            // position of 58500 give 1500, which passes.
            long position = duration - currentPosition;
            
            // If > 2 second diff between current position and duration, exit
            if  (Math.abs(position) > 2000)  {
                return false;
            }
            // Find the ad with the latest start time
            
            List<VideoAd> adList = UVPAPI.getInstance().getAds(playerId);
           
            // The ad with the latest start time is taken as the final ad.
            VideoAd victim = null;
            
            if(adList != null)  {
                for(VideoAd ad : adList) {
                    if  (victim == null || ad.getStartTime() > victim.getStartTime()) {
                        victim = ad;
                    }
                }
            }
            
            // The end is reached only if that ad ended within 2000 ms of the current position.
            // With no ads the method falls through and returns false, even near the duration.
            if(victim != null) {
                AviaLog.d("isEndOfContent Check (1): " + Math.abs(currentPosition - victim.getEndTime()));
                if  (Math.abs(currentPosition - victim.getEndTime()) <= 2000) {
                    AviaLog.d("isEndOfContent Check (2): " + Math.abs(position));
                    if  (Math.abs(position) <= 2000) {
                        AviaLog.d("isEndOfContent Check (3): " + Math.abs(position));
                        return true;
                    }
                }
                else {
                    return false;
                }
            }
        }
        catch(UVPAPIException ex)    {
        }
        
        // A UVPAPIException also yields false.
        return false;
    }
    
    public static boolean isExternalDownloader(String playerId) {
        Object obj = ObjectStore.getInstance().get(concatenate("AVIA.downloader_", playerId));
        
        if  (obj != null) {
            return (Boolean)obj;
        }
        return false;
    }
    
    public static boolean isForcedClosedCaption(hb.d0_2 format) {
        return (format.d & 2) != 0;     
    }
    
    public static boolean isImageMimeType(String mimeType)  {
        if  (mimeType == null)  {
            return false;
        }
        return mimeType.toLowerCase().startsWith("image/") ? true : false ;
    }
    
    public static boolean isManifest(String requestPathAndQueryString)  {
        if  (requestPathAndQueryString.contains(".m3u8") || requestPathAndQueryString.contains(".mpd")) {
            return true;
        }
        return false;
    }
    
    public static boolean isNestedException(Exception root, Class type)   {
        
        return (getNestedException(root, type) != null);
    }
    
    public static boolean isOffline(ResourceConfiguration resource) {
        return ((resource.getMetadata(615) != null && (boolean)resource.getMetadata(615)) || 
                (resource.getMetadata(616) != null && (boolean)resource.getMetadata(616)));
    }
    
    public static boolean isPremiumAudioTrack(TrackFormat track)    {
        for(String type : Constants.PREMIUM_AUDIO_MIMETYPES) {
            // This is an exact, case-sensitive match, unlike the check in isDecoderAvailable.
            if(track.getMimeType() != null && track.getMimeType().equals(type)) {
                return true;
            }
        }
        return false;
    }
    
    public static boolean isReloadResponse(String playerId, int responseCode)   {
        
        Object obj = ObjectStore.getInstance().get(concatenate("AVIA.autoReload_", playerId));
        
        // The method applies only when auto reload is enabled. Codes listed as no-reload always
        // block a reload.
        if  (obj != null && (boolean)obj) {
            if  (Constants.NO_RELOAD_RESPONSE_CODES != null && Constants.NO_RELOAD_RESPONSE_CODES.length > 0) {
                for(int i : Constants.NO_RELOAD_RESPONSE_CODES) {
                    if  (i == responseCode) {
                        return false;
                    }
                }
            }
            VideoPlayer.VideoData videoData = getVideoData(playerId);
            // Continue-playback codes block a reload only for non-live content. Without video data
            // the method returns true.
            if(videoData != null && !videoData.getLiveFlag()) {
                if  (Constants.CONTINUE_PLAYBACK_RESPONSE_CODES != null && Constants.CONTINUE_PLAYBACK_RESPONSE_CODES.length > 0) {
                    for(int i : Constants.CONTINUE_PLAYBACK_RESPONSE_CODES) {
                        if  (i == responseCode) {
                            return false;
                        }
                    }
                }
            }
            return true;
        }
        
        return false;
    }

   
    public static boolean isRetainField(String key) {
        try {
            for(String retainKey : Constants.OBJECTSTORE_RETAIN_TAGS) {
                // Tags ending in "_" match as prefixes of per-player keys; other tags must match
                // exactly.
                if  (retainKey.endsWith("_") && key.startsWith(retainKey)) {
                    return true;
                }
                else if (key.equals(retainKey)) {
                    return true;
                }
            }
            return false;
        }
        catch(Exception ex) {
            // Any exception, such as a null key while tags exist, makes the field retained.
            return true;
        }
    }
    
    public static boolean isSoftwareCodec(String codecName) {
        // codecName must not be null. Names starting with omx.google. always count as software
        // codecs. Further prefixes come from the global softwareCodecPrefix array, compared
        // case-insensitively.
        if (codecName.toLowerCase().startsWith("omx.google.")) {
            return true;
        }
        Object obj = ObjectStore.getInstance().get("AVIA.softwareCodecPrefix");
        
        if  (obj != null)   {
            String[] codecs = (String[])obj;
            for (String code : codecs)  {
                if  (codecName.toLowerCase().startsWith(code.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public static boolean isStartPlayer(String playerId) {
        
        Object obj = ObjectStore.getInstance().get(concatenate("AVIA.resourceProviderRouter.startPlayer_", playerId));
        if  (obj != null) {
            return (Boolean)obj;
        }
        return true;
    }
    
    private static boolean isSupportedDrmType(int drmType)  {
        
        // Support is probed by creating a y_2 for the scheme and releasing it at once. A kb.b0_2
        // from creation means unsupported.
        if(getAPILevel() < 19) {
            return false;
        }
        
        y_2 tester = null;
        try {
            switch(drmType) {
                case 1:
                    tester = y_2.z(g_2.d);
                    break;
                case 2:
                    tester = y_2.z(g_2.e);
                    break;
                case 3:
                    tester = y_2.z(g_2.c);
                    break;
            }
            
            // An unlisted type leaves tester null, and the method still returns true.
            if  (tester != null)    {
                tester.release();
            }
            
            return true;
        }
        catch(kb.b0_2 ex) {
            return false;
        }

    }
    
    public static boolean isThreadActive(String playerId, String threadId) {
        
        Object active = ObjectStore.getInstance().get(concatenate("AVIA.videoPlayer.thread_", threadId, "_", playerId));
        
        if(active != null) {
            return (boolean)active;
        }
        
        return false;
    }
    
    public static boolean isUVPException(Exception ex) {
        if  (ex == null)    {
            return false;
        }
        for(Class type : Constants.UVP_EXCEPTIONS) {
            // Only exact classes match, so subclasses of the listed exceptions are not reported.
            if(type == ex.getClass()) {
                return true;
            }
        }
        
        return false;
    }
    
    public static boolean isValid(UIConfig configuration, boolean maximized, int componentId)  {
        
        if(configuration == null) {
            return false;
        }
        
        // If Maximized...
        if(maximized)   {
            // ...and no maximized components listed, return true since inclusion is unconfigured
            if  (configuration.maximizedComponents.size() == 0) {
                return true;
            }
            // ...and this is specifically included...
            return configuration.maximizedComponents.contains(componentId);
        }
        else {
            // ...and no minimized components listed, return true since inclusion is unconfigured
            if  (configuration.minimizedComponents.size() == 0) {
                return true;
            }
            // ...and this is specifically included...
            return configuration.minimizedComponents.contains(componentId);
        }
    }
    
    public static boolean isValidVideoCodec(MediaCapabilities capabilities, String codec)  {
        
        
        // The codec is compared case-insensitively. Any codec other than Dolby Vision or HEVC is
        // accepted when any basic video format is supported.
        if(codec.equalsIgnoreCase("video/dolby-vision")) {
            return capabilities.supportsDolbyVision();
        }
        else if(codec.equalsIgnoreCase("video/hevc")) {
            return (capabilities.supportsHdr10() || capabilities.supportsHdr10Plus() || capabilities.supportsHlg()) ? true : false;
        }
        else {
            return (capabilities.supportsAVC() || capabilities.supports3GPP() || capabilities.supportsVP8() || capabilities.supportsVP9()) ? true : false;
        }
    }
    
    public static boolean isVideoMimeType(String mimeType)   {
        if  (mimeType == null) {
            return false;
        }
        return q_2.o(mimeType);
    }
}
