/*
 * Keeps at most one wait dialog and its text view in a shared instance. Showing, changing the text
 * and cancelling all run on the main thread, through runOnMain. Calls posted from one worker
 * thread are applied in the order they were made, so a cancel sent after a show closes that
 * dialog.
 */
package com.vv.jiaweishi.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.vv.jiaweishi.R;

/**
 * The one wait dialog of the app. Callers include SDK callback threads, so every call runs on
 * the main thread.
 */
public class ProgressDialogUtil {
	private static ProgressDialogUtil instance = null;
	/**
	 * Bound to the main looper when created, so posts land on the UI thread whichever thread first
	 * made the instance.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * mDialog and mText are only read or written inside runnables on the main thread, so they need
	 * no locking.
	 */
	private Dialog mDialog = null;
	private TextView mText = null;

	public static synchronized ProgressDialogUtil getInstance() {
		if (instance == null) {
			instance = new ProgressDialogUtil();
		}
		return instance;
	}

	public void showDialog(Context context, String text) {
		showDialog(context, text, true);
	}

	/**
	 * Replaces a dialog that is still showing.
	 */
	public void showDialog(final Context context, final String text, final boolean cancelable) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				dismiss();
				// The dialog uses the given context, which should be an Activity, because a dialog
				// window needs one in order to show.
				mDialog = new Dialog(context, R.style.DialogStyle);
				mDialog.setContentView(R.layout.progressbar_my);
				mText = (TextView) mDialog.findViewById(R.id.progressbar_text);
				mText.setText(text);
				mDialog.setCancelable(cancelable);
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
			}
		});
	}

	public void setDialogText(final String text) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// With no dialog showing, the text is dropped rather than kept for the next show.
				if (mText != null) {
					mText.setText(text);
				}
			}
		});
	}

	public void cancleDialog() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		});
	}

	private void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Cleared even when the dialog had already closed, for example by a back press, so the
		// next call starts from nothing.
		mDialog = null;
		mText = null;
	}

	private void runOnMain(Runnable r) {
		// On the main thread the runnable runs at once, ahead of anything already posted; from
		// other threads it is queued.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mHandler.post(r);
		}
	}
}
