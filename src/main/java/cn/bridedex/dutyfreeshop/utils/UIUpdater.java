package cn.bridedex.dutyfreeshop.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * UI 주기적 업데이트
 */
public class UIUpdater {
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private int UPDATE_INTERVAL = 2000; // in milliseconds
	private Runnable mStatusChecker;
	private boolean mStart = false;

	public UIUpdater(final Runnable updateTask) {
		mStatusChecker = new Runnable() {
			@Override
			public void run() {
				if(mStart){
					updateTask.run();
					mHandler.postDelayed(this, UPDATE_INTERVAL);
				}
			}
		};
	}

	public UIUpdater(final Runnable updateTask, int updateInterval) {
		UPDATE_INTERVAL = updateInterval;

		mStatusChecker = new Runnable() {
			@Override
			public void run() {
				if(mStart){
					updateTask.run();
					mHandler.postDelayed(this, UPDATE_INTERVAL);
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
