package com.galsavio.android.uvp.player.core.util;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.URLUtil;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.PlaybackManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.dao.UVPInlineInterface;
import com.galsavio.android.uvp.player.core.util.dao.ThumbnailEntry;
import com.galsavio.android.uvp.player.dao.Thumbnail;
import com.galsavio.android.uvp.player.dao.TrackFormat;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.exception.ResourceProviderException;
import com.galsavio.android.uvp.player.resource_provider.IMAProvider;
import com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import rk.b0_2;
import rk.d0_2;
import rk.e_2;
import rk.f_2;
import rk.z_2;

import yc.h0_2;

public final class Util {

    private static Boolean _lambda$populateErrors$8(String playerId, Uri uri) {
        Object o = ObjectStore.getInstance().get(concatenate("AVIA.topLevelManifest_", playerId));
        return (o == null) ? false : (o.equals(uri.toString()));
    }

    private static Long _lambda$populateErrors$9(long value) {
        return value;
    }

    private static Thumbnail _lambda$processSeekThumbnail$4(Thumbnail thumbnail) {
        return thumbnail;
    }

    private static Thumbnail _lambda$processSeekThumbnail$5(long position, ThumbnailEntry entry, Bitmap bitmap) {
        return new Thumbnail(position, entry.getWidth(), entry.getHeight(), bitmap);
    }

    private static void _lambda$sendProgressEvent$2(VideoPlayer player, UVPEvent uvpEvent) {
        if (player.isSendAudioCaptions()) {
            sendEventNotification(new UVPEvent(uvpEvent.getPlayerId(), 43, 8));
            player.setSendAudioCaptions(false);
        }//endif
    }

    private static void _lambda$startInline$14(String key, VideoPlayer.VideoData videoData, UVPInlineInterface p2PInline, View view) {
        ResourceProviderInterface resourceProviderInterface = PlaybackManager.getInstance().getCurrentResourceProvider(key);
        if (resourceProviderInterface != null) {
            try {
                if (resourceProviderInterface instanceof IMAProvider && videoData.getAdFlag() && getPlayerPosition(key) > -1)
                {
                    delay( 1000L);
                    setPlayerPosition(key, -1L);
                }//endif
                p2PInline.createInstance(key, view);
                UVPAPI.getInstance().play(key, false);
            } catch (Exception ex) {
                PlaybackManager.getInstance().setException(key, "Playback Error", ex.getMessage() , new PlaybackException("Playback Error", ex), 11);
            }//endtry
        }//endif
    }

    public static Class loadClass(String name) throws Exception {
        Class cls = null;
        if (name != null) {
            String fullPath = name;
            if (fullPath.endsWith(".class"))
                fullPath = fullPath.substring(0, fullPath.lastIndexOf("."));
            cls = Util.class.getClassLoader().loadClass( fullPath);
        }//endif
        return cls;
    }

    public static void loadConfigurations(VideoPlayer.VideoData videoData) {
        videoData.setConfigLoaded(true);
        String osVersion = Build.VERSION.RELEASE;
        if (UVPAPI.getInstance().getApplicationData().getMetadata( 107) != null &&
                UVPAPI.getInstance().getApplicationData().getMetadata( 108) != null) {
            osVersion = UVPAPI.getInstance().getApplicationData().getMetadata( 107) + UVPAPI.getInstance().getApplicationData().getMetadata( 108);
        } else {
            UVPAPI.getInstance().getApplicationData().setMetadata( 107, "Android");
            UVPAPI.getInstance().getApplicationData().setMetadata( 108, osVersion);
        }
        AviaLog.d("OS Version: " + osVersion);
    }

    public static String loadContentFromUrl(String key, Context context, String url) throws Exception {
        return loadContentFromUrl(key, context, url, null, -1L);
    }

