/*
 * Always refuses: its Completable runs an action that throws AuthException with a not-signed-in
 * message, so every subscriber gets that error and nothing happens before subscription.
 */
package authorization;

import io.reactivex.Completable;

import app.video.item.VideoItem;

import errors.AuthException;

import kotlin.jvm.internal.Intrinsics;

public final class NoSourceAuthorizer implements Authorizer {
    @Override
    public Completable authorize(VideoItem videoItem) {
        Intrinsics.checkNotNullParameter(videoItem,"videoItem");


        Completable result = Completable.fromAction(NoSourceAuthorizer::throwNotSignedIn);
        Intrinsics.checkNotNullExpressionValue(result,"fromAction {\n           … any sources.\")\n        }");

        return result;
    }

    private static final void throwNotSignedIn() throws AuthException {
        throw new AuthException("Not signed into any sources.");
    }


}
