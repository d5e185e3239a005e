/*
 * Kotlin two-argument callback for the fragment result posted under the login result key, bound to
 * the video item that triggered login and to the click handler that registered it. On success it
 * opens the video summary screen for that item; otherwise it restarts the handler's timer.
 */
package app.tv.rows;

import android.os.Bundle;

import app.resources2.ViewIds;
import app.video.VideoSummaryBundle;
import app.video.item.VideoItem;

import authlogin.AuthLoginResult;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import timber.log.Timber;

import androidx.navigation.fragment.NavHostFragment;

import kotlin.Unit;

final class ResultListener extends Lambda implements Function2 {

    private final VideoItem item;

    private final RowItemClickHandler handler;

    ResultListener(VideoItem item, RowItemClickHandler videoRow) {
        super(2);
        this.item = item;
        this.handler = videoRow;
    }

    public final void onResult(String requestKey, Bundle bundle) {
        Intrinsics.checkNotNullParameter(requestKey, "requestKey");
        Intrinsics.checkNotNullParameter(bundle, "bundle");
        AuthLoginResult resultBundle = new AuthLoginResult(bundle);
        Timber.Forest logger = Timber.Forest;
        logger.tag("FRAGRESULT");
        logger.d("Result is: %s", bundle);

        // Success is read from the bundle through AuthLoginResult; any result not reported as
        // success takes the timer branch.
        if (resultBundle.isSuccess()) {
            VideoSummaryBundle args = VideoSummaryBundle.Factory.fromItem(item);
            NavHostFragment.findNavController(handler.getFragment()).navigate(ViewIds.videoSummaryAction, args.toBundle());
        } else {
            handler.getStartTimer().invoke(true);
        }

    }

    @Override
    public Object invoke(Object requestKey, Object bundle) {
        onResult((String) requestKey, (Bundle) bundle);
        // Returns Unit so the lambda fits Function2's Object result.
        return Unit.INSTANCE;
    }

}
