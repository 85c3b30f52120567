/*
 * Shows which network the camera's wireless interface is on and lists the networks the camera can
 * see, both fetched over the connector that SetDeviceActivity passes in. A refresh sends two
 * requests, one for the interfaces and one for a scan, and each answer comes back on an SDK
 * callback. The callback posts it to myHandler, and the handler updates the views on the main
 * thread. Tapping a network opens a dialog for its name and password; confirming it sends the
 * changed interface back, and a success triggers a new refresh. A new connector arriving as
 * message 0 also triggers a refresh.
 */
package com.vv.jiaweishi.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.utils.BaseActivity;
import com.vv.jiaweishi.utils.ProgressDialogUtil;
import com.vv.jiaweishi.utils.StaticConstant;
import com.vv.jiaweishi.utils.ToastUtils;

import java.util.ArrayList;

import vv.p2ponvif_lib.gsonclass.c2d_netif_info;
import vv.p2ponvif_lib.gsonclass.item_netif;
import vv.p2ponvif_lib.gsonclass.item_wifi;
import vv.p2ponvif_libinterface.onvif_c2s_interface;

/**
 * 摄像机WiFi设置界面: the network the camera is on, the networks it sees, and joining one. It
 * works over SetDeviceActivity's connection, passed as "connector".
 */
