/*
 * Contract for gating a video item: a Completable that completes when playback is allowed.
 */
package authorization;

import io.reactivex.Completable;

import app.video.item.VideoItem;

public interface Authorizer {

    Completable authorize(VideoItem videoItem);
}
