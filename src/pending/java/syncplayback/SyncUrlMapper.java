package syncplayback;

import bi.u_2;

import com.renvivex.common.data.entities.page.Network;
import com.renvivex.common.data.entities.page.PlaybackStrategy;

import app.config2.VmsService;

import resolver.UriContext;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import keys.KeyPair;

import nj.l_2;

import oj.r_2;

/**
 * Builds the Syncbak request from the filled parts and maps the reply to a UriContext.
 */
public final class SyncUrlMapper implements ei.h_2<PlaybackParts, u_2<UriContext>> {
    private final VmsService videoServicesApi;

    public SyncUrlMapper(final VmsService videoServicesApi) {
        r_2.f(videoServicesApi, "videoServicesApi");
        this.videoServicesApi = videoServicesApi;
    }

    @Override
    public u_2<UriContext> apply(final PlaybackParts parts) throws InvalidKeyException, NoSuchAlgorithmException {
        r_2.f(parts, "parts");
        PlaybackStrategy playbackStrategy = parts.getPlaybackStrategy();
        // Each missing value falls back to "", so getSyncbak always receives non-null strings.
        String partnerId = playbackStrategy != null ? playbackStrategy.getPartnerId() : null;
        if (partnerId == null) {
            partnerId = "";
        }

        KeyPair accessSettings = parts.getAccessSettings();
        String affiliateId = accessSettings != null ? accessSettings.getAffiliateId() : null;

        if (affiliateId == null) {
            affiliateId = "";
        }

        KeyPair accessSettings1 = parts.getAccessSettings();
        String SMID = accessSettings1 != null ? accessSettings1.getSmid() : null;
        if (SMID == null) {
            SMID = "";
        }

        Network network = parts.getNetwork();
        String SVCID = network != null ? network.getServiceId() : null;
        if (SVCID == null) {
            SVCID = "";
        }

        // Argument order is partner, affiliate, SMID, service id, then the package identifier
        // stored in url.
        u_2 source = videoServicesApi.getSyncbak(partnerId, affiliateId, SMID, SVCID, parts.getUrl());

        l_2 mapper = SyncbakToUrl.INSTANCE;

        u_2 result = source.q((result1) -> {
            return (UriContext) mapper.invoke(result1);
        }).z(xi.a_2.c());

        r_2.e(result, "videoServicesApi.getSync…scribeOn(Schedulers.io())");


        return result;
    }
}
