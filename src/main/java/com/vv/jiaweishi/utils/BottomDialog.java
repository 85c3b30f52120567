/*
 * Builds the whole dialog in its constructor from dlg_bottom, pinned to the bottom of the screen
 * at full width; the caller only has to show it.
 */
package com.vv.jiaweishi.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vv.jiaweishi.R;

/**
 * A dialog at the bottom of the screen with a title and two buttons.
 */
public class BottomDialog extends Dialog {

	public BottomDialog(Context context, CharSequence title, String sure, String cancel,
			View.OnClickListener sureListener, View.OnClickListener cancelListener, boolean cancelable) {
		super(context, R.style.DialogStyle);
		setContentView(R.layout.dlg_bottom);
		getWindow().setGravity(Gravity.BOTTOM);
		// Full width with the content's height, so the dialog spans the screen's bottom edge.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		((TextView) findViewById(R.id.title_text)).setText(title);
		TextView sureText = (TextView) findViewById(R.id.sure_text);
		sureText.setText(sure);
		// The dialog itself never dismisses on a click; a listener that should close it must call
		// dismiss.
		sureText.setOnClickListener(sureListener);
		TextView cancelText = (TextView) findViewById(R.id.cancel_text);
		cancelText.setText(cancel);
		cancelText.setOnClickListener(cancelListener);
		// When false, back presses and outside touches do nothing, so the two buttons are the only
		// way out.
		setCancelable(cancelable);
	}
}
