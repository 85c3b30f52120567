/*
 * Hosts the app's main screen: a two-page flipper with a camera list and a find page, a bottom bar
 * with notification badges, and a popup "more" menu. onCreate configures the shared onvif_c2s
 * client from stored settings, builds the views, then publishes a static Handler that background
 * callbacks and other screens use to push camera, sensor, badge, toast and logout events onto the
 * UI thread. A connectivity receiver and the onRestart/onStop pair decide when lists are reloaded
 * and when players are released. The foreground flag travels from onStop to onRestart through
 * default SharedPreferences.
 */
package com.vv.jiaweishi.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.array.FriendArray;
import com.vv.jiaweishi.array.SensorArray;
import com.vv.jiaweishi.jsonclass.item_sensor_sub_info;
import com.vv.jiaweishi.utils.BaseActivity;
import com.vv.jiaweishi.utils.SaveParammeter;
import com.vv.jiaweishi.utils.SelectPresetPop;
import com.vv.jiaweishi.utils.ToastUtils;
import com.vv.jiaweishi.utils.VAutoUpdate;
import com.vv.jiaweishi.view.cams.ImageLoader;
import com.vv.jiaweishi.view.cams.ViewCams;
import com.vv.jiaweishi.view.cams.listview_group_array;
import com.vv.jiaweishi.view.find.ViewFind;

import java.util.ArrayList;
import java.util.List;

