/*
 * Measures the time elapsed since a caller-supplied start and hands it to an arh logger through d
 * or e. Mode 0 takes the logger from the wrapped amp; any other mode uses the stored logger
 * directly.
 */
package com.google.ads.interactivemedia.v3.internal;

final class amo implements aru {
    // Holds an amp when b is 0, otherwise the arh logger itself.
    final Object a;
    /**
     * Selects which constructor's object a holds, so the casts in a and b must match it.
     */
    private final int b;

    amo(amp collector, int mode) {
        b = mode;
        a = collector;
    }

    amo(arh logger, int mode) {
        b = mode;
        a = logger;
    }

    @Override
    public final void a(int eventType, long startTimeMs) {
        long now;
        arh logger;
        if (b != 0) {
            logger = (arh) a;
            now = System.currentTimeMillis();
        } else {
            logger = amp.b((amp) a);
            now = System.currentTimeMillis();
        }
        // Wall-clock milliseconds: a start of 1000 read at 1250 logs 250.
        logger.d(eventType, now - startTimeMs);
    }

    @Override
    public final void b(int eventType, long startTimeMs, String message) {
        long now;
        arh logger;
        if (b != 0) {
            logger = (arh) a;
            now = System.currentTimeMillis();
        } else {
            logger = amp.b((amp) a);
            now = System.currentTimeMillis();
        }
        logger.e(eventType, now - startTimeMs, message);
    }
}
