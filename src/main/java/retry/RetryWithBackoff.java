package retry;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.functions.Function;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
/**
 * The class handles retrying a Flowable after a fixed delay, up to a maximum number of retries.
 */
public final class RetryWithBackoff implements Function<Flowable<Throwable>, Publisher<?>> {

    private final int maxRetries;

    private final long delay;

    private final TimeUnit timeUnit;

    /**
     * Initialize the retry. The max retry count and the delay are required.
     *
     * @param maxRetries The maximum number of retries to attempt.
     * @param delay The delay before each retry.
     * @param timeUnit Time unit to set retry delay.
     */
    public RetryWithBackoff(int maxRetries, long delay, TimeUnit timeUnit) {
        Intrinsics.checkNotNullParameter(timeUnit, "timeUnit");
        this.maxRetries = maxRetries;
        this.delay = delay;
        this.timeUnit = timeUnit;
    }

    @Override
    public Publisher<?> apply(Flowable<Throwable> throwableFlowable) throws Exception {
        Intrinsics.checkNotNullParameter(throwableFlowable, "throwableFlowable");

        final class RetryCounter extends Lambda<Publisher<? extends Object>> implements Function1<Throwable, Publisher<? extends Object>> {
            private int retryCount;

            public RetryCounter() {
                super(1);
            }

            @Override
            public final Publisher<? extends Object> invoke(Throwable throwable) {

                // Count the retries. Once past the maximum, return the error.
                retryCount++;
                // With maxRetries 3, failures one to three take the delay branch and the fourth
                // passes the throwable on; with maxRetries 0 the delay branch is never taken.
                if (retryCount <= maxRetries) {
                    return Flowable.timer(delay, timeUnit);
                } else {
                    return Flowable.error(throwable);
                }
            }
        }

        // Process the items from the upstream throwable. If a retry is necessary, set the delay.
        Function1 mapper = new RetryCounter();
        Flowable retried = throwableFlowable.flatMap(value -> (Publisher) mapper.invoke(value));
        Intrinsics.checkNotNullExpressionValue(retried, "@Throws(Exception::class…        }\n        }\n    }");
        return retried;
    }
}