public class SetWifiActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message codes for the SDK answers. Message 0 is kept for the new connector, so these start
	 * at 1.
	 */
	private static final int GET_WIFI_LIST = 1;
	private static final int GET_NETIF = 2;
	private static final int SET_NETIF = 3;

	/**
	 * what 0 brings a new connector (Long) from SetDeviceActivity after it has connected again.
	 * Null while this screen is not open.
	 */
	public static Handler myHandler = null;

	private Context myContext;
	private long myConnector = 0;
	/** The camera's wireless interface as last read; joining a network sends it back changed. */
	private item_netif myNetif = null;
	private ArrayList<item_wifi.Wifi> myList = new ArrayList<item_wifi.Wifi>();
	private WifiAdapter adapter;
	private TextView tvName, tvState;
	private View pbLoading;
	/**
	 * The open password dialog, or null; showPassDialog checks it so that only one dialog is ever
	 * open.
	 */
	private Dialog dlg = null;
	onvif_c2s_interface onvif_c2s = onvif_c2s_interface.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_wifi);
		myContext = this;
		myConnector = getIntent().getLongExtra("connector", 0);

		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.wifi_again).setOnClickListener(this);
		tvName = (TextView) findViewById(R.id.wifi_connected_name);
		tvState = (TextView) findViewById(R.id.wifi_connected_text);
		pbLoading = findViewById(R.id.wifi_connected_pb);
		adapter = new WifiAdapter();
		ListView lv = (ListView) findViewById(R.id.wifi_list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showPassDialog(myList.get(position));
			}
		});

		// All SDK answers land here on the main thread, so every view and myList change happens on
		// that thread.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// The old connector is replaced without being released here, and both lists
					// are fetched again over the new one.
					myConnector = (Long) msg.obj;
					doRefresh();
					break;
				case GET_NETIF:
					// Only the small spinner next to the connected name is hidden here; the
					// progress dialog is closed by the scan answer.
					pbLoading.setVisibility(View.GONE);
					showNetif(msg.arg1, (c2d_netif_info) msg.obj);
					break;
				case GET_WIFI_LIST:
					ProgressDialogUtil.getInstance().cancleDialog();
					// The old list is cleared even on failure, so a failed scan shows an empty
					// list and a toast carrying the result code.
					myList.clear();
					item_wifi wifi = (item_wifi) msg.obj;
					if (msg.arg1 == 200 && wifi != null && wifi.wifis != null)
						myList.addAll(wifi.wifis);
					else
						ToastUtils.show(myContext, getString(R.string.search_ing_fail) + msg.arg1);
					adapter.notifyDataSetChanged();
					break;
				case SET_NETIF:
					ProgressDialogUtil.getInstance().cancleDialog();
					// 200 is the only success code; a success refreshes the view so the newly
					// joined network shows as connected.
					if (msg.arg1 == 200) {
						ToastUtils.show(myContext, R.string.set_device_ok);
						doRefresh();
					} else {
						ToastUtils.show(myContext, getString(R.string.set_netif_fail) + msg.arg1);
					}
					break;
				}
			}
		};

		// These are set before the first refresh so the answers to its requests have somewhere to
		// go.
		onvif_c2s.setOnC2dSetWifiCallback(wifiCallback);
		onvif_c2s.setOnC2dGetNetifCallback(getNetifCallback);
		onvif_c2s.setOnC2dSetNetifCallback(setNetifCallback);
		doRefresh();
	}

	@Override
	protected void onDestroy() {
		// Cleared so SetDeviceActivity stops posting connectors to a screen that is gone.
		myHandler = null;
		super.onDestroy();
	}

	/** Reads the camera's interfaces and scans the networks around it. */
	private void doRefresh() {
		// The progress dialog stays up until the scan answer closes it, even if the interface
		// answer comes first.
		pbLoading.setVisibility(View.VISIBLE);
		ProgressDialogUtil.getInstance().showDialog(myContext, getString(R.string.doing_get_wifi_list));
		onvif_c2s.c2d_getNetif_fun(myConnector);
		onvif_c2s.c2d_getWifiList_fun(myConnector);
	}

	private void showNetif(int result, c2d_netif_info info) {
		myNetif = null;
		if (result == 200 && info != null && info.netifs != null) {
			// If the camera reports more than one wireless interface, the last one in the list
			// wins.
			for (item_netif n : info.netifs) {
				if (n.net_type == StaticConstant.WIRELESSIP)
					myNetif = n;
			}
		}
		// A wireless interface with an empty ssid counts as not connected.
		if (myNetif != null && !TextUtils.isEmpty(myNetif.ssid)) {
			tvName.setText(myNetif.ssid);
			tvState.setText(R.string.wifi_connected);
		} else {
			tvName.setText("");
			tvState.setText(R.string.wifi_not_connected);
		}
	}

	private void showPassDialog(final item_wifi.Wifi wifi) {
		if (dlg != null)
			return;
		View view = View.inflate(myContext, R.layout.dlg_wifi_info, null);
		final EditText etSsid = (EditText) view.findViewById(R.id.edit_wifi_ssid);
		final EditText etPass = (EditText) view.findViewById(R.id.edit_wifi_pass);
		// The name field starts with the tapped network's ssid but can still be edited; the
		// security mode always comes from the tapped row.
		etSsid.setText(wifi.ssid);
		// Cancel goes through the activity's onClick, which closes the dialog through
		// cancleDialog.
		view.findViewById(R.id.wifi_btn_cancle).setOnClickListener(this);
		view.findViewById(R.id.wifi_btn_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String ssid = etSsid.getText().toString().trim();
				// An empty name keeps the dialog open and shows a toast; the password is trimmed
				// and may be empty.
				if (TextUtils.isEmpty(ssid)) {
					ToastUtils.show(myContext, R.string.select_wifi);
					return;
				}
				// The dialog is closed first, so dlg is null again before the request goes out.
				cancleDialog();
				doJoin(ssid, etPass.getText().toString().trim(), wifi.secu_mode);
			}
		});
		dlg = new Dialog(myContext, R.style.style_dlg_groupnodes);
		dlg.setContentView(view);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
	}

	private void cancleDialog() {
		if (dlg != null) {
			dlg.cancel();
			dlg = null;
		}
	}

	/** The camera's wireless interface with the new network; the rest of it is sent back as read. */
	private void doJoin(String ssid, String pass, int secuMode) {
		// This changes myNetif itself, so until the next refresh the cached interface holds the
		// values just sent. With no wireless interface read, a new one is built with type
		// WIRELESSDHCP.
		item_netif netif = myNetif;
		if (netif == null) {
			netif = new item_netif();
			netif.net_type = StaticConstant.WIRELESSDHCP;
		}
		netif.ssid = ssid;
		netif.secu_mode = secuMode;
		netif.secu_psk_pass = pass;
		// The progress dialog is shown with the extra argument false, unlike the scan dialog; the
		// SET_NETIF answer closes it.
		ProgressDialogUtil.getInstance().showDialog(myContext, getString(R.string.doing_change_wifi), false);
		onvif_c2s.c2d_setNetif_fun(myConnector, netif);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.wifi_again:
			doRefresh();
			break;
		case R.id.wifi_btn_cancle:
			cancleDialog();
			break;
		}
	}

	onvif_c2s_interface.OnC2dSetWifiCallback wifiCallback = new onvif_c2s_interface.OnC2dSetWifiCallback() {
		@Override
		public void on_c2d_scanWifiListCallBack(int result, item_wifi wifi) {
			send(myHandler, GET_WIFI_LIST, result, wifi);
		}
	};

	onvif_c2s_interface.OnC2dGetNetifCallback getNetifCallback = new onvif_c2s_interface.OnC2dGetNetifCallback() {
		@Override
		public void on_c2d_getNetifCallBack(int result, c2d_netif_info info) {
			send(myHandler, GET_NETIF, result, info);
		}
	};

	onvif_c2s_interface.OnC2dSetNetifCallback setNetifCallback = new onvif_c2s_interface.OnC2dSetNetifCallback() {
		@Override
		public void on_c2d_setNetifCallBack(int result) {
			send(myHandler, SET_NETIF, result, null);
		}
	};

	private class WifiAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return myList.size();
		}

		@Override
		public Object getItem(int position) {
			return myList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and every field is set again for the current network.
			if (convertView == null)
				convertView = View.inflate(myContext, R.layout.item_set_wifi, null);
			item_wifi.Wifi w = myList.get(position);
			((TextView) convertView.findViewById(R.id.wifi_name)).setText(w.ssid);
			((TextView) convertView.findViewById(R.id.wifi_signal)).setText(w.signal + "%");
			// A security mode of 0 hides the lock; INVISIBLE keeps the row's layout the same
			// width.
			convertView.findViewById(R.id.wifi_lock).setVisibility(w.secu_mode == 0 ? View.INVISIBLE : View.VISIBLE);
			return convertView;
		}
	}
}
