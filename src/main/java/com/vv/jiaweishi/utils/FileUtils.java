/*
 * Small file helpers for the capture folders: listing files, deleting one file or every file
 * matching a name part, making folders, checking existence, and opening a picture in a viewer.
 * Only getFiles goes through the shared instance; the rest are static.
 */
package com.vv.jiaweishi.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class FileUtils {
	private static FileUtils instance = null;

	public static synchronized FileUtils getInstance() {
		if (instance == null) {
			instance = new FileUtils();
		}
		return instance;
	}

	/**
	 * The files (not folders) directly in dir, sorted by name, so the timestamp-named captures
	 * come oldest first. Null when dir can't be listed.
	 */
	public ArrayList<File> getFiles(String dir) {
		// listFiles gives null when dir is missing or is not a folder, and that null is passed on;
		// an empty folder gives an empty list.
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return null;
		}
		// Sorted before filtering; File compares by path, and since every entry shares dir this is
		// the same as name order.
		Arrays.sort(files);
		ArrayList<File> list = new ArrayList<File>();
		for (File f : files) {
			if (f.isFile()) {
				list.add(f);
			}
		}
		return list;
	}

	/**
	 * Deletes the file and tells the media scanner, which was told of saved captures.
	 */
	public static void deleteFile(String path, Context context) {
		File f = new File(path);
		// The scan broadcast goes out only after a real delete, so the gallery drops its entry; a
		// missing path or a failed delete does nothing and reports nothing.
		if (f.isFile() && f.delete()) {
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));
		}
	}

	public static boolean makeFolders(String path) {
		File f = new File(path);
		// True when the folder already exists or was made along with any missing parents; false
		// when mkdirs fails, for example when a file already has that name.
		return f.isDirectory() || f.mkdirs();
	}

	/**
	 * Deletes the files directly in dir whose names contain part (a camera's preset pictures).
	 */
	public static void deleteDirFilesLikeName(String dir, String part) {
		File[] files = new File(dir).listFiles();
		// A null part would throw in contains, so the method returns first.
		if (files == null || part == null) {
			return;
		}
		for (File f : files) {
			if (f.isFile() && f.getName().contains(part)) {
				// The result of delete is ignored, so a file that can't be deleted simply stays.
				f.delete();
			}
		}
	}

	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}

	/**
	 * Opens the picture in the phone's picture viewer.
	 */
	public static void jumpToGallery(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		// startActivity throws ActivityNotFoundException when no app handles image viewing, and
		// the caller receives it.
		context.startActivity(intent);
	}
}
