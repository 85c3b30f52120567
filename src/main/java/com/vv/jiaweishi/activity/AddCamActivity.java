/*
 * Lets the user add a camera to their account by typing, scanning or LAN-searching its ID and
 * password, then binding it through onvif_c2s_interface, or start Wi-Fi setup through smart config
 * or the camera's own hotspot. Native callbacks and timers arrive off the main thread and are
 * turned into messages on myHandler, which shows results and moves each flow to its next step.
 * Adding first asks who owns the device; only when no owner exists (412) is a connector opened and
 * Bind_Lang sent. myConnector, myItem, mSearchDeviceType, the shared dlg and the timers are state
 * that these steps share.
 */
package com.vv.jiaweishi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vv.jiaweishi.R;
import com.vv.jiaweishi.adapter.DeviceListAdapter;
import com.vv.jiaweishi.jsonclass.Sacn_Results_json;
import com.vv.jiaweishi.play_tool.CJpgFileTool;
import com.vv.jiaweishi.smartwifi.SetSmartWifiActivity;
import com.vv.jiaweishi.utils.BaseActivity;
import com.vv.jiaweishi.utils.ErrorToastUtils;
import com.vv.jiaweishi.utils.FileUtils;
import com.vv.jiaweishi.utils.NetWorkInfo;
import com.vv.jiaweishi.utils.ProgressDialogUtil;
import com.vv.jiaweishi.utils.SaveParammeter;
import com.vv.jiaweishi.utils.StaticConstant;
import com.vv.jiaweishi.utils.ToastUtils;
import com.vv.jiaweishi.view.cams.listview_group_array;
import com.vv.jiaweishi.wifitool.AddDevHelper;
import com.vv.jiaweishi.wifitool.SearchType;
import com.vv.jiaweishi.wifitool.WifiTester;
import com.vv.jiaweishi.wifitool.wifiInfo;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import vv.p2ponvif_lib.gsonclass.c2s_searchDev;
import vv.p2ponvif_lib.gsonclass.user;
import vv.p2ponvif_libinterface.onvif_c2s_interface;

/**
 * Implements the button clicks itself; the native callbacks are fields below, registered in
 * onResume and partly removed in onStop.
 */
