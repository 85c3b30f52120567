/*
 * Gives each camera row a thumbnail. getBitmap looks in memory first, then in the campic file, and
 * caches what it decodes. On a miss, loadImage starts at most one background fetch per camera,
 * tracked in mLoading. The fetched picture is handed back to the main looper, stored, and the
 * adapter is redrawn, so the next loadImage for that camera hits the cache. saveBitmap and release
 * both drop mLoading entries, and a fetch that finishes after that is thrown away.
 */
package com.vv.jiaweishi.view.cams;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

import vv.p2ponvif_libinterface.onvif_c2s_interface;

/**
 * Thumbnails of the camera list by camera id: the bitmap kept in memory, else the snapshot the
 * player saved, else the server's picture fetched off the UI thread. Its maps are used on the
 * main thread only.
 */
public class ImageLoader {
	private static ImageLoader instance = null;
	private File mDir;
	private HashMap<String, Bitmap> mCache = new HashMap<String, Bitmap>();
	private HashSet<String> mLoading = new HashSet<String>();
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private onvif_c2s_interface onvif_c2s = onvif_c2s_interface.getInstance();

	private ImageLoader(Context context) {
		mDir = new File(context.getFilesDir(), "campic");
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context, so the singleton holds on to no Activity.
			instance = new ImageLoader(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * picid is the server's picture serial, null when the server has no picture of the camera. Once
	 * fetched, the adapter redraws: its rows are built anew, so imageView may no longer be shown.
	 */
	public void loadImage(final String user, final String pass, final String camid, String picid,
			final BaseAdapter adapter, final ImageView imageView) {
		Bitmap bm = getBitmap(camid);
		if (bm != null) {
			imageView.setImageBitmap(bm);
			return;
		}
		// mLoading stops every redraw of a row from starting another thread for the same camera.
		// picid is only tested for null and is not passed to the fetch.
		if (picid == null || mLoading.contains(camid)) {
			return;
		}
		mLoading.add(camid);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This blocking call runs on the worker thread and may return null.
				final Bitmap pic = onvif_c2s.c2s_get_cam_pic(user, pass, camid);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// remove() returns false when saveBitmap or release dropped the entry
						// while the fetch ran, and the picture is then discarded. A null picture
						// caches nothing, and because the entry is already removed, a later
						// loadImage tries again.
						if (!mLoading.remove(camid) || pic == null) {
							return;
						}
						mCache.put(camid, pic);
						// The redraw calls loadImage for each row again, and this time getBitmap
						// finds the cached picture.
						adapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	/**
	 * Keeps the player's snapshot as the camera's thumbnail, in memory and in a file by camera id.
	 */
	public void saveBitmap(Bitmap bm, String camid) {
		if (bm == null || camid == null) {
			return;
		}
		mCache.put(camid, bm);
		// A server picture still on its way no longer replaces it.
		mLoading.remove(camid);
		// If the folder can't be made, opening the file below throws, and the exception is only
		// logged.
		mDir.mkdirs();
		try {
			// The file is named by camera id, the same name getBitmap reads, and it overwrites the
			// earlier snapshot.
			FileOutputStream out = new FileOutputStream(new File(mDir, camid + ".jpg"));
			try {
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				// Closing in finally releases the stream even when compress throws.
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forgets the thumbnails in memory and the fetches under way (log out); saved snapshots stay.
	 */
	public void release() {
		mCache.clear();
		mLoading.clear();
	}

	private Bitmap getBitmap(String camid) {
		Bitmap bm = mCache.get(camid);
		if (bm == null) {
			File file = new File(mDir, camid + ".jpg");
			if (file.exists()) {
				// A file that fails to decode caches nothing, so it is tried again on every call.
				bm = BitmapFactory.decodeFile(file.getPath());
				if (bm != null) {
					mCache.put(camid, bm);
				}
			}
		}
		return bm;
	}
}
