/*
 * Runs a task repeatedly on the main thread. startUpdates sets the running flag and runs the
 * wrapper once right away. The wrapper then re-posts itself to the main-looper handler every
 * interval until stopUpdates clears the flag and removes pending posts.
 */
package cn.bridedex.dutyfreeshop.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * UI 주기적 업데이트
 */
public class UIUpdater {
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Default delay between runs, used by the one-argument constructor; 2000 means two seconds.
	 */
	private int mUpdateInterval = 2000; // in milliseconds
	private Runnable mStatusChecker;
	private boolean mStart = false;

	public UIUpdater(final Runnable updateTask) {
		mStatusChecker = new Runnable() {
			@Override
			public void run() {
				// The flag check stops a run that was already under way when stopUpdates was
				// called from another thread from posting again.
				if(mStart){
					updateTask.run();
					mHandler.postDelayed(this, mUpdateInterval);
				}
			}
		};
	}

	public UIUpdater(final Runnable updateTask, int updateInterval) {
		mUpdateInterval = updateInterval;

		mStatusChecker = new Runnable() {
			@Override
			public void run() {
				if(mStart){
					updateTask.run();
					mHandler.postDelayed(this, mUpdateInterval);
				}
			}
		};
	}

	public synchronized void startUpdates() {
		mStart = true;
		mStatusChecker.run();
	}

	public synchronized void stopUpdates() {
		mStart = false;
		mHandler.removeCallbacks( mStatusChecker );
	}
}
