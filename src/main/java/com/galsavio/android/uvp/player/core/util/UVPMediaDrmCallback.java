/*
 * Performs DRM license and provisioning HTTP requests for one player. executeKeyRequest and
 * executeProvisionRequest build the URL and headers, executePostOrFail turns any failure into the
 * MediaDrmCallbackException the interface permits, and executePost sends the request, counts it in
 * ObjectStore and reports failures as player warnings. Extra headers set through
 * setKeyRequestProperty are guarded by locking the map and are added to every later license
 * request.
 */
package com.galsavio.android.uvp.player.core.util;

import android.annotation.TargetApi;
import android.net.Uri;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.PlaybackManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.exception.PlaybackDRMException;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.google.android.exoplayer2.util.Assertions;

@TargetApi(19)
public final class UVPMediaDrmCallback implements MediaDrmCallback {
	private static final String TAG = UVPMediaDrmCallback.class.getName();

	private final String defaultLicenseUrl;
	private final HttpDataSource.Factory dataSourceFactory;
	private final boolean forceDefaultLicenseUrl;
	private final Map<String, String> keyRequestProperties;
	/**
	 * Per instance, so each callback uses its own player id for counters and warnings.
	 */
	private final String playerId;

	public UVPMediaDrmCallback(String playerId, String defaultUrl, HttpDataSource.Factory dataSourceFactory) {
		this(playerId, defaultUrl, false, dataSourceFactory);
	}
	
	public UVPMediaDrmCallback(String playerId, String defaultUrl, boolean forceDefaultLicenseUrl, HttpDataSource.Factory dataSourceFactory) {
		this.playerId = playerId;
		this.dataSourceFactory = dataSourceFactory;
		this.defaultLicenseUrl = defaultUrl;
		this.forceDefaultLicenseUrl = forceDefaultLicenseUrl;
		this.keyRequestProperties = new HashMap<>();
	}

	/**
	 * The count rises before sending, so failed requests count too; a stored count of 2 becomes 3.
	 * Read errors are reported to PlaybackManager as a warning and then rethrown, and the stream
	 * is closed either way.
	 */
	private byte[] executePost(HttpDataSource.Factory dataSourceFactory, String url, byte[] data,
			Map<String, String> requestProperties) throws IOException {
		HttpDataSource dataSource = dataSourceFactory.createDataSource();
		if (requestProperties != null) {
			for (Map.Entry<String, String> requestProperty : requestProperties.entrySet()) {
				dataSource.setRequestProperty(requestProperty.getKey(), requestProperty.getValue());
			}
		}
		long keyLoadCount = 0;
		Long value = (Long) ObjectStore.getInstance().get("AVIA.drmKeyLoadCount_" + playerId);
		if (value != null) {
			keyLoadCount = value.longValue();
		}
		ObjectStore.getInstance().put("AVIA.drmKeyLoadCount_" + playerId, keyLoadCount + 1);
		if (UVPAPI.getInstance().isDebugMode()) {
			AviaLog.d("DRM License Request: " + url);
		}
		// The given data becomes the request body; provisioning passes null and so sends none.
		DataSpec requestDataSpec = new DataSpec(Uri.parse(url), 2, data, 0, 0, -1, null, 1);
		DataSourceInputStream inputStream = new DataSourceInputStream(dataSource, requestDataSpec);
		try {
			return com.google.android.exoplayer2.util.Util.toByteArray(inputStream);
		} catch (Exception e) {
			PlaybackManager.getInstance().setWarning(playerId, "DRM Session Manager Error", e.getMessage(), 
					new PlaybackDRMException("DRM Session Manager Error", e), 0x0000003e);
			AviaLog.d("DRM Exception: " + e.getMessage());
			throw e;
		} finally {
			com.google.android.exoplayer2.util.Util.closeQuietly(inputStream);
		}
	}

	public void clearAllKeyRequestProperties() {
		synchronized (keyRequestProperties) {
			keyRequestProperties.clear();
		}
	}

	public void clearKeyRequestProperty(String name) {
		Assertions.checkNotNull(name);
		synchronized (keyRequestProperties) {
			keyRequestProperties.remove(name);
		}
	}

	@Override
	public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws com.google.android.exoplayer2.drm.MediaDrmCallbackException {
		String url = request.getLicenseServerUrl();
		// Falls back to the default URL when forced, or when the request carries no URL or only
		// whitespace.
		if (forceDefaultLicenseUrl || url == null || url.trim().length() == 0) {
			url = defaultLicenseUrl;
		}
		Map<String, String> requestProperties = new HashMap<>();
		// Content type follows the DRM scheme: XML for PlayReady, JSON for ClearKey, binary for
		// any other.
		requestProperties.put("Content-Type", C.PLAYREADY_UUID.equals(uuid) ? "text/xml" :
			C.CLEARKEY_UUID.equals(uuid) ? "application/json" : "application/octet-stream");
	    if (uuid.equals(VideoPlayer.PLAYREADY_UUID)) {
            requestProperties.put("SOAPAction", "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense");
        }
		// Caller headers are added last, so one with the same name replaces the Content-Type or
		// SOAPAction set above.
		synchronized (this.keyRequestProperties) {
			requestProperties.putAll(this.keyRequestProperties);
		}
		return executePostOrFail(dataSourceFactory, url, request.getData(), requestProperties);
	}

	@Override
	public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws com.google.android.exoplayer2.drm.MediaDrmCallbackException {
		// Provisioning sends no body or headers; the request data is decoded as UTF-8 and appended
		// to the default URL as the signedRequest parameter.
		String url = request.getDefaultUrl() + "&signedRequest=" + com.google.android.exoplayer2.util.Util.fromUtf8Bytes(request.getData());
		return executePostOrFail(dataSourceFactory, url, null, null);
	}

	// ExoPlayer 2.14 callbacks may only throw MediaDrmCallbackException.
	private byte[] executePostOrFail(HttpDataSource.Factory dataSourceFactory, String url, byte[] data,
			Map<String, String> requestProperties) throws com.google.android.exoplayer2.drm.MediaDrmCallbackException {
		try {
			return executePost(dataSourceFactory, url, data, requestProperties);
		} catch (Exception e) {
			// The wrapped exception keeps the original cause and the URL, with empty response
			// headers and zero bytes loaded.
			android.net.Uri uri = android.net.Uri.parse(url);
			throw new com.google.android.exoplayer2.drm.MediaDrmCallbackException(
					new com.google.android.exoplayer2.upstream.DataSpec(uri), uri, new HashMap<>(), 0, e);
		}
	}

	/**
	 * A null name or value fails the assertion; setting a name again replaces its earlier value.
	 */
	public void setKeyRequestProperty(String name, String value) {
		Assertions.checkNotNull(name);
		Assertions.checkNotNull(value);
		synchronized (keyRequestProperties) {
			keyRequestProperties.put(name, value);
		}
	}

}
