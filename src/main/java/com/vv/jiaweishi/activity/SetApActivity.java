/*
 * Walks a device through joining a Wi-Fi network from its own access point, across three pages in
 * a ViewFlipper: child1 logs in, child2 picks the network and child3 shows progress and the
 * result. onCreate reads the device id, IP and Wi-Fi entries from the intent, registers the
 * library callbacks, fills the default device password and starts the login. Library callbacks
 * post message codes to mHandler, which moves the pages: fetched settings open page two, and a
 * successful set starts 3-second search polls, a 60-second countdown and a rejoin of the chosen
 * Wi-Fi. A search hit on devId stops both timers and reports success. createConnector and the
 * connect callbacks bind the device to the account, and onStop cancels the timers, releases the
 * connector and removes the connect callback.
 */
package com.vv.jiaweishi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vv.jiaweishi.R;
import com.vv.jiaweishi.array.Netif_Array;
import com.vv.jiaweishi.entity.Netif;
import com.vv.jiaweishi.jsonclass.c2d_get_netif_settings;
import com.vv.jiaweishi.utils.BaseActivity;
import com.vv.jiaweishi.utils.ErrorToastUtils;
import com.vv.jiaweishi.utils.ProgressDialogUtil;
import com.vv.jiaweishi.utils.SaveParammeter;
import com.vv.jiaweishi.utils.StaticConstant;
import com.vv.jiaweishi.utils.ToastUtils;
import com.vv.jiaweishi.view.ap.view_ap1;
import com.vv.jiaweishi.view.ap.view_ap2;
import com.vv.jiaweishi.view.ap.view_ap3;
import com.vv.jiaweishi.view.cams.listview_group_array;
import com.vv.jiaweishi.wifitool.AddDevHelper;
import com.vv.jiaweishi.wifitool.SearchType;
import com.vv.jiaweishi.wifitool.WifiTester;
import com.vv.jiaweishi.wifitool.wifiInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import vv.p2ponvif_lib.gsonclass.c2s_searchDev;
import vv.p2ponvif_libinterface.onvif_c2s_interface;

public class SetApActivity extends BaseActivity {
	// 获取设备网络配置
	private static final int GET_NETIF = 3;
	// 设备配置网络信息
	private static final int SET_NETIF = 4;
	// 搜索设备消息ID
	private static final int SEARCH_DEVICES = 5;
	// 创建连接错误消息
	private static final int CONNECT_IP = 6;
	// 绑定设备
	private static final int DO_BIND = 7;
	// 配置设备网络时，设备在一分钟内上线失败
	private static final int SEARCH_FAIL = 8;
	// p2p连接结果
	private final static int CONNECT_ID = 9;

	private static final String TAG = SetApActivity.class.getSimpleName();
	private Context mContext = null;

	/* 记录进入当前页面时，从上一个页面中获取到的数据 */
	private String devId = "";
	/**
	 * Starts as the intent value and is replaced by the address found in a search hit;
	 * createConnector uses it to choose an IP or an id connection.
	 */
	private String devIp = "";
	/**
	 * devUser and devPass are set by doGetDeviceNetifes and cleared when fetching settings fails;
	 * doSetDeviceNetif refuses while either is empty, and devPass is also the "admin" password for
	 * connecting and binding.
	 */
	private String devUser = "";
	private String devPass = "";
	/**
	 * Child positions in mFlipper, matching the order init adds child1 to child3.
	 */
	public static final int INDEX1 = 0;
	public static final int INDEX2 = 1;
	public static final int INDEX3 = 2;
	/**
	 * Zero means no connection; set by on_create_connect_ip or createConnect, and reset by
	 * releaseConnector or a failed connect callback.
	 */
	private long myConnector = 0;
	// 当前连接的wifi
	private wifiInfo myConWifiInfo = null;
	onvif_c2s_interface onvif_c2s = onvif_c2s_interface.getInstance();
	Netif_Array na = Netif_Array.getInstance();
	SaveParammeter sp = SaveParammeter.getInstance();
	ArrayList<c2s_searchDev.Dev> myList;
	private ViewFlipper mFlipper;
	private view_ap1 child1;
	private view_ap2 child2;
	private view_ap3 child3;
	private AddDevHelper adh;
	/**
	 * The intent's "item" Wi-Fi, used only to match its SSID against the default AP name prefixes.
	 */
	private wifiInfo mWifiInfo = null;
	/**
	 * Set through setMyWifiPass and used to rejoin myConWifiInfo once the device accepts its new
	 * settings.
	 */
	private String myWifiPass = "";

