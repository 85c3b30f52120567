/*
 * An ImageView that adds only the two constructors; the one taking an AttributeSet is the one used
 * when inflating from XML.
 */
package com.vv.jiaweishi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture view of the capture preview dialog (layout dlg_photo).
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
