/*
 * Builds the absolute folders for saved pictures and videos from the external storage root, and
 * reports whether that storage is mounted. It is used through one shared instance.
 */
package com.vv.jiaweishi.play_tool;

import android.os.Environment;

/**
 * The folders of the local captures on external storage. Both paths end in "/"; callers add a
 * camera's folder or a file name.
 */
public class CJpgFileTool {
	private static final String PICTURE_PATH = "/jiaweishi/picture/";
	private static final String VIDEO_PATH = "/jiaweishi/video/";
	private static CJpgFileTool instance = null;

	/**
	 * The instance is made on the first call, and synchronized keeps two threads from making two
	 * of them.
	 */
	public static synchronized CJpgFileTool getInstance() {
		if (instance == null) {
			instance = new CJpgFileTool();
		}
		return instance;
	}

	/**
	 * Only the MEDIA_MOUNTED state counts, so a read-only mount also gives false; check this
	 * before writing a capture.
	 */
	public boolean IsCanUseSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public String getCatchPicturePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + PICTURE_PATH;
	}

	public String getCatchVideoPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + VIDEO_PATH;
	}
}
