/*
 * Plain JUnit test of ErrorHandler installed as RxJava's global error handler. A Timber tree
 * records every logged throwable, and the current thread's uncaught handler records rethrown ones.
 * tearDown resets the RxJava plugins, uproots the trees and clears the thread handler, so no
 * global state leaks into other tests.
 */
package com.caldelin.ott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import timber.log.Timber;

public class ErrorHandlerTest {
    private final List<Throwable> logged = new ArrayList<>();
    private final Timber.Tree tree = new Timber.Tree() {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            logged.add(t);
        }
    };

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        Timber.uprootAll();
        Thread.currentThread().setUncaughtExceptionHandler(null);
    }

    /** An error no one can receive any more is logged with its cause; a bug goes to the thread's handler. */
    @Test
    public void undeliverableIsLoggedAndOtherErrorsReachTheThreadHandler() {
        Timber.plant(tree);
        List<Throwable> uncaught = new ArrayList<>();
        Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> uncaught.add(error));
        RxJavaPlugins.setErrorHandler(ErrorHandler.INSTANCE);

        IOException cause = new IOException("late");
        // RxJavaPlugins wraps this IOException in an UndeliverableException before calling the
        // handler; the handler must log the unwrapped cause.
        RxJavaPlugins.onError(cause);
        assertEquals(1, logged.size());
        assertSame(cause, logged.get(0));
        assertTrue(uncaught.isEmpty());

        IllegalStateException bug = new IllegalStateException("bug");
        // RxJava counts IllegalStateException as a bug, so it reaches the handler unwrapped and
        // must go to the thread's uncaught handler, not to the log.
        RxJavaPlugins.onError(bug);
        assertEquals(1, uncaught.size());
        assertSame(bug, uncaught.get(0));
        assertEquals(1, logged.size());
    }
}
