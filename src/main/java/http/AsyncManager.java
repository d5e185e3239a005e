/*
 * Runs work off the main thread and posts work back to it. One unbounded cached pool handles
 * immediate background tasks, and one single-thread scheduler handles delayed tasks. A Handler
 * bound to the main Looper runs work on the UI thread. Both executors are static and shared by
 * every caller, and each wraps the caller's task so that a debug line with the thread name and the
 * background pool's active count is logged before the task runs.
 */
package http;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import timber.log.Timber;

public class AsyncManager {
	private static Handler           mainHandler           = new Handler(Looper.getMainLooper());
	private static final AtomicInteger     backgroundThreadCount = new AtomicInteger(0);
	private static final AtomicInteger     scheduledThreadCount  = new AtomicInteger(0);
	/**
	 * A cached pool creates a new thread whenever no idle thread exists, so there is no limit on
	 * concurrent tasks; threads get sequential names such as "TV BG: 007".
	 */
	private static final ExecutorService   backgroundExecutor    = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread backgroundThread = new Thread(r);
			backgroundThread.setName(String.format(Locale.US, "TV BG: %03d", backgroundThreadCount.getAndIncrement()));
			return backgroundThread;
		}
	});
	/**
	 * There is one core thread, so delayed tasks run one at a time and a long task holds back
	 * every later one.
	 */
	private static final ScheduledThreadPoolExecutor scheduledExecutor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread scheduledThread = new Thread(r);
			scheduledThread.setName(String.format(Locale.US, "Thread-Scheduled: %03d", scheduledThreadCount.getAndIncrement()));
			return scheduledThread;
		}
	});

	static {
		// Cancelled delayed tasks are dropped from the queue right away instead of waiting for
		// their delay to expire.
		scheduledExecutor.setRemoveOnCancelPolicy(true);
	}

	/**
	 * The cast works because newCachedThreadPool returns a ThreadPoolExecutor; any failure is
	 * swallowed so that logging can never stop the task.
	 */
	private static void logExecution(String tag) {
		try {
			int count = ((ThreadPoolExecutor) backgroundExecutor).getActiveCount();
			Timber.tag(tag).d(String.format(Locale.US, "Executing runnable on Thread: %s, C = %03d", Thread.currentThread().getName(), count));
		} catch (Exception e) {
		}
	}

	/**
	 * Exceptions thrown by the task are captured in the returned Future rather than thrown on the
	 * pool thread.
	 */
	public static Future<?> runInBackground(final Runnable task) {
		return backgroundExecutor.submit(new Runnable() {
			@Override
			public void run() {
				logExecution("AsyncManager-RunInBackground");
				task.run();
			}
		});
	}

	/**
	 * The runnable runs later on the main thread, in the order it was posted.
	 */
	public static void runOnUiThread(Runnable runnable) {
		mainHandler.post(runnable);
	}

	public static Future<?> runScheduled(final Runnable task, long delay, TimeUnit unit) {
		return scheduledExecutor.schedule(new Runnable() {
			@Override
			public void run() {
				logExecution("AsyncManager-ScheduleTask");
				task.run();
			}
		}, delay, unit);
	}
}
