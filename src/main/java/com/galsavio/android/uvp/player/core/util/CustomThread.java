package com.galsavio.android.uvp.player.core.util;

/**
 * The UVPlayerCore CustomThread class is a Thread that keeps a reference to its runnable.
 *
 */
public final class CustomThread extends Thread {


	/**
	 * Thread count threshold.
	 */
	public static final int THRESHOLD = 10;


	private Runnable runnable = null;


	/**
	 * Constructs a new instance with a specified runnable.
	 * @param runnable the runnable to execute.
	 */
	public CustomThread(Runnable runnable) {
		super(runnable);
		// Thread does not expose the runnable it was built with, so a copy is kept here for
		// getRunnable().
		this.runnable = runnable;
	}


	/**
	 * Constructs a new instance with a specified group and runnable.
	 *
	 * @param t the thread group to which the new instance belongs.
	 * @param r the runnable to execute.
	 */
	public CustomThread(ThreadGroup t, Runnable r) {
		super(t, r);
		this.runnable = r;
	}


	/**
	 * Returns the runnable associated with this thread.
	 *
	 * @return runnable associated with this thread
	 */
	public Runnable getRunnable() {
		return this.runnable;
	}


	/**
	 * Interrupts this thread.
	 */
	@Override
	public void interrupt() {
		super.interrupt();
	}


	/**
	 * Sets the runnable associated with this thread.
	 *
	 * @param runnable the runnable for this thread
	 */
	public void setRunnable(Runnable runnable) {
		// This changes only the stored reference. The thread still runs the runnable given to the
		// constructor.
		this.runnable = runnable;
	}
}
