package syncplayback;

import android.net.Uri;

import com.renvivex.common.dto.Syncbak;

import resolver.UriContext;

import nj.l_2;

import oj.r_2;
import oj.s_2;

/**
 * Stateless mapper, so the shared INSTANCE is reused for every reply.
 */
final class SyncbakToUrl extends s_2<UriContext> implements l_2<Syncbak, UriContext> {
    public static final SyncbakToUrl INSTANCE = new SyncbakToUrl();

    SyncbakToUrl() {
        super(1);
    }

    @Override
    public final UriContext invoke(Syncbak syncbak) {
        // The success string becomes the stream Uri. Name is null when the reply has no channel,
        // and logo is passed on as is.
        Uri uri = Uri.parse(syncbak.getSuccess());
        r_2.e(uri, "parse(result.SUCCESS)");
        Syncbak.Channel channel = syncbak.getChannel();
        String name = channel != null ? channel.getName() : null;
        String logo = syncbak.getLogo();
        return new UriContext(uri, name, logo);
    }
}