public class AddCamActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = AddCamActivity.class.getSimpleName();

	/**
	 * Codes in the what field of messages sent to myHandler; the same value 1 is also used as the
	 * request code for SetSmartWifiActivity.
	 */
	private static final int ACTIVITY_RESULT = 1;
	/**
	 * Public code that runs the same owner check and add path as the OK button.
	 */
	public static final int ADD_DEVICE = 14;
	// 参数定义的静态常量
	private static final int SEARCH_DEVICES = 2;
	private static final int ITEM_CLICK = 3;
	private static final int CONNECT_IP = 4;
	private static final int CONNECT_ID = 5;
	private static final int DO_BIND = 6;
	private static final int UPDATE_CALLBACK = 7;
	private static final int GET_CAM_ONWER = 8;
	private static final int REQ_DEV_SHARE = 9;
	public static final int GET_WIFI_LIST = 10;
	public static final int GET_AP_LIST = 11;
	private static final int CHEK_WIFI_CONNECTOR = 12;
	private static final int TIME_UP = 13;
	private static final int FINISH = 15;


	/**
	 * Filled by checkDevInfo and chechDivid from the input fields and then read by the connect and
	 * bind callbacks, so they must be set before an add starts.
	 */
	private String strCamName = null;
	private String strDevId = null;
	private String strDevPass = null;

	private static final String DEV_ID = "devid";
	private static final String OWN_ID = "ownid";
	private static final String OWN_NICK = "ownnick";



	private EditText addcam_edt_camname;
	private EditText addcam_edt_deviceid;
	private EditText addcam_edt_campassword;

	/**
	 * Static so that code outside the activity instance can post to it; it is replaced on each
	 * onCreate.
	 */
	public static Handler myHandler;
	private Activity mContext;
	SaveParammeter sp = SaveParammeter.getInstance();
	onvif_c2s_interface onvif_c2s = onvif_c2s_interface.getInstance();
	/**
	 * Native connector handle for the add in progress; 0 means none is open, which
	 * releaseConnector relies on.
	 */
	private long myConnector = 0;
	private String myDevid = "";
	private String myOwnid = "";
	private String myOwnnick = "";

	
	private AddDevHelper adh;
	



	/**
	 * Decides what a search result does: DEVICE shows a pick list, DEVICE_AP goes straight to
	 * hotspot setup with the first device found.
	 */
	enum SearchDeviceType {
		DEVICE,DEVICE_AP
	}
	
	private SearchDeviceType mSearchDeviceType = SearchDeviceType.DEVICE;


	CJpgFileTool cft = CJpgFileTool.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_cam);
		mContext = this;
		adh = AddDevHelper.getInstance(mContext);
		init();

		// Every message is handled on the main thread, so the UI work and the shared fields below
		// are touched from one thread.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {

			
				// 解析二维码
				// 将解析的结果填上
				case ACTIVITY_RESULT:

					// A scan that is JSON with non-blank id, user and pass fills the fields and
					// starts an add at once; any other text is put into the device ID field as is.
					Sacn_Results_json sr = getDevInfoJson((String) msg.obj);
					if (sr != null) {
						addcam_edt_deviceid.setText(sr.id);
						addcam_edt_campassword.setText(sr.pass);
						if (checkDevInfo()) {
							ProgressDialogUtil.getInstance().showDialog(mContext, mContext.getResources().getString(R.string.doing_bind_ding), false);
							isAdding = true;
							onvif_c2s.c2s_share_getDevOwner_fun(sp.getStrUserName(), sp.getStrUserPass(), strDevId.trim());	
						}
					} else {
						addcam_edt_deviceid.setText((String) msg.obj);
					}

					break;

				// 搜索设备返回执行的程序
				case SEARCH_DEVICES:
					
					// Only the DEVICE search uses the ProgressDialogUtil spinner; the DEVICE_AP
					// search uses waitDialog, closed by jumpToSetApActivity or TIME_UP.
					if (mSearchDeviceType == SearchDeviceType.DEVICE) {
						ProgressDialogUtil.getInstance().cancleDialog();
					} 
					
					String mJson = (String) msg.obj;

					// 如果为空判断为没有搜索到摄像头
					if (TextUtils.isEmpty(mJson)) {
						ToastUtils.showShort(mContext, R.string.search_ing_fail);
						return;
					}

					// A null list (no devices field in the JSON) shows nothing, while an empty
					// list shows the search-failed toast.
					myList = getJsonList(mJson);
					// 保存到List中

					if (myList != null) {
						if (myList.size()>0) {
							
							if (mSearchDeviceType == SearchDeviceType.DEVICE) {
								showDeviceList();
							} else if (mSearchDeviceType == SearchDeviceType.DEVICE_AP) {
								// Only the first device found is used in hotspot mode.
								jumpToSetApActivity(myList.get(0).dev_id,myList.get(0).ip);
							}
							
						} else {
							ToastUtils.showShort(mContext, R.string.search_ing_fail);
						}
					}
					break;

				case ITEM_CLICK:
					int mpos = msg.arg1;
					// Bounds check guards against a stale position; myItem is kept so
					// createConnector can connect by its IP.
					if (mpos >= 0 && mpos < myList.size()) {
						myItem = myList.get(mpos);
						addcam_edt_deviceid.setText(myItem.dev_id);
					}
					cancleDialog();
					break;

				case CONNECT_IP:
					ProgressDialogUtil.getInstance().cancleDialog();
					ErrorToastUtils.ConnectorError(mContext, 0);
					break;

				case CONNECT_ID:
					ProgressDialogUtil.getInstance().cancleDialog();
					int cResult = msg.arg1;
					if (cResult != 1) {
						ErrorToastUtils.ConnectorError(mContext, cResult);
					}
					break;

				case DO_BIND:
					ProgressDialogUtil.getInstance().cancleDialog();
					int dResult = msg.arg1;

					// 200 means the bind succeeded, so old snapshot pictures for this ID are
					// deleted before closing.
					if (dResult == 200) {
						delWathcerImage(strDevId.trim());
						finish();
					} else {
						ErrorToastUtils.BindDevError(mContext, dResult);
					}
					break;

				case UPDATE_CALLBACK:
					ProgressDialogUtil.getInstance().cancleDialog();
					// 如果执行成功，首页需要更新摄像头列表。
					if (msg.arg1 == 1) {
						// 在执行。 MainActivity中查询主页显示内容的方法。
						MainActivity.mainHandler
								.sendEmptyMessage(MainActivity.DO_REFRESH);
					}
					break;

				// 获取摄像头当前拥有着
				case GET_CAM_ONWER:
					ProgressDialogUtil.getInstance().cancleDialog();
					int result = msg.arg1;
					// The owner data comes in the Bundle built in on_c2s_get_dev_owner under the
					// DEV_ID, OWN_ID and OWN_NICK keys.
					if (result == 200) {
						Bundle b = msg.getData();
						if (b != null) {
							myDevid = b.getString(DEV_ID);
							myOwnid = b.getString(OWN_ID);
							myOwnnick = b.getString(OWN_NICK);
							showRequestShare();
						}
					} else {
						ErrorToastUtils.GetOnwerError(mContext, result);
					}

					break;

				// 请求共享
				case REQ_DEV_SHARE:
					ProgressDialogUtil.getInstance().cancleDialog();
					int rResult = msg.arg1;
					if (rResult == 200) {
						ToastUtils.showShort(mContext, R.string.request_ok);
					} else {
						ErrorToastUtils.RequestError(mContext, rResult);
					}
					break;
					
				case GET_WIFI_LIST:

					break;

				case GET_AP_LIST:
					ProgressDialogUtil.getInstance().cancleDialog();
					// The map maps each hotspot SSID found to its wifiInfo.
					BuilderDialog((HashMap<String, wifiInfo>) msg.obj,SearchType.AP);
					break;
					
				case CHEK_WIFI_CONNECTOR:
					
					ProgressDialogUtil.getInstance().cancleDialog();
					// arg1 is 200 when the phone joined the camera hotspot; the search then
					// repeats on a timer until a device answers or 30 seconds pass.
					if (msg.arg1 == 200) {
						cancleDialog();//取消对话框
						mSearchDeviceType = SearchDeviceType.DEVICE_AP;//设置当搜索设备的返回值(Json)中存在的设备。
						showWaitDialog(mContext,
								mContext.getResources().getString(R.string.doing_search_ing),
								false);
						// Search starts after 3 seconds, and startCountTimer ends the whole
						// attempt after 30 seconds if no device was found.
						startSearchTimer();
						startCountTimer();
					} else {
						ToastUtils.show(mContext, R.string.device_ap_connector_fail);
					}
					break;
					
				case TIME_UP:
				
					cancleWaitDialog();
					ToastUtils.showShort(mContext, R.string.search_ing_fail);
					
					break;
					
				case ADD_DEVICE:
					
					// checkDevInfo reads the input fields again, so this uses whatever is typed at
					// the time the message arrives.
					if (checkDevInfo()) {
						ProgressDialogUtil.getInstance().showDialog(mContext, mContext.getResources().getString(R.string.doing_bind_ding), false);
						isAdding = true;
						onvif_c2s.c2s_share_getDevOwner_fun(sp.getStrUserName(), sp.getStrUserPass(), strDevId.trim());	
					}
					break;
					
				case FINISH:

					finish();
					break;
				}
			}
		};
	}

	/**
	 * Callbacks are registered on each resume because onStop removes the connect and update
	 * callbacks.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		listview_group_array.getInstance(mContext).setUpdateCallback(
				updateCallback);
		onvif_c2s.setOndevConnectCallback(onMessageCallback);
		onvif_c2s.setOnC2sRequestShareCallback(requestShareCallback);
		onvif_c2s.setOnC2DCallback(cb);
	}

	/**
	 * Request code 0 is the QR scanner; its text arrives under the "result" extra and is handled
	 * as ACTIVITY_RESULT.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 0 && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			Message m = Message.obtain();
			m.what = AddCamActivity.ACTIVITY_RESULT;
			m.obj = scanResult;
			myHandler.sendMessage(m);
		}else if (requestCode == StaticConstant.ACTIVITY_ADD_TO_SETAP && resultCode == RESULT_OK) {
			myHandler.sendEmptyMessage(AddCamActivity.FINISH);
			
		}
	}

	/**
	 * Returns null for text that is not such JSON or has a blank id, user or pass; a null result
	 * from Gson makes sr.id throw, and the catch turns that into null too.
	 */
	private Sacn_Results_json getDevInfoJson(String devJson) {

		try {
			Gson gson = new GsonBuilder().create();
			Sacn_Results_json sr = gson.fromJson(devJson, Sacn_Results_json.class);
			if (sr.id == null || "".equals(sr.id.trim()) || sr.user == null
					|| "".equals(sr.user.trim()) || sr.pass == null
					|| "".equals(sr.pass.trim())) {
				return null;
			}
			return sr;
		} catch (Exception e) {
			Log.i(TAG, "-----catch");
			return null;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * Stops both timers and frees any open connector so no search or bind keeps running after the
	 * screen is hidden.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		cancleSearchTimer();
		cancleCountTimer();
		releaseConnector();
		onvif_c2s.removeOndevConnectCallback(onMessageCallback);
		listview_group_array.getInstance(mContext).setUpdateCallback(null);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * The title bar's right button is hidden and its left button acts as back.
	 */
	private void init() {
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.btn_right).setVisibility(View.GONE);
		((TextView) findViewById(R.id.text)).setText(R.string.add_cam_text);

		findViewById(R.id.addcam_button_scan).setOnClickListener(this);
		findViewById(R.id.addcam_button_search).setOnClickListener(this);
		findViewById(R.id.addcam_cancel).setOnClickListener(this);
		findViewById(R.id.addcam_ok).setOnClickListener(this);
		findViewById(R.id.addcam_requestshare).setOnClickListener(this);
		findViewById(R.id.addcam_button_search_ap).setOnClickListener(this);
		addcam_edt_camname = (EditText) findViewById(R.id.addcam_edt_camname);
		addcam_edt_deviceid = (EditText) findViewById(R.id.addcam_edt_deviceid);
		addcam_edt_campassword = (EditText) findViewById(R.id.addcam_edt_campassword);

	}

	// 存放搜索到的设备列表
	ArrayList<c2s_searchDev.Dev> myList;
	/**
	 * The one custom dialog currently shown; buildDialog and BuilderDialog set it and cancleDialog
	 * clears it, so only one is tracked at a time.
	 */
	Dialog dlg = null;
	View view = null;
	private c2s_searchDev.Dev myItem;
	// ListView
	ListView devList;
	TextView requestshare_et;

	/**
	 * Created on the first hotspot search and reused; doConnectorWifi needs it, so it is only
	 * reached after doSearchDevAp.
	 */
	WifiTester wifiTester = null;
	Thread checkWifiThread = null;
	/**
	 * Loop flag for the Wi-Fi polling thread; stopCheckWifi clears it to end the loop.
	 */
	static boolean ifChecking = false;
	int m_count = 0;
	Timer searchTimer = null;
	Timer countTimer = null;
	
	private ProgressDialog waitDialog = null;

	/**
	 * Turns Wi-Fi scan results into GET_WIFI_LIST or GET_AP_LIST messages carrying the SSID map.
	 */
	WifiTester.SearchWifiListCallback searchWifiListCallback = new WifiTester.SearchWifiListCallback() {

		@Override
		public void getWifiList(SearchType searchType,
				HashMap<String, wifiInfo> wifiMap) {

			Message message = Message.obtain();

			if (searchType == SearchType.WIFI) {
				message.what = GET_WIFI_LIST;
			} else if (searchType == SearchType.AP) {
				message.what = GET_AP_LIST;
			}

			message.obj = wifiMap;

			myHandler.sendMessage(message);
		}

		@Override
		public void getMyConnectorWifi(wifiInfo myWifi) {

			// Keeps only the first connected Wi-Fi reported; SetApActivity receives it as
			// connectorWifiInfo.
			if (myConWifiInfo == null) {
				Log.i(TAG, "getMyConnectorWifi    " + "myWifi=" + myWifi.toString());
				myConWifiInfo = myWifi;
			}
			
		}
	};

	/**
	 * Handles the result of createConnect used when the device is reached by ID.
	 */
	onvif_c2s_interface.OnDevConnectCallbackListener onMessageCallback = new onvif_c2s_interface.OnDevConnectCallbackListener() {

		@Override
		public void on_connect_callback(int msgid, long connector, int result) {

			Log.i(TAG, "on_connect_callback    " + "connector=" + connector
					+ "     msgid=" + msgid + "     result=" + result);

			// Results for other connectors are ignored.
			if (myConnector != connector) {
				return;
			}

			// Result 1 for msgid 256 means the connection is up, so the bind request is sent; any
			// other result frees the connector and reports the code.
			if (result == 1 && msgid == 256) {

				onvif_c2s.Bind_Lang(myConnector, sp.getBoundUrl(), strCamName,
						"admin", strDevPass, sp.getStrUserName(),
						sp.getStrUserPass(), 80);

			} else {
				releaseConnector();
				myConnector = 0;
				Message m = Message.obtain();
				m.what = AddCamActivity.CONNECT_ID;
				m.arg1 = result;
				myHandler.sendMessage(m);
			}
		}
	};

	/**
	 * Deletes files in the snapshot folder whose names match the device ID.
	 */
	private void delWathcerImage(String devid) {

		// 需要删除保存的监视图片。
		FileUtils.deleteDirFilesLikeName(cft.getCatchPicturePath(), devid);
	}
	
	/**
	 * Handles the IP connect, LAN search and bind results of the native layer.
	 */
	onvif_c2s_interface.OnC2DCallbackListener cb = new onvif_c2s_interface.OnC2DCallbackListener() {
		@Override
		public void on_create_connect_ip(long connector, String ip,
				String username, Object extra) {

			Log.i(TAG, "on_create_connect_ip    " + "connector=" + connector
					+ "     myConnector=" + myConnector);

			// A positive connector means the IP connection worked; it becomes myConnector and the
			// bind is sent on it.
			if (connector > 0) {
				myConnector = connector;
				onvif_c2s.Bind_Lang(myConnector, sp.getBoundUrl(),
						strCamName, "admin", strDevPass,
						sp.getStrUserName(), sp.getStrUserPass(), 80);
			} else {
				releaseConnector();
				myHandler.sendEmptyMessage(CONNECT_IP);
			}

		}

		@Override
		public void on_vv_search_dev_callback(String json) {
			
			Log.i(TAG, "on_vv_search_dev_callback    " + "json=" + json);
			// Search is stopped after the first result so the LAN search does not keep running.
			onvif_c2s.vv_stopsearch();
			Message m = Message.obtain();
			m.what = SEARCH_DEVICES;
			m.obj = json;
			myHandler.sendMessage(m);
		}

		@Override
		public void on_bind_ip(int result, long connector) {
			
			Log.i(TAG, "on_bind_ip    " + "result=" + result
					+ "     connector=" + connector);

			// On success the camera list is reloaded, which later reports through updateCallback
			// and UPDATE_CALLBACK.
			if (result == 200) {
				if (myConnector == connector) {
					listview_group_array.getInstance(mContext).doGetCamList();
				}
			}

			Message m = Message.obtain();
			m.what = DO_BIND;
			m.arg1 = result;
			m.obj = connector;
			myHandler.sendMessage(m);
			// The connector is freed after every bind result, success or not.
			releaseConnector();
		}

		@Override
		public void on_transparent_chl_callback(byte[] msg, int len) {
		}

		@Override
		public void on_get_devinfo_callback(int resultCode, String devId,
				String info) {

		}
	};

	/**
	 * Lets the camera list report its reload result; 1 makes the main screen refresh.
	 */
	listview_group_array.UpdateCallback updateCallback = new listview_group_array.UpdateCallback() {

		@Override
		public void doUpdate(int result) {
			Message m = Message.obtain();
			m.what = UPDATE_CALLBACK;
			m.arg1 = result;
			myHandler.sendMessage(m);
		}
	};
	/**
	 * Only the share request and owner lookup results are used here.
	 */
	onvif_c2s_interface.OnC2sRequestShareCallback requestShareCallback = new onvif_c2s_interface.OnC2sRequestShareCallback() {

		@Override
		public void on_c2s_get_cam_shared_userlist(int nResult,
				ArrayList<user> users) {
		}

		@Override
		public void on_c2s_set_cam_shared_userlist(int nResult,
				ArrayList<user> users) {
		}

		@Override
		public void on_c2s_req_dev_share(int nResult, String devid) {

			Log.i(TAG, "on_c2s_req_dev_share      " + "nResult=" + nResult
					+ "     devid=" + devid);

			// 请求共享回调
			Message m = Message.obtain();
			m.what = REQ_DEV_SHARE;
			m.arg1 = nResult;
			m.obj = devid;
			myHandler.sendMessage(m);
		}

		@Override
		public void on_c2s_get_dev_owner(final int nResult, final String devid,
				final String ownerid, final String ownernick) {

			Log.i(TAG, "on_c2s_get_dev_owner    " + "nResult=" + nResult
					+ "     devid=" + devid + "     own=" + ownerid);

			
		    // Runs on the main thread because it reads and clears isAdding and shows toasts.
		    runOnUiThread(new Runnable() {
		    	
		    	@Override
		    	public void run() {
			    	// When not adding, the lookup came from the request-share button and opens the
			    	// share dialog; when adding, isAdding is cleared and the owner result picks
			    	// the next step.
			    	if (!isAdding) {
						Message m = Message.obtain();
						m.what = GET_CAM_ONWER;
						m.arg1 = nResult;
						Bundle b = new Bundle();
						b.putString(DEV_ID, devid);
						b.putString(OWN_ID, ownerid);
						b.putString(OWN_NICK, ownernick);
						m.setData(b);
						myHandler.sendMessage(m);
					} else {
						isAdding = false;
						// 412 means the device has no owner yet, so the add goes on to connect and
						// bind; 200 means it already has one.
						if (nResult == 412) {
							createConnector();
						} else if (nResult == 200) {
							ProgressDialogUtil.getInstance().cancleDialog();
							// Different hints are shown depending on whether the current user is
							// already the owner.
							if (ownerid.equals(sp.getStrUserName())){
								ToastUtils.show(mContext, getString(R.string.request_share_hint2));
							 }else {
								 ToastUtils.show(mContext, getString(R.string.request_share_hint));
							}
						}else {
							ProgressDialogUtil.getInstance().cancleDialog();
							ToastUtils.show(mContext, getString(R.string.add_faild));
						}
					}
				}
		    });
		}
	};

	/**
	 * Connects by IP only when a device picked from the search list has the same ID and a known
	 * IP; otherwise it connects by device ID.
	 */
	private void createConnector() {
		// Example: picking a device with ID "AB12" and an IP and then keeping "AB12" in the field
		// uses the IP path.
		if (myItem != null && myItem.dev_id.trim().equals(strDevId.trim())
				&& !TextUtils.isEmpty(myItem.ip)) {
			onvif_c2s.CreateConnectIP(myItem.ip, "admin", strDevPass, null);
		} else {
			// createConnect returns the handle right away; its result comes later in
			// on_connect_callback.
			myConnector = onvif_c2s.createConnect(strDevId, "admin",
					strDevPass);
		}
	}

	/**
	 * Safe to call more than once; it does nothing when no connector is open.
	 */
	private void releaseConnector() {
		if (myConnector != 0) {
			onvif_c2s.releaseConnect(myConnector);
			myConnector = 0;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addcam_cancel:
		case R.id.btn_left:
			finish();
			break;

		case R.id.addcam_ok:

			// isAdding tells on_c2s_get_dev_owner that this owner lookup belongs to an add.
			if (checkDevInfo()) {
				ProgressDialogUtil.getInstance().showDialog(mContext, mContext.getResources().getString(R.string.doing_bind_ding), false);
				isAdding = true;
				onvif_c2s.c2s_share_getDevOwner_fun(sp.getStrUserName(), sp.getStrUserPass(), strDevId.trim());	
			}
			
			break;

		case R.id.addcam_button_search:
			// 搜寻设备
			doSearch();
			break;

		case R.id.addcam_requestshare:

			// Request-share needs only the device ID, not the password.
			if (chechDivid()) {
				ProgressDialogUtil.getInstance().showDialog(mContext, mContext.getResources().getString(R.string.doing_get_cam_onwer), false);
				onvif_c2s.c2s_share_getDevOwner_fun(sp.getStrUserName(), sp.getStrUserPass(), strDevId);
			}
			break;

		case R.id.addcam_button_scan:
			// 二维码扫描
			Intent openCameraIntent = new Intent(mContext,
					CaptureActivity.class);
			// Request code 0 matches the scan branch in onActivityResult.
			mContext.startActivityForResult(openCameraIntent, 0);
			break;
			
		case R.id.addcam_button_search_ap:
			
			//连接设备的ap热点
			// On Wi-Fi the camera learns that network by smart config; off it, through its own hotspot.
			if (NetWorkInfo.getInstance(mContext).IfWifi())
				startSetWifiActivity();
			else
				doSearchDevAp();
			
			break;
		}
	}

	// 监测设备信息
	private boolean checkDevInfo() {

		// 检测摄像头名称
		strCamName = addcam_edt_camname.getText().toString().trim();
		// A blank camera name falls back to the device ID in upper case, so " ab12 " gives the
		// name "AB12".
		if (TextUtils.isEmpty(strCamName)) {
			strCamName = addcam_edt_deviceid.getText().toString().trim().toUpperCase();
		}

		strDevPass = addcam_edt_campassword.getText().toString().trim();
		if (TextUtils.isEmpty(strDevPass)) {
			ToastUtils.showShort(mContext, R.string.devpass_null);
			return false;
		}

		return chechDivid();
	}

	/*
	 * 检测设备ID
	 */
	private boolean chechDivid() {
		// IDs are trimmed and upper-cased, so "ab12" and "AB12" are the same device.
		strDevId = addcam_edt_deviceid.getText().toString().trim().toUpperCase();
		if (TextUtils.isEmpty(strDevId)) {
			ToastUtils.showShort(mContext, R.string.devid_null);
			return false;
		}
		return true;
	}

	/**
	 * myWifiInfo is the hotspot chosen in BuilderDialog; jumpToSetApActivity needs it to be set.
	 */
	private wifiInfo myWifiInfo = null;
	private wifiInfo myConWifiInfo = null;//连接的wifi设备;
	/**
	 * True from the start of an add until its owner lookup result arrives.
	 */
	private boolean isAdding = false;

	/**
	 * Stops the wait dialog and both timers first, so TIME_UP or another search cannot fire after
	 * a device was found.
	 */
	private void jumpToSetApActivity(String devid,String devip) {
		cancleWaitDialog();
		cancleSearchTimer();
		cancleCountTimer();
		if (myWifiInfo != null) {
			Intent intent = new Intent();
			intent.setClass(mContext, SetApActivity.class);
			intent.putExtra("devId", devid); 
			intent.putExtra("devIp", devip);
			intent.putExtra("item", myWifiInfo); 
			intent.putExtra("connectorWifiInfo", myConWifiInfo); 
			mContext.startActivityForResult(intent, StaticConstant.ACTIVITY_ADD_TO_SETAP);
		}
	}

	 /**
	  * Public and static, so it holds the SSID the phone was on when smart config started.
	  */
	 public static String wifi_ssid="";//打开wifi时记住当前wifi的ssid
	 
	 private void startSetWifiActivity() {
		 
		 strDevId = addcam_edt_deviceid.getText().toString().trim().toUpperCase();
		 strDevPass = addcam_edt_campassword.getText().toString().trim();
		 
		 // Both ID and password are required here, since they are passed to SetSmartWifiActivity.
		 if (strDevId.equals("") || strDevPass.equals("")) {
			ToastUtils.show(mContext, getString(R.string.usernamePassword_null));
			return;
		 }
		 
		 WifiTester myWifi = new WifiTester(mContext);

	     if(myWifi.ifOpenWlan()){
	    	//若打开了Wifi则记住该Wifi的ssid
	    	 wifi_ssid = myWifi.getMyWifi();
	     }

	                  //调转页面
	    
	    Intent i = new Intent();
		i.setClass(mContext, SetSmartWifiActivity.class);
		i.putExtra("DevId", strDevId);
		i.putExtra("DevPass", strDevPass);
		// Uses request code ACTIVITY_RESULT; onActivityResult has no branch for that code.
		mContext.startActivityForResult(i, ACTIVITY_RESULT);
		 
		 
	    }

	

	/** 搜索设备 */
	private synchronized void doSearch() {
		// LAN search needs Wi-Fi; the answer comes through on_vv_search_dev_callback.
		if (NetWorkInfo.getInstance(mContext).IfWifi()) {
			mSearchDeviceType = SearchDeviceType.DEVICE;
			ProgressDialogUtil.getInstance().showDialog(mContext, mContext.getResources().getString(R.string.doing_search_ing), false);
			onvif_c2s.vv_startsearch(mContext);
		} else {
			ToastUtils.show(mContext, R.string.not_connect_wifi);
		}
	}

	/**
	 * 通过Json取得一个列表
	 * 
	 * @param json
	 * @return ArrayList<c2s_searchDev.Dev>
	 */
	private ArrayList<c2s_searchDev.Dev> getJsonList(String json) {
		// Returns null when the JSON has no devices field; malformed JSON is not caught here.
		Gson g = new GsonBuilder().create();
		c2s_searchDev sd = g.fromJson(json, c2s_searchDev.class);

		if (sd == null) {
			return null;
		} else {
			ArrayList<c2s_searchDev.Dev> devArray = sd.devices;
			if (devArray == null) {
				return null;
			}
			return devArray;
		}
	}

	

	/**
	 * 展示请求共享信息
	 */
	private void showRequestShare() {
		// Builds a dialog asking the current owner for sharing, with a message typed by the user.
		view = View.inflate(mContext, R.layout.dlg_requestshare, null);

		view.findViewById(R.id.requestshare_btn_cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cancleDialog();
					}
				});
		// 标题
		TextView titile = (TextView) view.findViewById(R.id.dlg_title);
		// The title ends with the owner ID from the lookup.
		titile.setText(getString(R.string.doing_request_hint) + myOwnid);
		requestshare_et = (TextView) view.findViewById(R.id.requestshare_et);

		view.findViewById(R.id.requestshare_btn_sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cancleDialog();
						ProgressDialogUtil.getInstance().showDialog(mContext, mContext.getResources().getString(R.string.doing_request));
						// Uses myDevid from the owner lookup, not the text field; the result comes
						// back as REQ_DEV_SHARE.
						onvif_c2s.c2s_share_reqDevShare_fun(
								sp.getStrUserName(), sp.getStrUserPass(),
								 myDevid,
								requestshare_et.getText().toString()
										.trim());
					}
				});
		buildDialog();
	}

	/**
	 * Shows the search results; tapping one posts ITEM_CLICK with its position.
	 */
	private void showDeviceList() {
		view = View.inflate(mContext, R.layout.dlg_device_list, null);

		view.findViewById(R.id.btn_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cancleDialog();
					}
				});

		((TextView) view.findViewById(R.id.text)).setText(R.string.select_devid);
		view.findViewById(R.id.btn_right).setVisibility(View.GONE);
		// 得到一个AdapterS
		DeviceListAdapter dlAdapter = new DeviceListAdapter(mContext, myList);
		// 显示列表
		devList = (ListView) view.findViewById(R.id.device_list);
		devList.setAdapter(dlAdapter);
		devList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Message m = Message.obtain();
				m.what = ITEM_CLICK;
				m.arg1 = position;
				myHandler.sendMessage(m);
			}
		});

		buildDialog();
	}

	// 创建一个公用的显示
	private void buildDialog() {
		// Not cancelable by back or outside touch, so it closes only through its buttons or
		// cancleDialog.
		dlg = new Dialog(mContext, R.style.style_dlg_groupnodes);
		dlg.setContentView(view);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.show();
	}

	// 创建一个公用的取消
	private void cancleDialog() {
		// Clears dlg so buildDialog and showWifiInfoDiallog see that no dialog is open.
		if (dlg != null) {
			dlg.cancel();
			dlg = null;
		}
	}

	// 搜索设备的ap热点
	private void doSearchDevAp() {
		// The scan result comes back through searchWifiListCallback as GET_AP_LIST.
		if (wifiTester == null) {
			wifiTester = new WifiTester(mContext);
			wifiTester.setWifiCallback(searchWifiListCallback);
		}
		ProgressDialogUtil.getInstance().showDialog(mContext, mContext.getResources().getString(R.string.doing_search_ap), false);
		wifiTester.scanWifi(SearchType.AP);
	}

	/**
	 * Lists the scanned SSIDs; picking one stores its wifiInfo and opens the password dialog.
	 */
	private void BuilderDialog(HashMap<String, wifiInfo> wifiMap,final SearchType searchType) {//normal
		if (wifiMap == null) {
			return;
		}
		if (wifiMap.size() < 1) {
			ToastUtils.show(mContext, R.string.no_search_device_ap);
			return;
		}
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				
				if (searchType == SearchType.AP) {
					builder.setTitle(mContext.getString(R.string.select_ap));
				} else if (searchType == SearchType.WIFI) {
					builder.setTitle(mContext.getString(R.string.select_wifi));
				}

				final ArrayAdapter<String> array_adapter = new ArrayAdapter<String>(
						mContext, R.layout.item_wifi);
				// Order follows the map's key set.
				for (String mStr : wifiMap.keySet()) {
					array_adapter.add(mStr);
				}

				builder.setAdapter(array_adapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String strName = array_adapter.getItem(which);
						cancleDialog();
						// cancleDialog above clears dlg, which showWifiInfoDiallog needs to go on.
						myWifiInfo = wifiMap.get(strName);
						showWifiInfoDiallog();
					}
				});

				dlg = builder.create();
				dlg.setCanceledOnTouchOutside(false);
				dlg.show();
	}

	private void showWifiInfoDiallog() {
		// Does nothing while another dialog is still tracked in dlg.
		if (myWifiInfo == null || dlg != null) {
			return;
		}

		view = View.inflate(mContext, R.layout.dlg_wifi_info, null);

		editWifiSsid = (EditText) view.findViewById(R.id.edit_wifi_ssid);
		editWifiPass = (EditText) view.findViewById(R.id.edit_wifi_pass);

		// The password is filled from adh: the first hotspot name prefix at index j that the SSID
		// starts with selects the password at the same index j.
		editWifiSsid.setText(myWifiInfo.ssid);

		//判断有没有在设备端的固定密码存储文件中有相应密码匹配。
		for (int j = 0; j < adh.getDevapSize(); j++) {
			// Example: if the prefix at index 2 matches, password entry 2 is used, but only when
			// that list has at least 3 entries.
			if (myWifiInfo.ssid.startsWith(adh.getDevapIndex(j))) {
				if (j >= 0 && j < adh.getAppassSize()) {
					editWifiPass.setText(adh.getAppassIndex(j)+"");
				}
				break;
			}
		}
		view.findViewById(R.id.wifi_btn_cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cancleDialog();

					}
				});

		// 确定
		view.findViewById(R.id.wifi_btn_sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						doConnectTypedWifi();
					}
				});

		// The dialog is shown and a connect is tried at once with the filled password; the OK
		// button tries again with an edited one.
		buildDialog();
		
			// startCheckWifi only starts one polling thread, so this early try and a later OK tap
			// do not start two.
			doConnectTypedWifi();
		
		
	}

	/**
	 * Skips the connect when the SSID field is empty.
	 */
	private void doConnectTypedWifi() {
		if (editWifiSsid != null
				&& !TextUtils.isEmpty(editWifiSsid.getText().toString())) {
			doConnectorWifi(editWifiPass.getText().toString().trim());
		}
	}

	/**
	 * Asks wifiTester to join the chosen hotspot, then polls for the result.
	 */
	private void doConnectorWifi(String wifiPass) {
		wifiTester.doConnectWifi(myWifiInfo, wifiPass);
		startCheckWifi();
	}

	private EditText editWifiSsid;
	private EditText editWifiPass;

	private synchronized void startCheckWifi() {
		// Only one polling thread runs at a time. stopCheckWifi clears checkWifiThread so a later attempt
		// can start another.
		if (checkWifiThread == null) {
			ProgressDialogUtil.getInstance().showDialog(mContext, mContext.getResources().getString(R.string.doing_connector_devap), false);

			// Polls every 3 seconds; it stops on a connection or once m_count is above 6, which is
			// the eighth check, about 24 seconds in.
			ifChecking = true;
			checkWifiThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (ifChecking) {
						try {
							java.lang.Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						boolean ifc = wifiTester.isWifiConnected();
						// The connection state is read again for arg1, so the message reports the
						// state at send time.
						if (ifc || m_count > 6) {
							// 检测到连接或超时
							stopCheckWifi();
							Message message = Message.obtain();
							message.what = AddCamActivity.CHEK_WIFI_CONNECTOR;
							if (wifiTester.isWifiConnected()) {
								message.arg1 = 200;
							} else {
								message.arg1 = 0;
							}
							myHandler.sendMessage(message);
						}
						// Counts checks for the timeout; stopCheckWifi resets it and also ends the
						// loop through ifChecking.
						m_count++;
					}
				}
			});

			checkWifiThread.start();
		}
	}

	/**
	 * Clearing checkWifiThread lets startCheckWifi begin a new poll later.
	 */
	private void stopCheckWifi() {
		ifChecking = false;
		m_count = 0;
		checkWifiThread = null;
	}

	/**
	 * One-shot: runs one search after 3 seconds and clears itself; the result arrives through
	 * on_vv_search_dev_callback in DEVICE_AP mode.
	 */
	private void startSearchTimer() {
		if (searchTimer == null) {
			searchTimer = new Timer();
			searchTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					// Cleared before searching so a later startSearchTimer can schedule again.
					searchTimer = null;
					onvif_c2s.vv_startsearch(mContext);
				}
			}, 3000);
		}

	}

	private void cancleSearchTimer() {
		if (searchTimer != null) {
			searchTimer.cancel();
			searchTimer = null;
		}
	}

	/**
	 * After 30 seconds without a device it posts TIME_UP and stops any pending search.
	 */
	private void startCountTimer() {
		if (countTimer == null) {
			countTimer = new Timer();
			countTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					// TIME_UP closes the wait dialog and shows the search-failed toast.
					myHandler.sendEmptyMessage(AddCamActivity.TIME_UP);
					cancleSearchTimer();
					countTimer = null;
				}
			}, 30000);
		}

	}

	/**
	 * Called from onStop and jumpToSetApActivity, so TIME_UP does not fire after the flow has
	 * ended.
	 */
	private void cancleCountTimer() {
		if (countTimer != null) {
			countTimer.cancel();
			countTimer = null;
		}
	}
	
	
	// 显示圈
		public void showWaitDialog(Context context,String strMsg,boolean back) {
	        	// Closes the tracked custom dialog first; a wait dialog already showing is kept
	        	// and the new message is ignored.
	        	cancleDialog();
	        	if (waitDialog == null) {
	        		waitDialog = new ProgressDialog(context);
					waitDialog.setMessage(strMsg);
					waitDialog.setCancelable(back);
					waitDialog.setCanceledOnTouchOutside(back);
					waitDialog.show();
				}
		}
		
		//取消圈
		public void cancleWaitDialog() {
	        	// Clears the field so the next showWaitDialog creates a new dialog.
	        	if (waitDialog != null) {
	        		waitDialog.cancel();
	        		waitDialog = null;
				}
		}
	
	
}