	/**
	 * Library callbacks only post here, so view and dialog updates run on the thread that created
	 * the activity; every message first closes the progress dialog.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().cancleDialog();
			switch (msg.what) {
			case GET_NETIF:
				int gResult = msg.arg1;
				if (gResult == 200) {
					// 解析配置信息
					ParesJson((String) msg.obj);
					if (myConWifiInfo != null)
						// 显示wifi名称
						child2.setWifiSsid(myConWifiInfo.ssid);
					pageTo(INDEX2);
				} else {
					// Clearing the credentials makes doSetDeviceNetif refuse until a later fetch
					// stores new ones.
					devUser = "";
					devPass = "";
					ToastUtils.show(mContext, "获取设备配置信息失败!" + gResult);

				}
				break;
			case SET_NETIF:
				int sResult = msg.arg1;
				if (sResult == 200) {
					// 开始搜索
					startSearchTimer();
					// 1分钟倒计时
					startCountTimer();
					// 连接wifi
					doConnectorWifi(myWifiPass);
				} else {
					child3.setInfo(SetDeviceNetifType.FAIL);
				}

				break;
			case SEARCH_DEVICES:

				String mJson = (String) msg.obj;
				// An empty result does not restart polling, so the countdown later ends the
				// attempt with SEARCH_FAIL.
				if (TextUtils.isEmpty(mJson)) {
					ToastUtils.show(mContext, R.string.search_ing_fail);
				} else {
					// A null list neither reports success nor polls again, leaving the outcome to
					// the countdown.
					myList = getJsonList(mJson);
					if (myList != null) {
						if (myList.size() > 0) {
							for (c2s_searchDev.Dev cd : myList) {
								// 如果搜索到的设备id和当前需要配的设备id相
								// 同，则取出该设备的ip地址
								if (TextUtils.equals(devId, cd.dev_id)) {
									// Keeps the address the device reported on the LAN, so a later
									// createConnector takes the IP path.
									devIp = cd.ip;
									// 停计时器
									cancleSearchTimer();
									cancleCountTimer();
									child3.setInfo(SetDeviceNetifType.SUCESS);
									// Returning here also skips super.handleMessage.
									return;
								}
							}
						}
						// 如果搜索到的列表中不包含当前的设备id，再继续搜索
						startSearchTimer();
					}
				}

				break;

			case CONNECT_IP:
				ProgressDialogUtil.getInstance().cancleDialog();
				ErrorToastUtils.ConnectorError(mContext, 0);
				break;

			case DO_BIND:
				ProgressDialogUtil.getInstance().cancleDialog();
				int dResult = msg.arg1;
				if (dResult == 200) {
					ToastUtils.show(mContext, R.string.add_ok);
					setResult(Activity.RESULT_OK, null);
					finish();
				} else {
					ErrorToastUtils.BindDevError(mContext, dResult);
				}
				break;
			case SEARCH_FAIL:
				// 设备上线失败
				child3.setInfo(SetDeviceNetifType.FAIL);
				break;

			case CONNECT_ID:
				ProgressDialogUtil.getInstance().cancleDialog();
				int cResult = msg.arg1;
				// A result of 1 is the same value on_connect_callback treats as connected, so only
				// other values are reported.
				if (cResult != 1) {
					ErrorToastUtils.ConnectorError(mContext, cResult);
				}
				break;
			// Code 10 carries a WIFI scan from searchWifiListCallback; code 11, sent for AP scans,
			// matches no case and does nothing.
			case 10:
				BuilderDialog(
						(HashMap<String, wifiInfo>) msg.obj,
						SearchType.WIFI);
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Created on first use by initWifiTester; the search poll reads it 3 seconds after being
	 * scheduled.
	 */
	WifiTester wifiTester = null;
	private Dialog dlg = null;
	Timer search_timer = null;
	// 记录wifi是否曾断开过
	private boolean ifOffline = false;
	Timer countTimer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_ap);
		Intent intent = getIntent();
		if (intent != null) {
			devId = intent.getStringExtra("devId");
			devIp = intent.getStringExtra("devIp");
			mWifiInfo = (wifiInfo) intent.getSerializableExtra("item");
			myConWifiInfo = (wifiInfo) intent
					.getSerializableExtra("connectorWifiInfo");
		}
		mContext = this;

		adh = AddDevHelper.getInstance(mContext);
		// 初始化回调函数
		initCallback();
		// 初始化控件
		init();
		// 设置设备用户名密码为默认
		setDevicePass();
		child1.doLoginDevice();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Only this connect callback is tied to onStart/onStop; the ones set in initCallback stay
		// registered.
		onvif_c2s.setOndevConnectCallback(onMessageCallback);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStop() {
		// Drops the netif entries ParesJson added to the shared array.
		na.clearMap();
		cancleSearchTimer();
		cancleCountTimer();
		releaseConnector();
		onvif_c2s.removeOndevConnectCallback(onMessageCallback);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void init() {

		mFlipper = (ViewFlipper) findViewById(R.id.ap_flipper);

		child1 = new view_ap1(this, mContext);
		child2 = new view_ap2(this, mContext);
		child3 = new view_ap3(this, mContext);

		mFlipper.addView(child1.getmView());
		mFlipper.addView(child2.getmView());
		mFlipper.addView(child3.getmView());
		if (myConWifiInfo != null)
			child2.setWifiSsid(myConWifiInfo.ssid);
	}

	private void initCallback() {
		onvif_c2s.setOnC2DCallback(cb);
		onvif_c2s.setOnDevNetIfCallback(devNetifCallbackListener);
	}

	public void doFinish() {
		finish();
	}

	public void pageTo(int index) {
		// Out-of-range indexes are ignored; with three children, pageTo(3) leaves the current page
		// shown.
		if (mFlipper != null && (index >= 0 && index < mFlipper.getChildCount()))
			mFlipper.setDisplayedChild(index);
	}

	public String getDevId() {
		return devId;
	}

	public String getDevIp() {
		return devIp;
	}

	public wifiInfo getMyConWifiInfo() {
		return myConWifiInfo;
	}

	public void setMyWifiPass(String wifiPass) {
		myWifiPass = wifiPass;
	}

	/**
	 * Takes the first AP name prefix that mWifiInfo's SSID starts with and gives child1 the
	 * password at the same index as text; with no match or no mWifiInfo, child1 is left unchanged.
	 */
	private void setDevicePass() {
		// 如果当前的wifi是设备的ap，则获取ap对应的默认密码
		for (int i = 0; i < adh.getDevapSize(); i++) {
			if (mWifiInfo != null && mWifiInfo.ssid.startsWith(adh.getDevapIndex(i))) {
				child1.setDevicePass("" + adh.getDevpassIndex(i));
				break;
			}

		}
	}

	// 搜索设备回调
	onvif_c2s_interface.OnC2DCallbackListener cb = new onvif_c2s_interface.OnC2DCallbackListener() {

		@Override
		public void on_vv_search_dev_callback(String json) {
			// The search is stopped after each result, so each poll performs one search.
			Log.i(TAG, "on_vv_search_dev_callback    json=" + json);
			onvif_c2s.vv_stopsearch();
			Message m = Message.obtain();
			m.what = SEARCH_DEVICES;
			m.obj = json;
			mHandler.sendMessage(m);
		}

		@Override
		public void on_get_devinfo_callback(int result, String devId,
				String devInfo) {

		}

		// 创建ip类型连接
		@Override
		public void on_create_connect_ip(long connector, String ip,
				String user, Object data) {
			Log.i(TAG, "on_create_connect_ip    connector=" + connector
					+ "     myConnector=" + myConnector);
			// Only the first valid connector is kept; otherwise the currently held connector is
			// released and a connection error is shown.
			if (myConnector == 0 && connector > 0) {
				myConnector = connector;
				// Binds with the fixed user "admin", port 80 and the account name, password and
				// bind URL from SaveParammeter.
				onvif_c2s.Bind(myConnector, sp.getBoundUrl(), devId, "admin",
						devPass, sp.getStrUserName(), sp.getStrUserPass(), 80);

			} else {
				releaseConnector();
				mHandler.sendEmptyMessage(CONNECT_IP);
			}
		}

		/**
		 * 绑定摄像头回调
		 * 
		 * @param result
		 *            执行绑定的结果
		 * @param connector
		 *            绑定的设备
		 */
		@Override
		public void on_bind_ip(int result, long connector) {
			Log.i(TAG, "on_bind_ip    result=" + result + "     connector="
					+ connector);
			// The camera list is refreshed only for a 200 result on our connector, but DO_BIND is
			// posted either way and the connector is then released.
			if (result == 200 && (myConnector == connector)) {
				listview_group_array.getInstance(mContext).doGetCamList();
			}

			Message m = Message.obtain();
			m.what = DO_BIND;
			m.arg1 = result;
			m.obj = connector;
			mHandler.sendMessage(m);
			releaseConnector();
		}

		@Override
		public void on_transparent_chl_callback(byte[] msg, int len) {

		}
	};

	// 获取设备网络信息
	onvif_c2s_interface.OnDevNetIfCallbackListener devNetifCallbackListener = new onvif_c2s_interface.OnDevNetIfCallbackListener() {

		@Override
		public void on_get_dev_netif_callback(int result, String info) {
			Log.i(TAG, "on_get_dev_netif_callback    result=" + result
					+ "    info=" + info);
			// The same stop call is made after both the get and the set results.
			onvif_c2s.stopgetnetifsettings();
			Message message = Message.obtain();
			message.what = GET_NETIF;
			message.arg1 = result;
			message.obj = info;
			mHandler.sendMessage(message);
		}

		@Override
		public void on_set_dev_netif_callback(int result) {
			Log.e(TAG, "-----on_set_dev_netif_callback    result=" + result);
			onvif_c2s.stopgetnetifsettings();
			Message message = Message.obtain();
			message.what = SET_NETIF;
			message.arg1 = result;
			mHandler.sendMessage(message);
		}

	};
	onvif_c2s_interface.OnDevConnectCallbackListener onMessageCallback = new onvif_c2s_interface.OnDevConnectCallbackListener() {

		@Override
		public void on_connect_callback(int msgid, long connector, int result) {
			Log.i(TAG, "on_connect_callback    connector=" + connector
					+ "     msgid=" + msgid + "     result=" + result);
			if (myConnector == connector) {
				// Message 256 with result 1 means the id connection from createConnector is up,
				// and it leads to the same bind as the IP path.
				if (result == 1 && msgid == 256) {
					onvif_c2s.Bind(myConnector, sp.getBoundUrl(), devId,
							"admin", devPass, sp.getStrUserName(),
							sp.getStrUserPass(), 80);
				} else {
					// A failed connect clears the id without calling releaseConnect and reports
					// the result through CONNECT_ID.
					myConnector = 0;
					Message m = Message.obtain();
					m.what = CONNECT_ID;
					m.arg1 = result;
					mHandler.sendMessage(m);
				}
			}
		}
	};

	// 获取设备列表
	private ArrayList<c2s_searchDev.Dev> getJsonList(String json) {

		// Returns null when Gson yields no object, otherwise the parsed devices list, which may
		// itself be null.
		Gson g = new GsonBuilder().create();
		c2s_searchDev sd = g.fromJson(json, c2s_searchDev.class);
		ArrayList<c2s_searchDev.Dev> devArray = null;
		if (sd != null) {
			devArray = sd.devices;
		}
		return devArray;

	}

	/**
	 * Credentials are stored before the request so the GET_NETIF handler and doSetDeviceNetif can
	 * use them after the result arrives.
	 */
	public void doGetDeviceNetifes(String devUser, String devPass) {
		if (TextUtils.isEmpty(devId)) {
			ToastUtils.show(mContext, R.string.devid_null);
		} else {
			this.devUser = devUser;
			this.devPass = devPass;
			ProgressDialogUtil.getInstance().showDialog(mContext,
					mContext.getResources().getString(R.string.doing_get_device_netif), false);
			onvif_c2s.getnetifsettings(devId, devUser, devPass, devIp);
		}

	}

	public void doSetDeviceNetif(String strNetif) {
		if (!TextUtils.isEmpty(strNetif) && !TextUtils.isEmpty(devUser)
				&& !TextUtils.isEmpty(devPass)) {
			child3.setInfo(SetDeviceNetifType.SETTING);
			// The return value is only logged; the outcome arrives through
			// on_set_dev_netif_callback as SET_NETIF.
			int ret = onvif_c2s.setnetifsettings(devUser, devPass, devIp,
					strNetif);
			Log.i(TAG, "doSetDeviceNetif    devUser=" + devUser
					+ "    devIp=" + devIp
					+ "    strNetif=" + strNetif + "    ret:" + ret);
		} else {
			ToastUtils.show(mContext, "配置设备信息 失败");
		}
	}


	// 扫描wifi列表回调
	WifiTester.SearchWifiListCallback searchWifiListCallback = new WifiTester.SearchWifiListCallback() {

		@Override
		public void getWifiList(SearchType searchType,
				HashMap<String, wifiInfo> wifiMap) {
			// 显示wifi列表

			Message message = Message.obtain();
			if (searchType == SearchType.WIFI) {
				message.what = 10;
			} else if (searchType == SearchType.AP) {
				message.what = 11;
			}
			message.obj = wifiMap;
			mHandler.sendMessage(message);
		}

		@Override
		public void getMyConnectorWifi(wifiInfo myWifi) {

		}
	};

	private void initWifiTester() {
		if (wifiTester == null) {
			wifiTester = new WifiTester(mContext);
			wifiTester.setWifiCallback(searchWifiListCallback);
		}
	}

	public void doSearchWifi() {
		initWifiTester();
		ProgressDialogUtil.getInstance().showDialog(mContext,
				mContext.getResources().getString(R.string.doing_search_wifi), false);
		wifiTester.scanWifi(SearchType.WIFI);
	}

	public void doConnectorWifi(String wifiPass) {
		initWifiTester();
		wifiTester
				.doConnectWifi(myConWifiInfo, wifiPass);
	}

	/**
	 * Lists the map keys (SSIDs) and, on a tap, stores the matching map value as myConWifiInfo,
	 * which doConnectorWifi later joins; a null map does nothing and an empty one shows a toast.
	 */
	private void BuilderDialog(final HashMap<String, wifiInfo> wifiMap,
			SearchType searchType) {
		if (wifiMap != null) {
			if (wifiMap.size() >= 1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				if (searchType == SearchType.AP)
					builder.setTitle(mContext.getString(R.string.select_ap));
				else if (searchType == SearchType.WIFI)
					builder.setTitle(mContext.getString(R.string.select_wifi));
				final ArrayAdapter<String> array_adapter = new ArrayAdapter<String>(
						mContext, R.layout.item_wifi);
				for (String mStr : wifiMap.keySet()) {
					array_adapter.add(mStr);
				}
				// 将适配器加载到控件中
				builder.setAdapter(array_adapter,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String stSsid = array_adapter
										.getItem(which);

								cancleDialog();
								child2.setWifiSsid(stSsid);
								myConWifiInfo = wifiMap.get(stSsid);
							}
						});
				dlg = builder.create();
				// An outside tap does not close the dialog, so it ends only through a list choice.
				dlg.setCanceledOnTouchOutside(false);
				dlg.show();
			} else {
				ToastUtils.show(mContext, R.string.no_search_device_ap);
			}
		}
	}

	private void cancleDialog() {
		if (dlg != null) {
			dlg.cancel();
			dlg = null;
		}
	}

	/**
	 * Every parsed netif is stored in the shared array by net_type, then the first wireless entry
	 * (WIRELESSIP or WIRELESSDHCP) is read back from that array and given to child2.
	 */
	private void ParesJson(String strJson) {
		if (!TextUtils.isEmpty(strJson)) {
			Gson gson = new GsonBuilder().create();
			c2d_get_netif_settings netifs = gson.fromJson(strJson,
					c2d_get_netif_settings.class);
			if (netifs != null) {
				int mySize = netifs.netifs.size();
				for (int i = 0; i < mySize; i++) {
					na.addValue(netifs.netifs.get(i).net_type,
							netifs.netifs.get(i));
				}
				if (mySize > 0) {
					for (Netif n : netifs.netifs) {
						if (n.net_type == StaticConstant.WIRELESSIP
								|| n.net_type == StaticConstant.WIRELESSDHCP) {
							child2.setMyWrielessNetif(na.getValue(n.net_type));
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * The states that child3 shows for the set-up attempt.
	 */
	public enum SetDeviceNetifType {
		/**
		 * 正在设置设备网络
		 */
		SETTING,
		/**
		 * 配置设备网络成功
		 */
		SUCESS,
		/**
		 * 配置设备网络失败
		 */
		FAIL
	}

	/**
	 * 启动搜索计时器(3秒)
	 */
	public synchronized void startSearchTimer() {
		// Cancelling the previous Timer is allowed even when the call comes from that Timer's own
		// running task, which is how a poll reschedules itself; the lock is reentrant.
		if (search_timer != null) {
			search_timer.cancel();
		}
		Log.i(TAG, "-----startSearchTimer");
		search_timer = new Timer();
		// One-shot task 3000 ms later; each poll schedules the next poll or a search.
		search_timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (!wifiTester.isWifiConnected()) {
					ifOffline = true;
				}

				// A poll cancelled while it ran (timeout, success, onStop) neither polls nor
				// searches again.
				synchronized (SetApActivity.this) {
					if (search_timer == null) {
						return;
					}
					// Trace: poll one sees Wi-Fi connected with ifOffline false and reschedules;
					// poll two sees it down, sets ifOffline and reschedules; poll three sees it
					// connected again and searches.
					if (!wifiTester.isWifiConnected() || !ifOffline) {
						startSearchTimer();
					} else {
						doSearch();
					}
				}
			}
		}, 3000);
	}

	/**
	 * 取消搜索定时器
	 */
	private synchronized void cancleSearchTimer() {
		if (search_timer != null) {
			search_timer.cancel();
			search_timer = null;
		}
	}

	/**
	 * 进行局域网搜索
	 */
	private void doSearch() {
		onvif_c2s.vv_startsearch(mContext);
	}

	/**
	 * 启动倒计时计时器(1分钟)
	 */
	public void startCountTimer() {
		// Not synchronized, unlike the search timer; any pending countdown is replaced by a new
		// one-shot 60000 ms task.
		if (countTimer != null) {
			countTimer.cancel();
		}
		Log.i(TAG, "-----startCountTimer");
		countTimer = new Timer();
		countTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Polling stops first, so a late poll cannot search after the failure is posted; a
				// search hit or onStop cancels this countdown before it fires.
				cancleSearchTimer();
				// 设备上线失败,设备网络配置失败
				mHandler.sendEmptyMessage(SEARCH_FAIL);
			}
		}, 60000);
	}

	/*
	 * 取消计时器
	 */
	private void cancleCountTimer() {
		if (countTimer != null) {
			countTimer.cancel();
			countTimer = null;
		}
	}

	/**
	 * 创建设备连接
	 */
	public void createConnector() {
		// A known IP, from the intent or a search hit, gives the IP connection; otherwise the id
		// connection returns its connector at once and reports through on_connect_callback with
		// message 256.
		if (!TextUtils.isEmpty(devIp)) {
			Log.i(TAG, "-----ip");
			// The connector comes through on_create_connect_ip (the call returns 0).
			onvif_c2s.CreateConnectIP(devIp, "admin", devPass,
					null);
		} else {
			Log.i(TAG, "-----id");
		myConnector = onvif_c2s.createConnect(devId, "admin", devPass);
		}
		Log.i(TAG, "createConnector    myConnector=" + myConnector);
	}

	/**
	 * 释放连接
	 */
	public void releaseConnector() {
		// Releases at most once and marks the connector as gone, so the repeated calls from
		// onStop, the bind result and the connect errors do not release it twice.
		if (myConnector != 0) {
			onvif_c2s.releaseConnect(myConnector);
			myConnector = 0;
		}
	}
}
