/*
 * Runs submitted tasks one at a time, in FIFO order, on a single background thread. put() appends
 * to a shared queue, and startTakeLoop() launches a TakeRunnable on the single-thread executor
 * that takes and runs tasks until it is stopped. stopTakeLoop() sets the loop's stop flag and
 * interrupts its thread. Tasks left in the queue stay there across a stop and run once a new loop
 * starts, unless clear() drops them.
 */
package com.huawei.hiai.pdk.dataupload.image;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class ImageUploadDispatcher {

	private static final String TAG = "ImageUploadDispatcher";

	private TakeRunnable mTakeRunnable;

	/**
	 * Unbounded, so put() does not wait for space, and every TakeRunnable reads this same
	 * instance.
	 */
	private BlockingQueue<Runnable> mBlockingQueue = new LinkedBlockingQueue<>();

	/**
	 * With a single thread, a loop started after a stop runs only once the previous run() has
	 * returned.
	 */
	private Executor mSingleExecutors = Executors.newSingleThreadExecutor();

	public ImageUploadDispatcher() {
	}

	public void clear() {
		mBlockingQueue.clear();
	}

	public int getQueueSize() {
		return mBlockingQueue.size();
	}

	/**
	 * If interrupted while waiting, the task is still queued through offer(), and the interrupt
	 * status is restored for the caller.
	 */
	public void put(Runnable runnable) {
		try {
			mBlockingQueue.put(runnable);
		} catch (InterruptedException e) {
			HiAILog.e(TAG, "Put occurs InterruptedException.");
			mBlockingQueue.offer(runnable);
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Synchronized with stopTakeLoop(), so at most one loop is registered at a time; repeat calls
	 * while one is registered do nothing.
	 */
	public synchronized void startTakeLoop() {
		if (mTakeRunnable == null) {
			mTakeRunnable = new TakeRunnable(mBlockingQueue);
			mSingleExecutors.execute(mTakeRunnable);
		}
	}

	public synchronized void stopTakeLoop() {
		if (mTakeRunnable != null) {
			mTakeRunnable.stop();
			mTakeRunnable = null;
		}
	}

	public class TakeRunnable implements Runnable {

		private static final String TAG = "TakeRunnable";

		/**
		 * Volatile so the loop thread sees a write made by stop() on another thread.
		 */
		private volatile boolean isStop = false;

		private BlockingQueue<Runnable> mBlockingQueue;

		private volatile Thread mThread;

		public TakeRunnable(BlockingQueue<Runnable> blockingQueue) {
			mBlockingQueue = blockingQueue;
		}

		@Override
		public void run() {
			try {
				mThread = Thread.currentThread();
				// A task that throws a RuntimeException is logged and the loop goes on with the
				// next task.
				while (!isStop) {
					// Blocks while the queue is empty; the interrupt from stop() throws
					// InterruptedException here and ends run().
					Runnable runnable = mBlockingQueue.take();
					HiAILog.i(TAG, "TakeRunnable loop next.");
					try {
						runnable.run();
					} catch (RuntimeException e) {
						HiAILog.e(TAG, "TakeRunnable task occurs RuntimeException");
					}
				}
			} catch (InterruptedException e) {
				HiAILog.e(TAG, "TakeRunnable run  occurs InterruptedException");
			}
			HiAILog.i(TAG, "TakeRunnable run end.");
		}

		/**
		 * Interrupts the loop thread and marks the loop as stopped.
		 */
		public void stop() {
			// If stop() runs before run() has recorded its thread, the flag alone ends the loop
			// once it starts.
			isStop = true;
			Thread thread = mThread;
			if (thread != null) {
				thread.interrupt();
			}
		}
	}
}
