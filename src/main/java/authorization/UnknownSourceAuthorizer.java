/*
 * Used for source tags with no known flow. On each subscription, its Completable runs an action
 * that throws AuthSourceException, so subscribers always get an unknown-source error and never
 * completion.
 */
package authorization;

import io.reactivex.Completable;

import app.video.item.VideoItem;

import errors.AuthSourceException;

import kotlin.jvm.internal.Intrinsics;

public final class UnknownSourceAuthorizer implements Authorizer {

    @Override
    public Completable authorize(VideoItem videoItem) {
        Intrinsics.checkNotNullParameter(videoItem,"videoItem");

        Completable result = Completable.fromAction(UnknownSourceAuthorizer::throwUnknownSource);
        Intrinsics.checkNotNullExpressionValue(result,"fromAction {\n           …n auth source\")\n        }");

        return result;
    }

    private static final void throwUnknownSource() throws AuthSourceException {
        throw new AuthSourceException("Unknown auth source");

    }
}
