package com.prilaVo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Once run, this posts a callback broadcast every second on the main thread until a cancel
 * broadcast clears the handler.
 */
public class MyWork extends Worker {
	public Handler handler;
	public Runnable callbackRunnable;
	public CancelReceiver cancelReceiver;

	public MyWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
		super(context, workerParams);
		handler = new Handler(Looper.getMainLooper());
		cancelReceiver = new CancelReceiver();
		IntentFilter filter = new IntentFilter("com.example.ACTION_CANCEL_WORKER");
		// The receiver is registered per instance here and unregistered on cancel or in onStopped.
		context.registerReceiver(cancelReceiver, filter);
	}

	@NonNull
	@Override
	public ListenableWorker.Result doWork() {
		Log.d("MyWorker", "Worker doWork() executed");

		callbackRunnable = new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent("com.example.MY_WORKER_CALLBACK");
				intent.putExtra("result", "Task completed successfully");
				getApplicationContext().sendBroadcast(intent);

				// Re-posts itself, so the loop keeps running after doWork has already returned
				// success.
				handler.postDelayed(this, 1000);
			}
		};
		handler.postDelayed(callbackRunnable, 1000);
		return new ListenableWorker.Result.Success();
	}
	@Override
	public void onStopped() {
		Log.d("MyWorker", "onStopped");
		handler.removeCallbacksAndMessages(null);
		if (cancelReceiver != null) {
			getApplicationContext().unregisterReceiver(cancelReceiver);
			cancelReceiver = null;
		}
	}
	public class CancelReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() != null && intent.getAction().equals("com.example.ACTION_CANCEL_WORKER")) {
				// Removes every pending callback, which ends the one-second loop.
				handler.removeCallbacksAndMessages(null); // 停止定时执行任务
				if (cancelReceiver != null) {
					getApplicationContext().unregisterReceiver(cancelReceiver);
					cancelReceiver = null;
				}

			}
		}
	}

}
