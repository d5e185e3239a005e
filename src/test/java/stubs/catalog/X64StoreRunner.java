package stubs.catalog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.runner.Description;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;

/**
 * Runs a test class that opens an ObjectBox store in a JVM of its own, build/x64java (the plain java on x86-64,
 * an x86-64 Java under qemu-user elsewhere: ObjectBox's native library exists for x86-64 only), and each test
 * reports that run's result. Its own JVM on every machine: ObjectBox's JNI library can be loaded by one class
 * loader of a JVM only, and the classes leave no state to the next.
 */
public final class X64StoreRunner extends BlockJUnit4ClassRunner {
    public X64StoreRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * Closes a test's store once no other thread can be inside it: BoxStore.close() deletes the native store under
     * any transaction still running ("Transaction is still active"), and that thread then reads freed memory. So
     * ObjectBox's own thread pool is drained, RxJava's schedulers, which run the app's queries and its timers, are
     * stopped until the store is closed, and the threads already inside the store are waited for.
     */
    public static void close(io.objectbox.BoxStore store) {
        store.internalThreadPool().shutdown();
        io.reactivex.rxjava3.schedulers.Schedulers.shutdown();
        try {
            store.internalThreadPool().awaitTermination(30, TimeUnit.SECONDS);
            for (int i = 0; i < 3000 && anotherThreadInStore(); i++) {
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        store.close();
        io.reactivex.rxjava3.schedulers.Schedulers.start();
    }

    private static boolean anotherThreadInStore() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) continue;
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("io.objectbox.")) return true;
            }
        }
        return false;
    }

    /** True in the JVM that build/x64java started for one test class. */
    static boolean inStoreJvm() {
        return Boolean.getBoolean("x64store.jvm");
    }

    @Override
    public void run(RunNotifier notifier) {
        if (inStoreJvm()) {
            super.run(notifier);
            return;
        }
        String output;
        int exit;
        try {
            List<String> cmd = new ArrayList<>();
            cmd.add(new File("build/x64java").getAbsolutePath());
            cmd.add("-Dx64store.jvm=true");
            cmd.add("-Drobolectric.usePreinstrumentedJars=false");
            cmd.add("-cp");
            cmd.add(System.getProperty("java.class.path"));
            cmd.add("org.junit.runner.JUnitCore");
            cmd.add(getTestClass().getName());
            File log = File.createTempFile("x64-store-test", ".log");
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
            if (p.waitFor(10, TimeUnit.MINUTES)) {
                exit = p.exitValue();
            } else {
                p.destroyForcibly().waitFor();
                exit = -1;
            }
            output = new String(java.nio.file.Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
            log.delete();
        } catch (Exception e) {
            exit = -1;
            output = String.valueOf(e);
        }
        for (FrameworkMethod method : getChildren()) {
            Description d = describeChild(method);
            notifier.fireTestStarted(d);
            boolean failed = exit != 0 && (output.contains(method.getName() + "(") || !output.contains("Failures: "));
            if (failed) {
                notifier.fireTestFailure(new Failure(d, new AssertionError("x86-64 run failed:\n" + output)));
            }
            notifier.fireTestFinished(d);
        }
    }
}
