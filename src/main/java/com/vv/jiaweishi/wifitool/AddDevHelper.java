/*
 * Reads three string arrays from resources once and keeps them in a singleton; the same index in
 * each array describes one kind of hotspot. WifiTester uses isDevAp to filter AP scans. The index
 * getters do no bounds checking, so callers keep i below getDevapSize or getAppassSize.
 */
package com.vv.jiaweishi.wifitool;

import android.content.Context;

import com.vv.jiaweishi.R;

/**
 * The cameras' hotspots: the SSID prefixes (ssid_prefix) with, at the same index, the hotspot's
 * password (ap_pass) and the camera's default password (dev_pass).
 */
public class AddDevHelper {
	private static AddDevHelper instance = null;
	private String[] devap;
	private String[] appass;
	private String[] devpass;

	private AddDevHelper(Context context) {
		devap = context.getResources().getStringArray(R.array.ssid_prefix);
		appass = context.getResources().getStringArray(R.array.ap_pass);
		devpass = context.getResources().getStringArray(R.array.dev_pass);
	}

	public static synchronized AddDevHelper getInstance(Context context) {
		if (instance == null) {
			// Only the three arrays are kept, so no context is held after construction.
			instance = new AddDevHelper(context);
		}
		return instance;
	}

	public int getDevapSize() {
		return devap.length;
	}

	public String getDevapIndex(int i) {
		return devap[i];
	}

	public int getAppassSize() {
		return appass.length;
	}

	public String getAppassIndex(int i) {
		return appass[i];
	}

	public String getDevpassIndex(int i) {
		return devpass[i];
	}

	/**
	 * True when the SSID starts with one of the cameras' prefixes.
	 */
	boolean isDevAp(String ssid) {
		for (String prefix : devap) {
			// This is a plain prefix match, and the first prefix that matches wins. ssid must not
			// be null; WifiTester skips empty SSIDs before it calls this.
			if (ssid.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}
}
