/*
 * Gives the app's activities one static helper for posting replies into a Handler.
 */
package com.vv.jiaweishi.utils;

import android.app.Activity;
import android.os.Handler;

/**
 * Base class of the app's screens.
 */
public class BaseActivity extends Activity {
	/** Replies come on the library's threads; a reply after the screen closed (h null) is dropped. */
	protected static void send(Handler h, int what, int result, Object obj) {
		// obtainMessage fills what, arg1 = result, arg2 = 0 and obj, so receivers read the result
		// from arg1.
		if (h != null)
			h.sendMessage(h.obtainMessage(what, result, 0, obj));
	}
}
