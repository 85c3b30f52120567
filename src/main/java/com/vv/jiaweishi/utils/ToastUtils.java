/*
 * Shows toasts from any thread. show moves to the main looper itself, while showShort relies on
 * the activity's runOnUiThread.
 */
package com.vv.jiaweishi.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * show is the long toast, showShort the short one. Both may be called off the main thread (SDK
 * callbacks reach them through ErrorToastUtils).
 */
public class ToastUtils {

	public static void show(Context context, int resId) {
		// The string is resolved on the calling thread, then passed to the string form.
		show(context, context.getString(resId));
	}

	public static void show(final Context context, final String text) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			// A new Handler is made on each call; a toast posted from a worker thread appears
			// after work already queued on the main thread.
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	public static void showShort(Activity activity, int resId) {
		showShort(activity, activity.getString(resId));
	}

	public static void showShort(final Activity activity, final String text) {
		// runOnUiThread runs the code at once when already on the UI thread and posts it
		// otherwise.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
