/*
 * Runs a deque of authorizers as fallbacks: authorize pops the first one and attaches an error
 * handler to its Completable. If that Completable fails, the handler stores the error and pops the
 * next authorizer, or re-emits the stored error when the deque is empty. Popping uses the deque
 * up, so one instance is not reset between calls.
 */
package authorization;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;

import app.video.item.VideoItem;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

import java.util.Deque;

public final class ChainedAuthorizer implements Authorizer {
    /**
     * Must hold at least one authorizer when authorize is called, because Deque.pop on an empty
     * deque throws NoSuchElementException.
     */
    private final Deque<Authorizer> authorizers;
    private Throwable lastException;

    public ChainedAuthorizer(Deque<Authorizer> deque) {
        Intrinsics.checkNotNullParameter(deque,"deque");

        this.authorizers = deque;
    }

    public static final Deque getAuthorizers(ChainedAuthorizer authorizer) {
        return authorizer.authorizers;
    }

    public static final Throwable getLastException(ChainedAuthorizer authorizer) {
        return authorizer.lastException;
    }

    public static final void setLastException(ChainedAuthorizer authorizer, Throwable exception) {
        authorizer.lastException = exception;
    }

    private static final CompletableSource callFunction(Function1 function, Object value) {
       Intrinsics.checkNotNullParameter(function,"$tmp0");

        return (CompletableSource)function.invoke(value);
    }

    @Override
    public Completable authorize(VideoItem videoItem) {
        Intrinsics.checkNotNullParameter(videoItem,"videoItem");

        // Popped eagerly, when authorize is called, not at subscription.
        Authorizer auth  =(Authorizer) authorizers.pop();

        Completable first = auth.authorize(videoItem);
        // Holds this chain and the item so the handler can pop from the same deque and authorize
        // the same video.
        Function1 onError = new ErrorFallback(this, videoItem);
        // on failure, fall back to the next authorizer in the deque
        Completable result = first.onErrorResumeNext(error -> callFunction(onError, error));

        Intrinsics.checkNotNullExpressionValue(result,"override fun authorize(v…        }\n        }\n    }");

        return result;
    }

    final class ErrorFallback extends Lambda<CompletableSource> implements Function1<Throwable, CompletableSource> {

        ErrorFallback(ChainedAuthorizer owner, VideoItem videoItem) {
                super(1);

                this.owner = owner;
                this.videoItem = videoItem;
            }

        @Override
        public final CompletableSource invoke(Throwable exception) {
                ChainedAuthorizer chained = this.owner;
                VideoItem item = this.videoItem;
                Intrinsics.checkNotNullExpressionValue(exception,"exception");
                chained.lastException = exception;
                // The next authorizer is popped only when an error arrives, and its Completable is
                // returned as is; when the deque is empty, the just-stored error is passed
                // downstream instead.
                Completable next = ChainedAuthorizer.getAuthorizers(this.owner).isEmpty()? Completable.error(this.owner.lastException): ((Authorizer)ChainedAuthorizer.getAuthorizers(this.owner).pop()).authorize(item);

                return next;
            }

            final ChainedAuthorizer owner;
            final VideoItem videoItem;

         }

    }
