package stubs.catalog;

import org.junit.runner.Description;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs a Robolectric test class that also opens an ObjectBox store: the class is run again in a JVM of its own
 * (build/x64java) as X64StoreRunner does, where this runner then runs it under Robolectric.
 */
public final class X64RobolectricRunner extends RobolectricTestRunner {
    public X64RobolectricRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    public void run(RunNotifier notifier) {
        if (X64StoreRunner.inStoreJvm()) {
            super.run(notifier);
            return;
        }
        try {
            new X64StoreRunner(getTestClass().getJavaClass()).run(notifier);
        } catch (InitializationError e) {
            notifier.fireTestFailure(new Failure(Description.createSuiteDescription(getTestClass().getJavaClass()), e));
        }
    }
}