import vv.p2ponvif_lib.gsonclass.c2d_setPreConnectUUID;
import vv.p2ponvif_libinterface.onvif_c2s_interface;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = MainActivity.class.getSimpleName();
	private static final int CHANGE_CAMS = 0;
	private static final int CHANGE_FIND = 1;

	/**
	 * Message ids for mainHandler. Each case in handleMessage expects a fixed payload: some read
	 * msg.obj, some msg.arg1, others a Bundle with the keys named at that case.
	 */
	public static final int DO_REFRESH = 41;
	public static final int NOTIF_ADAPTER = 42;
	public static final int RENAME_CAM = 43;
	public static final int SETPASS = 44;
	public static final int SETONLINESTATUS = 45;
	public static final int SETALARMSTATUS = 46;
	public static final int REGETCAMLIST = 47;
	public static final int DELETE_SHARE_CAM = 48;
	public static final int FRESH_REQ_SHARE = 49;
	public static final int FRESH_REQ_FRIEND = 50;
	public static final int SET_ALARM_STATUS = 51;
	public static final int BATTREY_LOW = 52;
	public static final int SET_SENSORLIST = 53;
	public static final int SET_SENSORSUBLIST = 54;
	public static final int NEEDNT_UPDATE = 55;
	public static final int NEED_UPDATE = 56;
	public static final int GET_INFO_FAILED = 57;

	public static final int MAKE_TOAST = 98;
	public static final int LOG_OUT = 99;

	private ImageView friends_circle;
	private ImageView share_circle;
	private CheckBox rbMore;
	private LinearLayout ll_cams;
	private LinearLayout ll_find;

	private ViewFlipper mFlipper;

	private ViewCams vc;
	private ViewFind vf;

	private View includeView;
	private PopupWindow popupWindow;
	private Activity mContext;
	private ConnectivityManager connectivityManager;
	private NetworkInfo info;
	private SaveParammeter sp = null;
	private onvif_c2s_interface onvif_c2s;
	DisplayMetrics dm;
	float density;

	/**
	 * Static so that code outside this activity can post to it. It is null until onCreate has run,
	 * and it is replaced each time onCreate runs again.
	 */
	public static Handler mainHandler;
	FriendArray fa;

	listview_group_array listviewGroupArray;

	private VAutoUpdate m_AutoUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mContext = this;
		m_AutoUpdate = VAutoUpdate.getInstance(mContext);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		onvif_c2s = onvif_c2s_interface.getInstance();
		sp = SaveParammeter.getInstance(this);
		// The client is given its server addresses, keys and P2P settings from stored parameters
		// before any list request below is issued.
		onvif_c2s.SetAppInfo(sp.getWebUrl(), sp.getAppKey(), sp.getAppPass(),
				sp.getBoundUrl(), sp.getP2pServer(), sp.getP2pPort(),
				sp.getP2pSecret(), sp.getEventUrl());
		VVApplication app = (VVApplication) getApplication();
		fa = FriendArray.getInstance(mContext);
		app.initVVPush();
		listviewGroupArray = listview_group_array.getInstance(mContext);
		listviewGroupArray.setCallbak();
		init();
		fa.doGetList();
		changeView(CHANGE_CAMS);
		// The Handler is created on the main thread, so every case below runs on the UI thread and
		// may touch views directly. It is assigned after init(), so vc and the badge views already
		// exist when the first message arrives.
		mainHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SET_ALARM_STATUS:
					// Expects msg.obj to hold the camera id and arg1 the new status. An empty or
					// null id is ignored.
					String camid = (String) msg.obj;
					int status = msg.arg1;
					if (!TextUtils.isEmpty(camid)) {
						vc.setAlarming(camid, status);
					}
					break;
				case DO_REFRESH:
					vc.refreshAdapter();
					break;
				case REGETCAMLIST:
					listviewGroupArray.doGetCamList();
					break;
				case NOTIF_ADAPTER:
					vc.notifAdapter();
					break;
				case RENAME_CAM:
					// Expects Bundle keys "camid" and "camname". Other Bundle cases use "devid",
					// "devpass", "status" and "camid" as read.
					Bundle bRename = msg.getData();
					if (bRename != null) {
						vc.setCamname(bRename.getString("camid"),
								bRename.getString("camname"));
					}
					break;
				case DELETE_SHARE_CAM:
					vc.deleteShareCam((String) msg.obj);
					break;
				case SETPASS:
					Bundle b = msg.getData();
					if (b != null) {
						vc.setCamPass(b.getString("devid"),
								b.getString("devpass"));
					}
					break;
				case SETONLINESTATUS:
					Bundle onlineb = msg.getData();
					if (onlineb != null) {
						vc.setOnlineStatue(onlineb.getString("devid"),
								onlineb.getInt("status"));
					}
					break;
				case SETALARMSTATUS:
					Bundle alarmb = msg.getData();
					if (alarmb != null) {
						vc.setAlarmStatus(alarmb.getString("devid"),
								alarmb.getString("camid"),
								alarmb.getInt("status"));
					}
					break;
				case MAKE_TOAST:
					ToastUtils.show(mContext, (String) msg.obj);
					break;
				case FRESH_REQ_SHARE:
					// app.newReqNum is written by the share-request-count callback before it posts
					// this message. For example, a count of 3 shows the badge and 0 hides it.
					VVApplication app = (VVApplication) getApplication();
					if (app.newReqNum > 0) {
						share_circle.setVisibility(View.VISIBLE);
					} else {
						share_circle.setVisibility(View.GONE);
					}
					break;
				case FRESH_REQ_FRIEND:
					// The friend badge is shown only while the friend list holds unaudited
					// entries.
					if (FriendArray.getInstance().isUnaudited()) {
						friends_circle.setVisibility(View.VISIBLE);
					} else {
						friends_circle.setVisibility(View.GONE);
					}
					break;
				case LOG_OUT:
					// Clearing the stored password makes the connectivity receiver skip its
					// reload, because it requires both a user name and a password. The player
					// release and callback removal come before LoginActivity is started and this
					// activity finishes.
					sp.setStrUserPass("");
					onvif_c2s.setOnC2sVVPushCallback(null);
					onvif_c2s.ReleasePlayer();
					onvif_c2s.ReplayerRelease();
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, LoginActivity.class);
					startActivity(intent);
					ImageLoader.getInstance(mContext).release();
					finish();
					break;
				case BATTREY_LOW:
					Bundle bundle = msg.getData();
					if (bundle != null) {
						vc.showBattrey(bundle.getString("camid"),
								bundle.getInt("status"));
					}
					break;
				case SET_SENSORLIST:
					Bundle sbundle = msg.getData();
					if (sbundle != null) {
						vc.refreshSensorList(sbundle.getString("camid"),
								sbundle.getString("sensorid"),
								sbundle.getInt("status"));
					}
					break;
				case SET_SENSORSUBLIST:
					// Applies the sub-channel name and status to SensorArray first, then hands the
					// updated switch list to the preset popup so it shows both changes.
					item_sensor_sub_info info = (item_sensor_sub_info) msg.obj;
					SensorArray.getInstance().updateItemSubNames(
							info.sensor_id, info.sub_chl_id, info.sub_chl_name);
					SensorArray.getInstance().updateItemSubStatus(
							info.sensor_id, info.sub_chl_id,
							info.sub_chl_status);
					SelectPresetPop.getInstance().refreshSwichList(
							SensorArray.getInstance().getSwichList());
					break;
				case NEEDNT_UPDATE:
					ToastUtils.show(mContext,
							getString(R.string.hint_neednt_update));
					break;
				case GET_INFO_FAILED:
					ToastUtils.show(mContext,
							getString(R.string.hint_checkver_failed));
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}

		};
		// The count requested in onResume is answered through this callback.
		onvif_c2s.setOnC2sGetCamShareReqCountCallback(onC2sGetCamShareReqCountCallback);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mFilter);
		m_AutoUpdate.CheckVer(this, null);
		Log.i(TAG, "-----onCreate");
	}

	onvif_c2s_interface.OnC2sGetCamShareReqCountCallback onC2sGetCamShareReqCountCallback = new onvif_c2s_interface.OnC2sGetCamShareReqCountCallback() {

		@Override
		public void c2s_get_cam_share_req_count(int nResult, int count) {
			// Only result 200 updates the stored count and posts FRESH_REQ_SHARE. Any other result
			// leaves the previous count and badge unchanged.
			if (nResult == 200) {
				VVApplication app = (VVApplication) getApplication();
				app.newReqNum = count;
				if (mainHandler != null) {
					Message msg = new Message();
					msg.what = MainActivity.FRESH_REQ_SHARE;
					mainHandler.sendMessage(msg);
				}
			}
		}
	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@SuppressWarnings("static-access")
		@Override
		public void onReceive(Context context, Intent intent) {

			// CONNECTIVITY_ACTION is a static constant, so reading it through the field works even
			// before connectivityManager is assigned a few lines below.
			if (!intent.getAction().equals(connectivityManager.CONNECTIVITY_ACTION))
				return;
			Log.d(TAG, "网络状态已经改变");
			connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			info = connectivityManager.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				Log.d(TAG, "当前网络名称：" + info.getTypeName());

				String myUsername = sp.getStrUserName();
				String myPassword = sp.getStrUserPass();
				// Reloading is done only when credentials are stored, so nothing is requested
				// after a logout. The friend list, both badges and the camera list are refreshed,
				// the push heartbeat is touched, and the client is switched to status 1. Losing
				// the network switches it to status 0.
				if (!TextUtils.isEmpty(myUsername)
						&& !TextUtils.isEmpty(myPassword)) {
					fa.doGetList();
					mainHandler.sendEmptyMessage(FRESH_REQ_FRIEND);
					mainHandler.sendEmptyMessage(REGETCAMLIST);
					onvif_c2s.push_TouchHb();
					onvif_c2s.switchAppStatus(1);
				}

			} else {
				Log.d(TAG, "没有可用网络");
				onvif_c2s.switchAppStatus(0);
			}
		}
	};

	private void init() {
		includeView = findViewById(R.id.include_view);
		ll_cams = (LinearLayout) findViewById(R.id.ll_cams);
		ll_cams.setOnClickListener(this);
		ll_find = (LinearLayout) findViewById(R.id.ll_find);
		ll_find.setOnClickListener(this);
		friends_circle = (ImageView) findViewById(R.id.rb_friends_circle);
		share_circle = (ImageView) findViewById(R.id.rb_share_circle);
		// Both badges start hidden until the first FRESH_REQ_FRIEND or FRESH_REQ_SHARE message
		// decides their state.
		friends_circle.setVisibility(View.GONE);
		share_circle.setVisibility(View.GONE);
		rbMore = (CheckBox) findViewById(R.id.rb_more);
		rbMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMore();
			}
		});
		findViewById(R.id.rb_add).setOnClickListener(this);
		findViewById(R.id.rb_share).setOnClickListener(this);
		findViewById(R.id.rb_friends).setOnClickListener(this);
		initFlipper();

	}

	/**
	 * 初始化ViewFlipper, 即中间的ui
	 */
	private void initFlipper() {
		mFlipper = (ViewFlipper) findViewById(R.id.vf);
		vc = new ViewCams(mContext);
		vf = new ViewFind(mContext);
		// The order of addView fixes the child indexes that changeView relies on: 0 for cameras, 1
		// for find.
		mFlipper.addView(vc.getView());
		mFlipper.addView(vf.getView());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The flag is written by the thread started in onStop. A missing key defaults to false, so
		// the reload below also runs when onStop never stored a value.
		boolean isCurrentRunningForeground = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext())
				.getBoolean("isCurrentRunningForeground", false);
		Log.i(TAG, "-----onRestart     isCurrentRunningForeground="
				+ isCurrentRunningForeground);

		// When the app had left the foreground, the lists and badges are reloaded and any open
		// live and replay players are released.
		if (!isCurrentRunningForeground) {
			fa.doGetList();
			mainHandler.sendEmptyMessage(FRESH_REQ_FRIEND);
			mainHandler.sendEmptyMessage(REGETCAMLIST);
			onvif_c2s.ReleasePlayer();
			onvif_c2s.ReplayerRelease();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Points the shared group array back at this activity on every resume. Other screens may
		// have switched it to their own context.
		listviewGroupArray.setContext(this);
		Log.i(TAG, "-----onResume");
		mainHandler.sendEmptyMessage(FRESH_REQ_FRIEND);
		onvif_c2s.c2s_share_getCamShareReqCount_fun(sp.getStrUserName(),
				sp.getStrUserPass());
	}

	/**
	 * Saves the foreground flag that onRestart reads. The check runs on a new thread after a
	 * one-second sleep there, not on the main thread. If the app is no longer in the foreground,
	 * the pre-connect UUID list is replaced with an empty one.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "-----onStop");
		try {
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					// Runs off the main thread, about a second after onStop, so the process
					// importance can settle when another activity of this app takes over.
					boolean isCurrentRunningForeground = isAppOnForeground();
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("isCurrentRunningForeground",
							isCurrentRunningForeground);
					if (!isCurrentRunningForeground) {
						c2d_setPreConnectUUID uuidArrary = new c2d_setPreConnectUUID();
						uuidArrary.uuids = new ArrayList<>();
						onvif_c2s.setPreConnectUUIDs(uuidArrary);
					}
					Log.i(TAG, "  isCurrentRunningForeground="
							+ isCurrentRunningForeground);
					// The commit comes last, so the flag is stored together with the pre-connect
					// list having already been cleared.
					editor.commit();
				}
			}.start();
		} catch (Exception e) {

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "-----onPause");
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "-----onDestroy");
		// Releases the shared group array and the receiver registered in onCreate. Without the
		// unregister call, the receiver would be leaked along with the activity.
		listview_group_array.getInstance(mContext).clear();
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private View popView;

	private void showMore() {
		// A fresh view and popup are built on every open, and their items are wired to this
		// activity's onClick.
		popView = View.inflate(this, R.layout.view_more, null);

		initMore();
		int[] location = new int[2];
		rbMore.getLocationOnScreen(location);

		// The popup is half the screen width. For example, 1080 px gives 540 px. It is placed at
		// the bottom right, raised by 48 dp, which is 144 px at density 3.
		popupWindow = new PopupWindow(popView, dm.widthPixels * 2 / 4,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// With a background drawable set, touches outside the popup and the Back key dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.update();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
		if (!popupWindow.isShowing()) {

			popupWindow.showAtLocation(rbMore, Gravity.RIGHT | Gravity.BOTTOM,
					0, (int) (48 * density));
		} else {
			popupWindow.dismiss();

		}
	}

	/**
	 * Safe to call before any popup exists, because it checks for null and only dismisses a popup
	 * that is showing.
	 */
	private void closePop() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	private void initMore() {
		popView.findViewById(R.id.rl_group).setOnClickListener(this);
		popView.findViewById(R.id.more_screens).setOnClickListener(this);
		popView.findViewById(R.id.tv_logout).setOnClickListener(this);
		popView.findViewById(R.id.all_alarm).setOnClickListener(this);
		popView.findViewById(R.id.all_unalarm).setOnClickListener(this);
		popView.findViewById(R.id.rl_help).setOnClickListener(this);
		popView.findViewById(R.id.rl_usermanegment).setOnClickListener(this);
		popView.findViewById(R.id.rl_update).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Called first so that tapping any menu item or bar button also closes an open "more"
		// popup.
		closePop();
		VVApplication app;
		switch (v.getId()) {
		case R.id.ll_cams:
			changeView(CHANGE_CAMS);
			// Returning to the camera page also requests a fresh camera list.
			mainHandler.sendEmptyMessage(REGETCAMLIST);
			break;
		case R.id.ll_find:
			changeView(CHANGE_FIND);
			break;
		case R.id.rb_add:
			mContext.startActivity(new Intent(mContext, AddCamActivity.class));
			break;
		case R.id.rb_share:
			mContext.startActivity(new Intent(mContext,
					ShareVideoActivity.class));
			break;
		case R.id.rb_friends:
			mContext.startActivity(new Intent(mContext, FriendsActivity.class));
			break;
		case R.id.rl_usermanegment:
			mContext.startActivity(new Intent(mContext,
					UserManagmentActivity.class));
			break;
		case R.id.all_alarm:
			vc.setAllAlarm();
			break;
		case R.id.all_unalarm:
			vc.setAllUnalarm();
			break;
		case R.id.more_screens:
			mContext.startActivity(new Intent(mContext,
					SelectScreensActivity.class));
			break;
		case R.id.rl_group:
			mContext.startActivity(new Intent(mContext,
					ManageGroupActivity.class));
			break;
		case R.id.rl_update:
			// Here mainHandler is passed, while onCreate passes null. The handler shows toasts for
			// NEEDNT_UPDATE and GET_INFO_FAILED.
			m_AutoUpdate.CheckVer(mContext, mainHandler);
			break;
		case R.id.tv_logout:
			app = (VVApplication) getApplication();
			app.log_out(mContext);
			break;

		default:
			break;
		}
	}

	/**
	 * Highlights the chosen tab, flips to its child, and shows the include view only on the camera
	 * page. Any other index changes nothing.
	 */
	private void changeView(int index) {
		switch (index) {
		case CHANGE_CAMS:
			ll_cams.setBackgroundResource(R.color.blue_green);
			ll_find.setBackgroundResource(R.color.white);
			mFlipper.setDisplayedChild(0);
			includeView.setVisibility(View.VISIBLE);
			break;
		case CHANGE_FIND:
			ll_cams.setBackgroundResource(R.color.white);
			ll_find.setBackgroundResource(R.color.blue_green);
			mFlipper.setDisplayedChild(1);
			includeView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the whole task to the background, keeping this activity and its connections
		// alive, before the default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(false);
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean isAppOnForeground() {
		boolean isForegroud = false;
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A screen that is off counts as not in the foreground, whatever the process state is.
		if (pm.isScreenOn()) {
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> appProcesses = am
					.getRunningAppProcesses();
			// A null process list is treated as not in the foreground.
			if (appProcesses == null) {
				return isForegroud;
			}
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				// The app counts as in the foreground only when a process named like this package
				// has IMPORTANCE_FOREGROUND.
				if (appProcess.processName.equals(getPackageName())
						&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					isForegroud = true;
					break;
				}
			}
		}
		return isForegroud;
	}
}
