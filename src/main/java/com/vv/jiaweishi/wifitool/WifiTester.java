/*
 * scanWifi registers a receiver for the scan-finished broadcast and stores the requested type in
 * mScanType. The first broadcast unregisters the receiver and runs onScanResults, which builds the
 * map keyed by SSID and reports it to mCallback. mScanType also serves as the "receiver
 * registered" flag, so repeated scans before a result register only once and the latest type wins.
 * setWifiCallback must be called before results arrive, because onScanResults uses mCallback
 * without checking it.
 */
package com.vv.jiaweishi.wifitool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * Scans for and joins Wi-Fi networks: the home network and the cameras' own hotspots.
 */
public class WifiTester {

	public interface SearchWifiListCallback {
		/** The networks found, keyed by SSID. */
		void getWifiList(SearchType searchType, HashMap<String, wifiInfo> wifiMap);

		/** The network the phone is on, when the scan finds it. */
		void getMyConnectorWifi(wifiInfo myWifi);
	}

	private Context mContext;
	private WifiManager mWifiManager;
	private SearchWifiListCallback mCallback;
	/**
	 * null means no receiver is registered and no scan result is expected.
	 */
	private SearchType mScanType = null;
	/** The SSID of the last doConnectWifi; isWifiConnected waits for it. */
	private String mTargetSsid = null;

	private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A second result already on its way after the first is ignored.
			if (mScanType == null) {
				return;
			}
			// Unregistering before the results are handled gives exactly one callback per scan.
			mContext.unregisterReceiver(this);
			SearchType type = mScanType;
			mScanType = null;
			onScanResults(type);
		}
	};

	public WifiTester(Context context) {
		// The application context holds the receiver registration, so no Activity is kept alive by
		// it.
		mContext = context.getApplicationContext();
		mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
	}

	public void setWifiCallback(SearchWifiListCallback callback) {
		mCallback = callback;
	}

	/**
	 * Turns Wi-Fi on if needed and starts a scan; the callback gets the result. AP keeps only the
	 * cameras' hotspots (AddDevHelper's prefixes).
	 */
	public void scanWifi(SearchType type) {
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
		// Registering only when no scan is pending avoids registering the same receiver twice.
		if (mScanType == null) {
			mContext.registerReceiver(mScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		}
		mScanType = type;
		mWifiManager.startScan();
	}

	private void onScanResults(SearchType type) {
		AddDevHelper adh = AddDevHelper.getInstance(mContext);
		String mySsid = getMyWifi();
		HashMap<String, wifiInfo> map = new HashMap<String, wifiInfo>();
		for (ScanResult r : mWifiManager.getScanResults()) {
			// Networks that report no SSID are skipped and never reach the callback.
			if (TextUtils.isEmpty(r.SSID)) {
				continue;
			}
			wifiInfo wi = new wifiInfo();
			wi.ssid = r.SSID;
			wi.capabilities = r.capabilities;
			// Several access points can share an SSID, so getMyConnectorWifi may be called more
			// than once, and the map keeps the last entry for that SSID.
			if (r.SSID.equals(mySsid)) {
				mCallback.getMyConnectorWifi(wi);
			}
			// For AP scans, only SSIDs that start with one of AddDevHelper's prefixes are kept.
			if (type == SearchType.WIFI || adh.isDevAp(r.SSID)) {
				map.put(r.SSID, wi);
			}
		}
		mCallback.getWifiList(type, map);
	}

	/**
	 * Joins the network with the password, by the security its scan showed.
	 */
	public void doConnectWifi(wifiInfo info, String pass) {
		mTargetSsid = info.ssid;
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration expects a plain-text SSID and passphrase inside double quotes.
		config.SSID = "\"" + info.ssid + "\"";
		String caps = info.capabilities == null ? "" : info.capabilities;
		// Example: the capabilities text "[WPA2-PSK-CCMP][ESS]" contains "WPA", so the password
		// goes in as a pre-shared key.
		if (caps.contains("WPA")) {
			config.preSharedKey = "\"" + pass + "\"";
		} else if (caps.contains("WEP")) {
			// The WEP key is given as quoted text in slot 0, with shared-key authentication.
			config.wepKeys[0] = "\"" + pass + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else {
			// An open network needs no key, so key management is set to NONE.
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		// addNetwork returns -1 when the configuration is rejected, and the enable that follows
		// then has no network to join.
		int netId = mWifiManager.addNetwork(config);
		// The true argument disables the other saved networks, so the phone joins this one.
		mWifiManager.enableNetwork(netId, true);
		mWifiManager.reconnect();
	}

	/**
	 * Connected to Wi-Fi, and to the network of the last doConnectWifi if there was one.
	 */
	public boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (ni == null || !ni.isConnected()) {
			return false;
		}
		// Before any doConnectWifi, any Wi-Fi connection counts; after one, only the target SSID
		// does.
		return mTargetSsid == null || mTargetSsid.equals(getMyWifi());
	}

	public boolean ifOpenWlan() {
		return mWifiManager.isWifiEnabled();
	}

	/**
	 * The SSID of the network the phone is on, without quotes; "" when on none.
	 */
	public String getMyWifi() {
		android.net.wifi.WifiInfo info = mWifiManager.getConnectionInfo();
		String ssid = info == null ? null : info.getSSID();
		// A missing connection and UNKNOWN_SSID are both reported as "".
		if (ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID)) {
			return "";
		}
		// Example: "\"Home\"" becomes Home. The length check keeps a lone quote character from
		// being cut.
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}
}
