package retry;

import bi.f_2;

import ei.h_2;

import java.util.concurrent.TimeUnit;

import kl.a_2;

import nj.l_2;

import oj.r_2;
import oj.s_2;

/**
 * The class handles retrying a Flowable after a fixed delay, up to a maximum number of retries.
 */
public final class RetryWithBackoff implements h_2<f_2<Throwable>, a_2<?>> {

    private final int maxRetries;

    private final long delay;

    private final TimeUnit timeUnit;

    /**
     * Never reset, so the count carries across every apply call on this instance.
     */
    private int retryCount;

    /**
     * Initialize the retry. The max retry count and the delay are required.
     *
     * @param maxRetries The maximum number of retries to attempt.
     * @param delay The delay before each retry.
     * @param timeUnit Time unit to set retry delay.
     */
    public RetryWithBackoff(int maxRetries, long delay, TimeUnit timeUnit) {
        r_2.f(timeUnit, "timeUnit");
        this.maxRetries = maxRetries;
        this.delay = delay;
        this.timeUnit = timeUnit;
    }

    @Override
    public a_2<?> apply(f_2<Throwable> throwableFlowable) throws Exception {
        r_2.f(throwableFlowable, "throwableFlowable");

        final class RetryCounter extends s_2<a_2<? extends Object>> implements l_2<Throwable, a_2<? extends Object>> {
            public RetryCounter() {
                super(1);
            }

            @Override
            public final a_2<? extends Object> invoke(Throwable throwable) {

                // Count the retries. Once past the maximum, return the error.
                retryCount++;
                // With maxRetries 3, failures one to three take the delay branch and the fourth
                // passes the throwable on; with maxRetries 0 the delay branch is never taken.
                if (retryCount <= maxRetries) {
                    return f_2.J(delay, timeUnit);
                } else {
                    return f_2.m(throwable);
                }
            }
        }

        // Process the items from the upstream throwable. If a retry is necessary, set the delay.
        l_2 mapper = new RetryCounter();
        f_2 retried = throwableFlowable.o(value -> (a_2) mapper.invoke(value));
        r_2.e(retried, "@Throws(Exception::class…        }\n        }\n    }");
        return retried;
    }
}
