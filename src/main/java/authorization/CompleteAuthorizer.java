/*
 * Grants every item: returns a Completable that completes at once without any check; the selector
 * uses it for unrestricted or untagged items.
 */
package authorization;

import io.reactivex.Completable;

import app.video.item.VideoItem;

import kotlin.jvm.internal.Intrinsics;

public final class CompleteAuthorizer implements Authorizer {

    @Override
    public Completable authorize(VideoItem videoItem) {
        Intrinsics.checkNotNullParameter(videoItem,"videoItem");

        Completable result = Completable.complete();
        Intrinsics.checkNotNullExpressionValue(result,"complete()");

        return result;
    }
}
