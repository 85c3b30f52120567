/*
 * Hosts a two-page Wi-Fi setup wizard: a ViewFlipper holds view_setwifi1, which collects the
 * credentials, and view_setwifi2, which runs a setup attempt and shows its progress. The pages
 * drive the activity through the static SetWifi_Handler. Code 0 closes the activity and 1 shows
 * page one. Code 2 shows page two and starts an attempt, 3001 shows success, and 3000 asks
 * AddCamActivity to add the device and then closes. Page one writes the static wifiName/wifiPass,
 * and page two reads them. onDestroy stops any attempt still running.
 */
package com.vv.jiaweishi.smartwifi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vv.jiaweishi.R;
import com.vv.jiaweishi.activity.AddCamActivity;
import com.vv.jiaweishi.utils.BaseActivity;
import com.vv.jiaweishi.utils.SaveParammeter;

import java.util.ArrayList;

import vv.p2ponvif_lib.gsonclass.c2s_searchDev;
import vv.p2ponvif_libinterface.onvif_c2s_interface;

public class SetSmartWifiActivity extends BaseActivity {
	private static final String TAG = "CameraNetOfWifiActivity";

	private String devName = "";
	private String devUser = "admin";
	private String devPass = "admin";

	private Context mContext = this;

	private ViewFlipper activity_setwifi_vf;

	view_setwifi1 vs1;
	view_setwifi2 vs2;

	// 当前连接的wifi
	public static String wifiName = "";
	public static String wifiPass = "";

	public static Handler SetWifi_Handler;
	SaveParammeter sp = SaveParammeter.getInstance();
	onvif_c2s_interface onvif_c2s;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setsmartwifi);
		Intent i = getIntent();
		// getStringExtra returns null when an extra is missing, so a missing "DevPass" replaces
		// the "admin" default with null; devUser always stays "admin".
		devName = i.getStringExtra("DevId");
		devPass = i.getStringExtra("DevPass");

		// init runs before the handler exists, so vs1 and vs2 are built before any page can send
		// codes 2 or 3001.
		init();
		// A Handler built here binds to the main thread's looper, so codes sent from timer and SDK
		// threads run their view changes on the UI thread.
		SetWifi_Handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					finish();
					break;
				case 1:
					activity_setwifi_vf.setDisplayedChild(0);
					break;
				case 2:
					activity_setwifi_vf.setDisplayedChild(1);
					vs2.doRetry();
					break;
				// view_setwifi2 sends this code 5 seconds after a successful connection.
				case 3000:
					if (AddCamActivity.myHandler != null) {
						AddCamActivity.myHandler.sendEmptyMessage(AddCamActivity.ADD_DEVICE);
					}
					finish();
					break;
				case 3001:
					vs2.connectSuccess();
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void onResume() {
		onvif_c2s = onvif_c2s_interface.getInstance();
		super.onResume();
	}

	private void init() {

		activity_setwifi_vf = (ViewFlipper) findViewById(R.id.activity_setwifi_vf);

		vs1 = new view_setwifi1(this, devName);
		vs2 = new view_setwifi2(this, devName, devUser, devPass);

		activity_setwifi_vf.addView(vs1.getView());
		activity_setwifi_vf.addView(vs2.getView());
	}

	private ArrayList<c2s_searchDev.Dev> getSearchDevJson(String strJson) {
		ArrayList<c2s_searchDev.Dev> devArray;
		Gson g = new GsonBuilder().create();
		c2s_searchDev sd = g.fromJson(strJson, c2s_searchDev.class);
		if (sd == null) {
			devArray = null;
		} else {
			devArray = sd.devices;
		}
		return devArray;
	}

	@Override
	protected void onDestroy() {
		// Cancelling the close timer first keeps code 3000 from firing after the activity is gone;
		// if the timing loop is still running, it and the broadcast are stopped too.
		vs2.CancleTimer();
		if (vs2.getTiming()) {
			vs2.stopTiming();
			vs2.doTimeup();
		}
		super.onDestroy();
	}
}
