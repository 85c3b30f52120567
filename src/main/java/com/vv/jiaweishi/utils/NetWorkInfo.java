/*
 * Answers connectivity questions about the ConnectivityManager's active network and opens the
 * wireless settings screen. Every getInstance call replaces the shared static Context, so queries
 * use whichever context was passed last.
 */
package com.vv.jiaweishi.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class NetWorkInfo {
	private static NetWorkInfo instance = null;
	private static Context mContext = null;

	private NetWorkInfo() {

	}

	public static NetWorkInfo getInstance(Context context) {
		if (instance == null) {
			instance = new NetWorkInfo();

		}
		mContext = context;
		return instance;
	}

	private NetworkInfo getInfo() {
		ConnectivityManager mConnectivity = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);// 获取网络服务
		NetworkInfo info = null;
		try {
			// Null when there is no active network; any exception is swallowed and also gives
			// null, which both checks read as not connected.
			info = mConnectivity.getActiveNetworkInfo();// 获取活动网络连接信息
		} catch (Exception e) {

		}
		return info;

	}

	public boolean IsNetAvailable() {
		NetworkInfo info = getInfo();
		if (info != null) {
			return info.isConnected(); // any connected network: Wi-Fi, any mobile type (roaming too), ethernet
		}
		return false;
	}

	public boolean IfWifi() {
		NetworkInfo info = getInfo();
		if (info != null) {
			// Only the active network is checked: any other type, or no network at all, gives
			// false.
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static void openSetting(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS); // not a Settings class that many phones lack
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // the context may be no activity
		// Without a matching activity, startActivity would throw ActivityNotFoundException; in
		// that case nothing is opened.
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(intent);
		}
	}
}
