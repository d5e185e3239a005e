/*
 * Converts a Syncbak response into a UriContext holding the success string parsed as a Uri, the
 * channel name when a channel is present, and the 2x MVPD logo URL.
 */
package syncplayback;

import android.net.Uri;

import com.renvivex.common.dto.Syncbak;

import resolver.UriContext;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
final class SyncbakToUrl extends Lambda<UriContext> implements Function1<Syncbak, UriContext> {
    public static final SyncbakToUrl INSTANCE = new SyncbakToUrl();

    SyncbakToUrl() {
        super(1);
    }

    @Override
    public final UriContext invoke(Syncbak syncbak) {
        Uri uri = Uri.parse(syncbak.getSuccess());
        Intrinsics.checkNotNullExpressionValue(uri, "parse(result.SUCCESS)");
        Syncbak.Channel channel = syncbak.getChannel();
        // A missing channel leaves the name null instead of throwing.
        String name = channel != null ? channel.getName() : null;
        String logo = syncbak.getMvpdLogo2xUrl();
        return new UriContext(uri, name, logo);
    }
}
