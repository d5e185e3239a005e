/*
 * Turns a filled PlaybackParts into a playback URI. It reads the strategy host, the key and value
 * of the key pair, the network resource and packageId, and replaces each missing value with "". It
 * then calls VmsService.getVideoFor and maps the Syncbak response through SyncbakToUrl. The
 * request is subscribed on the io scheduler.
 */
package syncplayback;

import io.reactivex.rxjava3.core.Single;
import com.renvivex.common.data.entities.page.Network;
import com.renvivex.common.data.entities.page.PlaybackStrategy;

import app.config2.VmsService;

import resolver.UriContext;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import keys.KeyPair;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
public final class SyncUrlMapper implements io.reactivex.rxjava3.functions.Function<PlaybackParts, Single<UriContext>> {
    private final VmsService videoServicesApi;

    public SyncUrlMapper(final VmsService videoServicesApi) {
        Intrinsics.checkNotNullParameter(videoServicesApi, "videoServicesApi");
        this.videoServicesApi = videoServicesApi;
    }

    @Override
    public Single<UriContext> apply(final PlaybackParts parts) throws InvalidKeyException, NoSuchAlgorithmException {
        Intrinsics.checkNotNullParameter(parts, "parts");
        PlaybackStrategy playbackStrategy = parts.getPlaybackStrategy();
        // A null strategy or a null host both give "", so the request is still made with an empty
        // field instead of failing here.
        String partnerId = playbackStrategy != null ? playbackStrategy.getHost() : null;
        if (partnerId == null) {
            partnerId = "";
        }

        KeyPair keyPair = parts.getKeyPair();
        // The key and the value come from the same pair, so a null pair blanks both affiliateId
        // and SMID.
        String affiliateId = keyPair != null ? keyPair.getKey() : null;

        if (affiliateId == null) {
            affiliateId = "";
        }

        String SMID = keyPair != null ? keyPair.getValue() : null;
        if (SMID == null) {
            SMID = "";
        }

        Network network = parts.getNetwork();
        String SVCID = network != null ? network.getResource() : null;
        if (SVCID == null) {
            SVCID = "";
        }

        // Argument order is partner, affiliate, SMID, service id, then the package identifier
        // stored in packageId.
        Single source = videoServicesApi.getVideoFor(partnerId, affiliateId, SMID, SVCID, parts.getPackageId());

        // SyncbakToUrl has no fields, so one shared instance serves every request.
        Function1 mapper = SyncbakToUrl.INSTANCE;

        Single result = source.map((result1) -> {
            return (UriContext) mapper.invoke(result1);
        }).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io());

        Intrinsics.checkNotNullExpressionValue(result, "videoServicesApi.getSync…scribeOn(Schedulers.io())");


        return result;
    }
}
