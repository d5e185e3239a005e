/*
 * Supplies DRM provisioning and key responses, either from a license server over HTTP or from keys
 * persisted for offline playback. getInstance keeps one shared instance and builds a new one
 * whenever the content id, the HTTP flag or the video data object for that id changes. In HTTP
 * mode both requests go to an HttpMediaDrmCallback aimed at the content's DRM URI. Otherwise the
 * constructor loads the key store from the content's index path, and both requests return the same
 * stored key.
 */
package com.galsavio.android.uvp.player.offline;

import com.galsavio.android.uvp.player.core.util.UVPBandwidthMeter;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.galsavio.android.uvp.player.extensions.UVPHttpDataSourceFactory;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.MediaDrmCallback;

import java.util.UUID;

public class OfflineDrmCallback implements MediaDrmCallback
{
    /**
     * The single shared callback; it is replaced rather than updated when its inputs change.
     */
    private static OfflineDrmCallback instance;
    private static final String logTag = OfflineDrmCallback.class.getName();

    private HttpMediaDrmCallback httpDrmCallback;
    private final boolean useHttpDrm;
    private final String contentId;
    private final VideoData videoData;

    /**
     * Singleton.
     */
    public static OfflineDrmCallback getInstance(final String contentId, final boolean useHttpDrm)
    {
        // Content ids are compared with null handling, and video data by identity, so a new data
        // object for the same id also forces a rebuild.
        if(OfflineDrmCallback.instance == null || OfflineDrmCallback.instance.useHttpDrm != useHttpDrm
                || (contentId == null ? OfflineDrmCallback.instance.contentId != null : !contentId.equals(OfflineDrmCallback.instance.contentId))
                || OfflineDrmCallback.instance.videoData != Util.getVideoData(contentId))
            OfflineDrmCallback.instance = new OfflineDrmCallback(contentId, useHttpDrm);

        return OfflineDrmCallback.instance;
    }


    /**
     * Constructor.
     */
    public OfflineDrmCallback(final String contentId, final boolean useHttpDrm)
    {
        this.useHttpDrm = useHttpDrm;
        this.contentId = contentId;
        this.videoData = Util.getVideoData(contentId);

        // Without video data, neither the HTTP callback nor the key store is set up.
        if(this.videoData != null)
            if(useHttpDrm)
                this.httpDrmCallback = new HttpMediaDrmCallback(this.videoData.getDrm().getUri(), new UVPHttpDataSourceFactory(contentId, Util.getHttpClient(contentId, true), Util.getUserAgent(this.videoData.getContext()), new UVPBandwidthMeter(contentId, this.videoData, null, null)));
            else
            {
                // The key file name is appended directly to the downloader's index path for this
                // content.
                final String keyPath = Util.concatenate(Downloader.getInstance().getIndexPath(contentId), "OfflineDrmKeys.uvp");

                PersistedDrmKeyStore.getInstance().loadDataStore(contentId, keyPath);
            }

    }


    /**
     * ExoPlayer call.
     */
    @Override
    public byte[] executeProvisionRequest(final UUID uuid, final ExoMediaDrm.ProvisionRequest provisionRequest) throws Exception
    {
        // In offline mode the answer is the key stored under the video data's content id; the
        // provision request itself is not used.
        return (this.useHttpDrm ? this.httpDrmCallback.executeProvisionRequest(uuid, provisionRequest) : PersistedDrmKeyStore.getInstance().getKey(PersistedDrmKeyStore.getInstance().get(this.videoData.getContentId())));
    }


    /**
     * ExoPlayer call.
     */
    @Override
    public byte[] executeKeyRequest(final UUID uuid, final ExoMediaDrm.KeyRequest keyRequest) throws Exception
    {
        // Offline, this returns the same stored key as provisioning, and the key request content
        // is not used.
        return (this.useHttpDrm ? this.httpDrmCallback.executeKeyRequest(uuid, keyRequest) : PersistedDrmKeyStore.getInstance().getKey(PersistedDrmKeyStore.getInstance().get(this.videoData.getContentId())));
    }
}