    public static String loadContentFromUrl(String key, Context context, String url, Map<String, String> map, long maxLength) throws Exception {
        String contentData;
        if (URLUtil.isNetworkUrl(url)) {
            z_2 httpClient = getHttpClient(key, false);
            b0_2.a_2 requestBuilder = new b0_2.a_2();
            if (map == null || !hasHeader(map, "User-Agent")) {
                String userAgent = getUserAgent(context);
                if (userAgent != null) {
                    requestBuilder.a("User-Agent", userAgent);
                }
            }
            if (map != null) {
                for (String headerName : map.keySet()) {
                    if (map.get(headerName) != null) {
                        requestBuilder.a( headerName, map.get(headerName));
                    }
                }
            }
            addSystemCookies(requestBuilder, url);
            Map objectStore = new HashMap();
            b0_2 request = requestBuilder.s(url).b();
            for (String name : request.f().n()) {
                AviaLog.d("Header: " + name + " -> " + request.d(name));
            }
            FirebasePerfOkHttpClient.enqueue(httpClient.a( request), new f_2() {
                @Override
                public void c(e_2 call, d0_2 response) throws IOException {
                    objectStore.put("CONTENT", null);
                    try {
                        if (response.z0()) {
                            byte[] decompressResponse = decompressResponse(response, maxLength);
                            if (decompressResponse == null) {
                                IOException ioException = new IOException();
                                objectStore.put("EXCEPTION", ioException);
                                objectStore.put("CODE", -1);
                                throw ioException;
                            }
                            objectStore.put("CONTENT", decompressResponse);
                            collectCookies(response, objectStore);
                        }
                        objectStore.put("CODE", response.e());
                    } catch (Exception exception) {
                        IOException ioException = new IOException(exception);
                        objectStore.put("EXCEPTION", ioException);
                        objectStore.put("CODE", -1);
                        throw ioException;
                    }
                }

                @Override
                public void f(e_2 call, IOException iOException) {
                    objectStore.put("CODE", -1);
                    objectStore.put("CONTENT", null);
                }
            });
            // Wait up to one minute for the asynchronous callback to fill in the result
            long currentTimeMillis = System.currentTimeMillis();
            while (objectStore.get("CODE") == null && System.currentTimeMillis() - currentTimeMillis <= 60000) {
                delay( 10L);
                AviaLog.d("Waiting for Response: loadContentFromUrl");
            }

            if (objectStore.get("CONTENT") == null) {
                contentData = "";
            } else {
                contentData = new String((byte[]) objectStore.get("CONTENT"), Constants.CHARSET_ENCODING);
            }
        } else if (url.startsWith("asset://")) {
            StringBuilder sb = new StringBuilder();
            if (context != null) {
                String assetPath = url.substring(8);
                InputStreamReader inputStreamReader = new InputStreamReader(context.getAssets().open(assetPath), Constants.CHARSET_ENCODING);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    sb.append(line);
                }
                bufferedReader.close();
            }
            contentData = sb.toString();
        } else if (URLUtil.isFileUrl(url)) {
            FileInputStream fileInputStream = new FileInputStream(Uri.parse(url).getPath());
            InputStreamReader inputStreamReader2 = new InputStreamReader(fileInputStream, Constants.CHARSET_ENCODING);
            BufferedReader bufferedReader2 = new BufferedReader(inputStreamReader2);
            StringBuilder sb2 = new StringBuilder();
            while (true) {
                String line2 = bufferedReader2.readLine();
                if (line2 != null) {
                    sb2.append(line2);
                } else {
                    bufferedReader2.close();
                    contentData = sb2.toString();
                    break;
                }
            }
        } else {
            contentData = "";
        }
        return contentData;
    }

    public static byte[] loadThumbnailFromUrl(String key, Context context, String url, long maxLoadTime, z_2 httpClient) throws Exception {
        AviaLog.d("Loading Byte Content: " + url);
        Object skipFiles = ObjectStore.getInstance().get(concatenate("AVIA.skipThumbnailFile_", key));
        if (skipFiles != null && ((List) skipFiles).contains(url)) {
            return null;
        }

        String addProtocol = addProtocol(key, url);

        if (httpClient == null) {
            httpClient = Util.getHttpClient(key, false, maxLoadTime);
        }
        b0_2.a_2 requestBuilder = new b0_2.a_2();
        String agent = getUserAgent(context);
        if (agent != null) {
            requestBuilder.a("User-Agent", agent);
        }

        Map objectStore = new HashMap();
        FirebasePerfOkHttpClient.enqueue(httpClient.a(requestBuilder.s(addProtocol).c(rk.d_2.o).b()), new f_2() {
            @Override
            public void c(e_2 call, d0_2 response) throws IOException {
                objectStore.put("CONTENT", null);
                try {
                    if (response.z0()) {
                        byte[] decompressResponse = decompressResponse(response, -1L);
                        if (decompressResponse == null) {
                            IOException exception = new IOException();
                            objectStore.put("EXCEPTION", exception);
                            objectStore.put("CODE", -1);
                            throw exception;
                        }
                        objectStore.put("CONTENT", decompressResponse);
                    }
                    objectStore.put("CODE", response.e());
                } catch (Exception exception2) {
                    IOException exception = new IOException(exception2);
                    objectStore.put("EXCEPTION", exception);
                    objectStore.put("CODE", -1);
                    throw exception;
                }
            }

            @Override
            public void f(e_2 call, IOException iOException) {
                objectStore.put("CODE", -1);
                objectStore.put("CONTENT", null);
                objectStore.put("EXCEPTION", iOException);
            }
        });
        long startTime = System.currentTimeMillis();
        while (true) {
            if (objectStore.get("CODE") != null) {
                break;
            } else if (maxLoadTime > -1 && System.currentTimeMillis() - startTime > maxLoadTime) {
                AviaLog.d("Load Timeout Reached: " + maxLoadTime + " for '" + addProtocol + "'");
                return null;
            } else {
                delay( 10L);
                AviaLog.d("Waiting for Response: loadByteContentFromUrl");
            }
        }
        if (objectStore.get("EXCEPTION") != null) {
            throw (Exception) objectStore.get("EXCEPTION");
        }
        if (objectStore.get("CODE") != null) {
            int responseCode = (Integer) objectStore.get("CODE");
            // Client errors mark the file so it is not requested again
            if (responseCode >= 400 && responseCode <= 415) {
                ObjectStore objectStore2 = ObjectStore.getInstance();
                Object skipFileList = objectStore2.get( concatenate("AVIA.skipThumbnailFile_", key));
                if (skipFileList == null) {
                    ObjectStore objectStore3 = ObjectStore.getInstance();
                    List arrayList = new ArrayList();
                    arrayList.add(addProtocol);
                    objectStore3.put( concatenate("AVIA.skipThumbnailFile_", key),  arrayList);
                } else {
                    ((List) skipFileList).add(addProtocol);
                }
            }
        }
        return objectStore.get("CONTENT") == null ? null : (byte[]) objectStore.get("CONTENT");
    }

    public static void loadThumbnailInfo(String key) {
        Context context = getContext(key);
        if (context != null) {
            Runnable runnable = new Runnable() {
                private static Boolean getTrue() {
                    return Boolean.TRUE;
                }

                @Override
                public void run() {
                    try {
                        try {

                            Object obj = ObjectStore.getInstance().get(concatenate("AVIA.thumbnailsEntries_", key));
                            if (obj == null) {
                                sendEventNotification(new UVPEvent(key, 42, 1));
                                List arrayList = new ArrayList();
                                VideoPlayer.VideoData videoData = getVideoData(key);
                                if (!videoData.getLiveFlag() && videoData.getSeekThumbnailUri() != null) {
                                    String content = loadContentFromUrl(key, context, videoData.getSeekThumbnailUri());
                                    if (content != null) {
                                        String contentUrl = videoData.getSeekThumbnailUri();
                                        int index = contentUrl.lastIndexOf("/");
                                        if (index > -1) {
                                            contentUrl = contentUrl.substring(0, index);
                                        }
                                        if (VTTSeekThumbnailParser.getInstance().isVTT(content)) {
                                            createThumbnailEntries(VTTSeekThumbnailParser.getInstance().parse(content, contentUrl), arrayList);
                                        }
                                    }
                                    if (arrayList.size() > 0) {
                                        ObjectStore.getInstance().put( concatenate("AVIA.thumbnailsEntries_", key),  arrayList);
                                        UVPEvent event = new UVPEvent(key, 42, 8);
                                        event.setData( getInternalMethodKeyTag(), () -> getTrue());
                                        sendEventNotification(event);
                                        long currentTimeMillis = System.currentTimeMillis();
                                        preloadThumbnailsToFiles(key);
                                        ObjectStore.getInstance().put(concatenate("AVIA.seekThumbnailLoadTime_", key), System.currentTimeMillis() - currentTimeMillis);
                                    }
                                }
                            }
                        } catch (Exception e1) {
                            PlaybackManager.getInstance().setWarning(key, "Manifest Error", e1.getMessage(), e1, true, 48);
                        }
                    } catch (Throwable th) {
                        ObjectStore.getInstance().remove(concatenate("AVIA.seekThumbnailLoadThread_", key));
                        PlaybackManager.getInstance().removeCustomThread(key, this);
                        throw th;
                    }
                    ObjectStore.getInstance().remove(concatenate("AVIA.seekThumbnailLoadThread_", key));
                    PlaybackManager.getInstance().removeCustomThread(key, this);
                }
            };
            Object objectStore = PlaybackManager.getInstance().newCustomThread(key, runnable, 1, false, concatenate("AVIA.", "hlsThumbnailPreload"));
            ObjectStore.getInstance().put(concatenate("AVIA.seekThumbnailLoadThread_", key),  objectStore);
        }
    }

    public static TrackFormat mapTrackFormat(String key, hb.d0_2 format) {
        String str = "";
        TrackFormat trackFormat = new TrackFormat();
        trackFormat.setMimeType(key, getInternalMethodKeyTag(), format != null && format.j != null ? format.j.trim() : str);
        trackFormat.setHeight(getInternalMethodKeyTag(), format != null ? format.p : -1);
        trackFormat.setWidth(getInternalMethodKeyTag(), format != null ? format.o : -1);
        trackFormat.setSampleRate(getInternalMethodKeyTag(), format != null ? format.x : -1);
        trackFormat.setChannels(getInternalMethodKeyTag(), format != null ? format.w : -1);
        trackFormat.setLanguage(getInternalMethodKeyTag(), format != null && format.B != null ? h0_2.j0(format.B.trim()) : str);
        trackFormat.setLabel(getInternalMethodKeyTag(), format != null && format.c != null ? format.c.trim() : str);
        trackFormat.setBitrate(getInternalMethodKeyTag(), format != null ? format.f : -1);
        trackFormat.setTrackId(getInternalMethodKeyTag(), format != null && format.a != null ? format.a.trim() : str);
        trackFormat.setStereoMode(getInternalMethodKeyTag(), format != null ? format.t : -1);
        trackFormat.setFrameRate(getInternalMethodKeyTag(), format != null ? format.q : -1.0f);
        trackFormat.setCodecs(getInternalMethodKeyTag(), format != null && format.g != null ? format.g.trim() : str);
        trackFormat.setAccessibility(getInternalMethodKeyTag(), format != null ? format.C : 0);
        trackFormat.setRoles(getInternalMethodKeyTag(), format != null ? format.e : 0);
        trackFormat.setDefault(getInternalMethodKeyTag(), format != null && (format.d & 1) != 0);
        trackFormat.setAdaptive(getInternalMethodKeyTag(), format != null && (format.d & 3) != 0);
        trackFormat.setForced(getInternalMethodKeyTag(), format != null && isForcedClosedCaption(format));
        trackFormat.setAutoSelect(getInternalMethodKeyTag(), format != null && (format.d & 4) != 0);
        trackFormat.setEmbeddedCaptions(getInternalMethodKeyTag(), format != null && isEmbeddedCaption(format.j));
        if (trackFormat.getLanguage().equals(str) && trackFormat.getLabel().equals(str)) {
            trackFormat.setLanguage(getInternalMethodKeyTag(),  getDefaultLanguageCode());
        }
        if (trackFormat.getRoles() == 0 && (isCaptionMimeType(key, trackFormat.getMimeType()) || isEmbeddedCaption(trackFormat.getMimeType()))) {
            trackFormat.setRoles(getInternalMethodKeyTag(), 64);
        }
        return trackFormat;
    }

    public static String normalizeCodec(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char charAt = str.charAt(i);
            if (!Character.isLetterOrDigit((int) charAt) && charAt != '-') {
                break;
            }
            sb.append((int) charAt);
        }
        return sb.toString();
    }

    static void collectCookies(d0_2 response, Map objectStore) {
        extractCookies(response, objectStore);
    }

    private static  List<List<Map<String, String>>> parseVast(String key, Context context, String vastUrl, int depth, int maxDepth, boolean appActionOnly) throws Exception {
        if (depth >= maxDepth) {
            return null;
        }

        InputStream inputStream = null;
        try {
            AviaLog.d("Parse VAST: Depth=" + depth + "/" + maxDepth + " Url=" + vastUrl);
            String content =  adjustHeaderOfContent(loadContentFromUrl(key, context, vastUrl).trim());
            AviaLog.d(content.length() < 200 ? "Empty VAST Response" : ("VAST Response: " + content.substring(0, 200)));
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream = new ByteArrayInputStream(content.getBytes()));
            List<List<Map<String, String>>> arrayList = new ArrayList<>();
            NodeList nodeList = doc.getElementsByTagName("Ad");
            for (int i = 0; i < nodeList.getLength(); i++) {
                List<Map<String, String>> nodeResult = parseVastAdNode(key, context, nodeList.item(i), depth, maxDepth, appActionOnly);
                if (nodeResult != null) {
                    arrayList.add(nodeResult);
                }
                if (appActionOnly && arrayList.size() > 0) {
                    break;
                }
            }
            closeInputStream(inputStream);
            return arrayList;
        } catch (Exception exception) {
            closeInputStream(inputStream);
            throw new ResourceProviderException(exception.getMessage(), null);
        }
    }

    private static List<Map<String, String>> parseVastAdNode(String key, Context context, Node node, int depth, int maxDepth, boolean vastAction) throws Exception {
        if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("Ad")) {
            Element element = (Element) node;
            String nodeId = element.getAttribute("id");
            NodeList nodeList = element.getChildNodes();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node childNode = nodeList.item(i);
                if (childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals("InLine")) {
                    List<Map<String, String>> inLineList = parseVastInLineNode(childNode, depth, maxDepth, vastAction);
                    for (Map<String, String> adMap : inLineList) {
                        adMap.put("ID", nodeId);
                    }
                    return inLineList;
                }
                if (childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals("Wrapper")) {
                    List<Map<String, String>> wrapperList = parseVastWrapperNode(key, context, childNode, depth, maxDepth, vastAction);
                    for (Map<String, String> adMap : wrapperList) {
                        adMap.put("ID", nodeId);
                    }
                    return wrapperList;
                }
            }
        }
        return null;
    }
}
