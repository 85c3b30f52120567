/*
 * Drives a ListView of camera groups and cameras taken from listview_group_array, and turns row
 * taps into server requests, screen launches and sensor popups. mList holds every entry (type 0
 * group rows, type 1 camera rows), showList holds the group rows plus the children of expanded
 * groups, and openList remembers which group ids are expanded so refreshAdapter can expand them
 * again. getCount and getView read showList when it has more than one entry and fall back to the
 * flat mList otherwise. Library callbacks are posted as Messages to myHandler, which patches the
 * entries and redraws; every redraw also pushes the online cameras' devids to the library as
 * pre-connect targets. Light and sensor popups open a device connection, request the sensor list,
 * show the popup and release the connection when it is dismissed.
 */
package com.vv.jiaweishi.view.cams;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.activity.MessageActivity;
import com.vv.jiaweishi.activity.PicVideoActivity;
import com.vv.jiaweishi.activity.PlayerActivity;
import com.vv.jiaweishi.activity.PlayerActivityEx;
import com.vv.jiaweishi.activity.SetDeviceActivity;
import com.vv.jiaweishi.activity.SetSecurityActivity;
import com.vv.jiaweishi.array.SensorArray;
import com.vv.jiaweishi.entity.mycamItem;
import com.vv.jiaweishi.play_tool.CPlayParams;
import com.vv.jiaweishi.play_tool.CPlayParamsList;
import com.vv.jiaweishi.utils.AlarmPlay;
import com.vv.jiaweishi.utils.ErrorToastUtils;
import com.vv.jiaweishi.utils.ProgressDialogUtil;
import com.vv.jiaweishi.utils.SaveParammeter;
import com.vv.jiaweishi.utils.SelectPresetPop;
import com.vv.jiaweishi.utils.SelectPresetPop.DialogDismissCallback;
import com.vv.jiaweishi.utils.StringUtils;

import java.util.ArrayList;

import vv.p2ponvif_lib.gsonclass.c2d_setPreConnectUUID;
import vv.p2ponvif_lib.gsonclass.item_cams;
import vv.p2ponvif_lib.gsonclass.item_sensorinfo;
import vv.p2ponvif_lib.gsonclass.uuid_item;
import vv.p2ponvif_libinterface.onvif_c2s_interface;
import vv.p2ponvif_libinterface.onvif_c2s_interface.OnC2dSensorCallback;
import vv.p2ponvif_libinterface.onvif_c2s_interface.OnC2sDisableCamAlertEventCallback;
import vv.p2ponvif_libinterface.onvif_c2s_interface.OnC2sDisableCamLowPowerCallback;
import vv.p2ponvif_libinterface.onvif_c2s_interface.OnC2sSetCamAlertStatusCallback;
import vv.p2ponvif_libinterface.onvif_c2s_interface.OnDeleteDevCallbackListener;
import vv.p2ponvif_libinterface.onvif_c2s_interface.OnDevConnectCallbackListener;

public class CamsAdapter extends BaseAdapter {
	private static final String TAG = CamsAdapter.class.getSimpleName();
	private Activity mContext;
	/**
	 * Every entry, groups and cameras alike; initShowList replaces this reference with
	 * listview_group_array's getList() result on each call.
	 */
	private ArrayList<listview_group_item> mList = null;
	/**
	 * Group rows plus the children inserted after expanded groups; every entry here is the same
	 * object taken from mList, so a field changed through either list changes the row in both.
	 */
	private ArrayList<listview_group_item> showList = null;
	/**
	 * Ids of expanded groups; it survives refreshAdapter so initOpenList can expand the same
	 * groups again after the list is rebuilt.
	 */
	private ArrayList<String> openList = null;
	/**
	 * Shared play list; toPlayCam clears it and adds a single camera before starting a player
	 * screen.
	 */
	public CPlayParamsList cList = CPlayParamsList.get_instance();
	SaveParammeter sp = SaveParammeter.getInstance();
	onvif_c2s_interface onvif_c2s = onvif_c2s_interface.getInstance();
	private ImageLoader mImageLoader;// 图片加载类

	/**
	 * Message codes handled by myHandler; DELETE_DEVICE is public because the same code is also
	 * sent to SetDeviceActivity's handler.
	 */
	private static final int GET_SENSOR_LIST = 3;
	private static final int REFRESH_SWICHLIST = 7;
	private static final int SET_CAMALERT_CALLBACK = 21;
	private static final int SET_CAMSALARM_CALLBACK = 22;
	public static final int DELETE_DEVICE = 23;
	private static final int LOWPOWER_CALLBACK = 24;
	private static final int CONNECT_FAIL = 6;

	/**
	 * Only the part before the first dot is parsed, e.g. "4.4.2" gives 4 and "10" gives 10; ToPlay
	 * uses it to choose a player screen.
	 */
	String phoneInfo = Build.VERSION.RELEASE;
	// 系统主版本号（小数点前的部分）
	int majorVersion = Integer.parseInt(phoneInfo.split("\\.")[0]);

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the adapter, so list
	 * edits and redraws made in handleMessage run on that thread.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// arg1 always carries the result code; each case reads its own success value (200
			// here, 1 for deletion).
			int mResult = msg.arg1;
			switch (msg.what) {

			// Success with a non-empty list rebuilds SensorArray and shows the popup while keeping
			// the device connection open; an error, a null list or an empty list falls through to
			// releaseConnector.
			case GET_SENSOR_LIST:
				ProgressDialogUtil.getInstance().cancleDialog();
				if (mResult == 200) {
					// Only acts in SENSOR mode once a low-battery click has stored the device and
					// camera ids.
					cancleLowPower();
					ArrayList<item_sensorinfo> list = (ArrayList<item_sensorinfo>) msg.obj;
					if (list != null) {
						int lSize = list.size();
						if (lSize > 0) {
							// Cleared first so items from an earlier device or mode do not stay in
							// the popup.
							SensorArray.getInstance().clearList();
							for (int i = 0; i < lSize; i++) {
								item_sensorinfo item = list.get(i);

								// Type 241 separates the two popups: SENSOR mode keeps every item
								// not of type 241, LIGHT mode keeps only those of type 241.
								if(mType == SensorType.SENSOR&&item.type != 241){
									SensorArray.getInstance().addItem(item.index, item.chl_id,
											item.name, item.type, item.sensor_id,item.preset,item.is_alarm,item.status,
											item.low_power,item.sub_chl_count,item.sub_chls,0);

								}else if(mType == SensorType.LIGHT &&item.type == 241){
									SensorArray.getInstance().addItem(item.index, item.chl_id,
											item.name, item.type, item.sensor_id,item.preset,item.is_alarm,item.status,
											item.low_power,item.sub_chl_count,item.sub_chls,0);
								}
							}

							showSwichListPop();
							// Leaving here skips releaseConnector below; the popup's dismiss
							// callback releases the connection instead.
							break;
						}
					}
				} else {
					ErrorToastUtils.SensorError(mContext,
							R.string.get_sensor_list_fail, mResult);
				}
				releaseConnector();
				break;
			// arg1 here is the connect result passed on from onMessageCallback.
			case CONNECT_FAIL:
				ProgressDialogUtil.getInstance().cancleDialog();
				ErrorToastUtils.RequestError(mContext, mResult);
				break;
			// Posted by sensorCallback after a switch or sub-channel change has updated
			// SensorArray.
			case REFRESH_SWICHLIST:
				SelectPresetPop.getInstance().refreshSwichList(
						SensorArray.getInstance().getSwichList());
				break;
			// obj is the camera id and arg2 the new alert status; only entries with that id
			// change.
			case SET_CAMALERT_CALLBACK:
				if (mResult == 200) {
					String camid = (String) msg.obj;
					if (!TextUtils.isEmpty(camid)) {
						// Picks the same list that getCount and getView use, so the bound
						// getCount() matches that list's size.
						if (showList.size() > 1) {
							for (int i = 0, sSize = getCount(); i < sSize; i++) {
								listview_group_item sItem = showList.get(i);
								if (camid.equals(sItem.id)) {
									sItem.alert_status = msg.arg2;
								}
							}
						} else {
							for (int i = 0, sSize = getCount(); i < sSize; i++) {
								listview_group_item sItem = mList.get(i);
								if (camid.equals(sItem.id)) {
									sItem.alert_status = msg.arg2;
								}
							}
						}
						notifyDataSetChanged();
					}
				}
				break;
			// A batch result from setAllAlarm or setAllUnlarm: arg2 is the status sent (1 armed, 0
			// disarmed), and a camera row matches only when both cam_id and dev_id agree.
			case SET_CAMSALARM_CALLBACK:
				if (mResult == 200) {
					ArrayList<item_cams> aList = (ArrayList<item_cams>) msg.obj;
					if (aList != null) {
						int size = aList.size();
						if (size > 0) {
							int myStatus = msg.arg2;
							for (int i = 0; i < size; i++) {
								item_cams ic = aList.get(i);

								for (int j = 0, mSize = mList.size(); j < mSize; j++) {
									listview_group_item lgi = mList.get(j);
									if (lgi.m_item_type == 1
											&& lgi.id.equals(ic.cam_id)
											&& lgi.devid.equals(ic.dev_id)) {
										lgi.alert_status = myStatus;
									}
								}
								for (int k = 0, sSize = showList.size(); k < sSize; k++) {
									listview_group_item lgi = showList.get(k);
									if (lgi.m_item_type == 1
											&& lgi.id.equals(ic.cam_id)
											&& lgi.devid.equals(ic.dev_id)) {
										lgi.alert_status = myStatus;
									}
								}
							}
							notifyDataSetChanged();
						}
					}
				}
				// The progress dialog shown by setAllAlarm or setAllUnlarm is closed whatever the
				// result.
				ProgressDialogUtil.getInstance().cancleDialog();
				break;

			// Result 1 means the device was deleted; every entry carrying that devid leaves both
			// lists, since several camera entries can share one devid.
			case DELETE_DEVICE:
				ProgressDialogUtil.getInstance().cancleDialog();
				if (mResult == 1) {
					int mSize = mList.size();
					if (mSize > 0) {
						String strDevid = (String) msg.obj;
						for (int j = 0; j < mSize; j++) {
							listview_group_item lgi = mList.get(j);
							if (!TextUtils.isEmpty(lgi.devid)
									&& lgi.devid.equals(strDevid)) {
								mList.remove(lgi);
								mSize--;
								j--; // the next entry moved into this index, even at 0
							}
						}

						for (int k = 0, sSize = showList.size(); k < sSize; k++) {
							listview_group_item lgi = showList.get(k);
							if (!TextUtils.isEmpty(lgi.devid)
									&& lgi.devid.equals(strDevid)) {
								showList.remove(lgi);
								sSize--;
								k--; // the next entry moved into this index, even at 0

							}
						}
						// The stored group array is updated too, so the next initShowList does not
						// bring the device back.
						listview_group_array.getInstance(mContext)
								.deleteByDevid(strDevid);
						// SetDeviceActivity is told through its static handler only when mList was
						// not empty.
						SetDeviceActivity.myHandler.sendEmptyMessage(DELETE_DEVICE);
						notifyDataSetChanged();
					}
				}
				break;

			// On success the camera's low-battery indicator is hidden by setting its battery state
			// to 0.
			case LOWPOWER_CALLBACK:
				if(mResult == 200){
					String camid=(String) msg.obj;
					showBattery(camid,0);
				}
				break;
			}
		};
	};

	/**
	 * Set by a low-battery icon click and read by cancleLowPower once the sensor list arrives.
	 */
	private String mDevId = "";
	private String mCamId = "";
	/**
	 * Both methods only forward their arguments to myHandler, so the entries and views are changed
	 * in handleMessage.
	 */
	OnC2sSetCamAlertStatusCallback setCamAlertCallBack = new OnC2sSetCamAlertStatusCallback() {

		@Override
		public void on_c2s_set_cam_alert_status(int nResult, String camid,
				int alertStatus) {
			Message m = Message.obtain();
			m.what = SET_CAMALERT_CALLBACK;
			m.arg1 = nResult;
			m.arg2 = alertStatus;
			m.obj = camid;
			myHandler.sendMessage(m);

		}

		@Override
		public void on_c2s_set_cams_alert_status(int result,
				ArrayList<item_cams> cams, int status) {
			Log.i(TAG, "on_c2s_set_cams_alert_status   status=" + status
					+ "     size=" + cams.size());
			Message m = Message.obtain();
			m.what = SET_CAMSALARM_CALLBACK;
			m.arg1 = result;
			m.arg2 = status;
			m.obj = cams;
			myHandler.sendMessage(m);
		}

	};

	/**
	 * Forwards the deletion result and devid to myHandler's DELETE_DEVICE case.
	 */
	OnDeleteDevCallbackListener deleteCallback = new OnDeleteDevCallbackListener() {

		@Override
		public void on_delete_dev_callback(int nResult, String devid,
				Object m_usrtag) {
			Log.i(TAG, "on_delete_dev_callback    nResult=" + nResult
					+ "    devid=" + devid);
			Message m = Message.obtain();
			m.what = DELETE_DEVICE;
			m.arg1 = nResult;
			m.obj = devid;
			myHandler.sendMessage(m);
		}
	};

	/**
	 * Registered with an empty body; alarmOrUnalarm already clears the alarm locally without
	 * waiting for this result.
	 */
	OnC2sDisableCamAlertEventCallback alarmCallback = new OnC2sDisableCamAlertEventCallback() {

		@Override
		public void c2s_disable_cam_alert_event(int nResult, String devid,String camid) {
		}
	};

	/**
	 * Registers three listeners on the shared onvif_c2s instance before loading the lists.
	 */
	public CamsAdapter(Activity context) {
		this.mContext = context;
		mImageLoader = ImageLoader.getInstance(mContext);

		onvif_c2s.SetOnC2sSetCamAlertStatusCallback(setCamAlertCallBack);
		onvif_c2s.setOnDevDeleteCallback(deleteCallback);
		onvif_c2s.setOnC2sDisableCamAlertEventCallback(alarmCallback);

		init();
	}

	/**
	 * mList is cleared or created here, but initShowList then replaces it with the stored list.
	 */
	private void init() {
		if (mList != null)
			mList.clear();
		else
			mList = new ArrayList<listview_group_item>();

		if (openList != null)
			openList.clear();
		else
			openList = new ArrayList<String>();

		initShowList();
	}

	/**
	 * 刷新adapter
	 */
	public void refreshAdapter() {
		initShowList();
		initOpenList();
		notifyDataSetChanged();
	}

	/**
	 * Copies only type 0 group rows into showList, so every group starts collapsed until
	 * initOpenList runs.
	 */
	private void initShowList() {
		if (showList != null) {
			showList.clear();
		} else {
			showList = new ArrayList<listview_group_item>();
		}
		mList = listview_group_array.getInstance(mContext).getList();
		if (mList != null) {
			int mSize = mList.size();
			if (mSize > 0) {
				for (int i = 0; i < mSize; i++) {
					listview_group_item mitem = mList.get(i);
					if (mitem.m_item_type == 0) {
						showList.add(mitem);
					}
				}
			}
		}
	}

	/**
	 * 初始化openList
	 */
	private void initOpenList() {
		// Does nothing unless there are at least two group rows, because with one group the
		// adapter shows the flat mList and no expansion is needed.
		if (showList != null && openList != null) {
			// Drops remembered ids whose group no longer exists before any children are inserted.
			checkOpen();
			int oSize = openList.size();
			int sSize = showList.size();
			if (sSize > 1 && oSize > 0) {
				for (int i = 0; i < oSize; i++) {
					String groupId = openList.get(i);
					for (int j = 0, sSize1 = showList.size(); j < sSize1; j++) {
						listview_group_item lgi = showList.get(j);
						if (lgi.m_item_type == 0 && lgi.id.equals(groupId)) {
							lgi.ifGroupOpen = true;
							// addOpen inserts the group's children right after index j, in their
							// mList order.
							addOpen(groupId, j);
						}
					}
				}
			}
		}
	}

	/**
	 * 校对openList
	 */
	private void checkOpen() {
		// Keeps an id only if some type 0 row in showList has that non-empty id; oSize is re-read
		// after each removal so the loop stays within the shrinking list.
		int oSize = openList.size();
		int sSize = showList.size();
		if (sSize > 1 && oSize > 0) {
			for (int i = 0; i < oSize; i++) {
				String groupId = openList.get(i);
				boolean ifRemove = true;
				for (int j = 0; j < sSize; j++) {
					listview_group_item lgi = showList.get(j);
					if (lgi.m_item_type == 0) {
						if (!TextUtils.isEmpty(lgi.id)
								&& groupId.equals(lgi.id)) {
							ifRemove = false;
							break;
						}
					}
				}
				if (ifRemove) {
					openList.remove(groupId);
					oSize = openList.size();
					if (i > 0) {
						i--;
					}
				}
			}
		}
	}

	/**
	 * 添加打开了的group
	 * 
	 * @param groupId
	 */
	private void addOpen(String groupId, int posation) {
		// Children are matched by parentid, and the contains check stops a child from being
		// inserted twice; e.g. a group at index 2 with children c1 and c2 puts c1 at 3 and c2 at
		// 4.
		for (int i = 0, alllSize = mList.size(); i < alllSize; i++) {
			listview_group_item all = mList.get(i);
			if (!TextUtils.isEmpty(all.parentid)
					&& all.parentid.equals(groupId) && !showList.contains(all)) {
				posation++;
				showList.add(posation, all);
			}
		}
	}

	/**
	 * 清除所有的item
	 */
	public void doClear() {
		if (mList != null)
			mList.clear();

		if (showList != null)
			showList.clear();

		if (openList != null)
			openList.clear();
	}

	@Override
	public int getCount() {
		// With two or more group rows the count is showList's size; with one or none it is mList's
		// size, e.g. one group with three cameras shows four flat rows.
		return showList.size() > 1 ? showList.size() : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// getView reads the lists directly by position, so getItem and getItemId are not used for
		// binding.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * After each redraw the devid of every online camera (state 1) is sent as a pre-connect UUID
	 * with an empty p2pass; duplicates are dropped since several entries can share one devid.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		c2d_setPreConnectUUID uuidArrary = new c2d_setPreConnectUUID();
		uuidArrary.uuids = new ArrayList<uuid_item>();
		for (int i = 0; i < mList.size(); i++) {
			listview_group_item item = mList.get(i);
			if (item.m_item_type == 1 && item.state == 1) {
				uuid_item uuid = new uuid_item();
				uuid.uuid = item.devid;
				uuid.p2pass = "";
				uuidArrary.uuids.add(uuid);
			}
		}
		removeDuplicate(uuidArrary.uuids);

		onvif_c2s.setPreConnectUUIDs(uuidArrary);
	}

	/**
	 * Keeps the first occurrence of each uuid; the inner loop runs from the end so removals never
	 * shift an index it still has to visit, e.g. [a,b,a,a] becomes [a,b].
	 */
	public static void removeDuplicate(ArrayList<uuid_item> list) {
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = list.size() - 1; j > i; j--) {
				if (list.get(j).uuid.equals(list.get(i).uuid)) {
					list.remove(j);
				}
			}
		}
	}

	/**
	 * Groups the row's views; group rows fill only img and name, camera rows fill the rest.
	 */
	class Holder {
		public ImageView img_share;
		public TextView tv_devid;
		public ImageView img, img_message, img_alarm, img_show;
		public TextView name;
		public Button play;
		public TextView tvNewMsg, tvOnline;
		public TextView tvAlarm;
		public LinearLayout ll_menu;
		public Button btn_cam;
		public Button btn_alarm;
		public Button btn_pic;
		public Button btn_alarm_pic;

		public ImageView imgPreset;
		public TextView tvPreset;

		public ImageView imgLowBattery;
		public TextView tvLowBattery;

		public ImageView imageShare;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		Holder h;
		final listview_group_item mItem;
		// Chooses the list the same way getCount does, so position indexes the right one.
		if (showList.size() > 1) {
			mItem = showList.get(position);
		} else {
			mItem = mList.get(position);
		}

		if (mItem == null)
			return null;

		if (mItem.m_item_type == 0) {// 种类，群组组名
			convertView = View.inflate(mContext, R.layout.item_main_group, null);
			h = new Holder();
			h.img = (ImageView) convertView.findViewById(R.id.menu);
			h.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(h);
		} else if (mItem.m_item_type == 1) {// 摄像机
			convertView = View.inflate(mContext, R.layout.item_main_cams, null);
			h = new Holder();
			h.name = (TextView) convertView.findViewById(R.id.name);// 摄像机别名
			h.tv_devid = (TextView) convertView.findViewById(R.id.tv_devid);// 摄像机编号
			h.img = (ImageView) convertView.findViewById(R.id.img);// 摄像机图片
			h.play = (Button) convertView.findViewById(R.id.play);// 摄像机播放
			h.img_message = (ImageView) convertView.findViewById(R.id.img_message);// 摄像机报警消息
			h.img_alarm = (ImageView) convertView.findViewById(R.id.img_alarm);// 摄像机报警设置
			h.img_share = (ImageView) convertView.findViewById(R.id.img_share);// 摄像机分享
			h.img_show = (ImageView) convertView.findViewById(R.id.img_show);// 摄像机设置展开收缩
			// The Holder is stored on the toggle icon so its click listener can reach the menu of
			// its own row.
			h.img_show.setTag(h);
			h.tvNewMsg = (TextView) convertView.findViewById(R.id.tv_new_msg);// 摄像机报警消息显示数量
			h.tvAlarm = (TextView) convertView.findViewById(R.id.tv_alarm);// 摄像机正常/非正常的显示
			h.tvOnline = (TextView) convertView.findViewById(R.id.tv_online);// 摄像机在线或不在线显示
			h.ll_menu = (LinearLayout) convertView.findViewById(R.id.ll_menu); // 摄像机下拉菜单
			h.ll_menu.setTag(h);
			h.btn_alarm_pic = (Button) convertView.findViewById(R.id.btn_alarm_pic);//报警回放
			h.btn_pic = (Button) convertView.findViewById(R.id.btn_pic);//录影回放
			h.btn_alarm = (Button) convertView.findViewById(R.id.btn_alarm);//报警设置
			h.btn_cam = (Button) convertView.findViewById(R.id.btn_cam);//设备设置

			h.imgPreset = (ImageView) convertView.findViewById(R.id.img_preset);
			h.tvPreset = (TextView) convertView.findViewById(R.id.tv_preset);
			// 获取电池控件信息
			h.imgLowBattery =(ImageView) convertView.findViewById(R.id.img_low_battery);
			h.tvLowBattery =(TextView) convertView.findViewById(R.id.tv_low_battery);
			// 获取分享控件
			h.imageShare = (ImageView) convertView.findViewById(R.id.img_share);

			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}

		if (mItem.m_item_type == 0) {// 种类，群组组名
			if (mItem.ifGroupOpen) {
				h.img.setImageResource(R.drawable.png_group_right);
			} else {
				h.img.setImageResource(R.drawable.png_group_left);
			}
			h.name.setText(mItem.name);
			h.name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is an index into the list getView read from, and openGroup looks it
					// up in showList.
					openGroup(position);
				}
			});
		} else if (mItem.m_item_type == 1) {// 摄像机
			// Passes the account name and password from SaveParammeter together with the camera's
			// id and picid, and hands the adapter to the loader.
			mImageLoader.loadImage(sp.getStrUserName(), sp.getStrUserPass(), mItem.id, mItem.picid,
					this, h.img);

			//摄像机在线或不在线
			if (mItem.privateStatus == 0) {// 不是私密设备
				if (mItem.state == 0) {
					h.tvOnline.setText(mContext.getResources().getString(R.string.offline));
					h.tvOnline.setTextColor(mContext.getResources().getColor(R.color.dark_grey));
					h.play.setVisibility(View.GONE);
				} else {
					h.tvOnline.setText(mContext.getResources().getString(R.string.online));
					h.tvOnline.setTextColor(mContext.getResources().getColor(R.color.blue_green));
					h.play.setVisibility(View.VISIBLE);
				}
			} else if (mItem.privateStatus == 1) {// 私密设备
				h.tvOnline.setText(mContext.getResources().getString(R.string.sleep));
				h.tvOnline.setTextColor(mContext.getResources().getColor(R.color.dark_grey));
				h.play.setVisibility(View.GONE);
			}
			h.play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toPlayCam(mItem);
				}
			});
			h.name.setText(StringUtils.catchStringStart(mItem.name, 8));
			// Ids shorter than 9 characters are shown whole; longer ones go through catchStringEnd
			// with 9 and show the first 6 characters of that result in parentheses.
			if (mItem.devid.length() < 9) {
				h.tv_devid.setText(mItem.devid + "");
			} else {
				h.tv_devid.setText("(" + StringUtils.catchStringEnd(mItem.devid, 9).substring(0, 6) + ")");
			}

			//摄像机信息下拉菜单
			h.ll_menu.setVisibility(View.GONE);
			// Each freshly inflated row starts with the menu hidden, and each tap toggles it and
			// swaps the arrow icon.
			h.img_show.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Holder mh = (Holder) v.getTag();
					if (mh.ll_menu.getVisibility() == View.GONE) {
						mh.ll_menu.setVisibility(View.VISIBLE);
						mh.img_show.setBackgroundResource(R.drawable.png_up);
					} else {
						mh.ll_menu.setVisibility(View.GONE);
						mh.img_show.setBackgroundResource(R.drawable.png_down);
					}
				}
			});

			//摄像机报警消息
			h.img_message.setVisibility(View.INVISIBLE);
			h.tvNewMsg.setVisibility(View.INVISIBLE);
			h.img_message.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					jumpToAcyivity(mItem, MessageActivity.class);
				}
			});

			//设置摄像机布防、撤防、报警状态
			if ((mItem.alarmStatus == 1 && mItem.alert_status == 1) || mItem.alarmStatus == 2) {
				h.img_alarm.setBackgroundResource(R.drawable.png_alarm_red);//报警
				h.tvAlarm.setVisibility(View.INVISIBLE);
				Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.my_alpha_action); // 透明度变化特效
				AlarmPlay.getInstance(mContext).start(0);
				h.img_alarm.setAnimation(animation);
			} else {
				h.img_alarm.setAnimation(null);
				h.tvAlarm.setVisibility(View.VISIBLE);
				if (mItem.alert_status == 0) {//撤防
					h.img_alarm.setBackgroundResource(R.drawable.png_unlock);
					h.tvAlarm.setText(mContext.getResources().getString(R.string.set_alert_disarm));
					h.tvAlarm.setTextColor(mContext.getResources().getColor(
							R.color.dark_grey));
				} else if (mItem.alert_status == 1) {//布防
					h.img_alarm.setBackgroundResource(R.drawable.png_lock);
					h.tvAlarm.setText(mContext.getResources().getString(R.string.set_alert_arm));
					h.tvAlarm.setTextColor(mContext.getResources().getColor(
							R.color.blue_green));
				}
			}
			h.img_alarm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alarmOrUnalarm(mItem);
				}
			});
			// Kept final so the click listeners can pass the row as the popup anchor.
			final View rowView = convertView;
			h.imgPreset.setVisibility(View.VISIBLE);
			h.tvPreset.setVisibility(View.VISIBLE);

			//灯光设置
			h.imgPreset.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setmType(SensorType.LIGHT);
					doGetPresetList(mItem, rowView);
				}
			});

			// State 0 hides the battery warning; state 1 shows a blinking icon whose click opens
			// the sensor popup in SENSOR mode and records the ids so cancleLowPower can clear the
			// warning on the server.
			if (mItem.batteryState ==0) {//摄像机电池正常
				h.imgLowBattery.setAnimation(null);
				h.imgLowBattery.setVisibility(View.INVISIBLE);
				h.tvLowBattery.setVisibility(View.INVISIBLE);
			}else if(mItem.batteryState ==1){//摄像机电池电量低
				h.imgLowBattery.setVisibility(View.VISIBLE);
				h.tvLowBattery.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.my_alpha_action); // 透明度变化特效
				h.imgLowBattery.setAnimation(animation);
				h.imgLowBattery.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(ifControl(mItem)){
							setmType(SensorType.SENSOR);
							setMDevidCamId(mItem.devid, mItem.id);
							doGetPresetList(mItem, rowView);
						}
					}
				});
			}

			// The share icon is shown only for entries whose type is 1.
			if(mItem.type == 1){
				h.imageShare.setVisibility(View.VISIBLE);
			}else{
				h.imageShare.setVisibility(View.GONE);
			}

			//摄像机设置
			h.btn_cam.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					jumpToSetCam(mItem);
				}
			});

			//报警安防设置
			h.btn_alarm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Security settings open only for an online camera.
					if (mItem.state == 1) {
						jumpToAcyivity(mItem, SetSecurityActivity.class);
					}
				}
			});

			//报警录影回放
			h.btn_alarm_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// arm_enable 1 opens alarm-recording playback and 0 opens normal recording
					// playback, both in PicVideoActivity.
					jumpToPicVideo(mItem, 1, PicVideoActivity.class);
				}
			});
			//普通录影回放
			h.btn_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					jumpToPicVideo(mItem, 0, PicVideoActivity.class);
				}
			});
		}
		return convertView;
	}

	/**
	 * Private devices are blocked by ifControl; the target screen gets the camera as a mycamItem
	 * under the "item" extra.
	 */
	private void jumpToAcyivity(listview_group_item item, Class<?> clazz) {
		if (ifControl(item)) {
			Intent intent = new Intent();
			intent.setClass(mContext, clazz);
			intent.putExtra("item", getMycamItem(item));
			mContext.startActivity(intent);
		}
	}

	/**
	 * Needs a camera that is not offline and not private; it passes CPlayParams, the arm_enable
	 * flag and the camera id as channelId.
	 */
	private void jumpToPicVideo(listview_group_item item, int arm_enable,
			Class<?> clazz) {
		if (item.state != 0) {
			if (ifControl(item)) {
				Intent intent = new Intent();
				intent.setClass(mContext, clazz);
				intent.putExtra("item", getCp(item));
				intent.putExtra("arm_enable", arm_enable);
				intent.putExtra("channelId", item.id);
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * Unlike the other launchers this one does not check ifControl, so device settings open for
	 * private devices too.
	 */
	private void jumpToSetCam(listview_group_item item) {
		Intent intent = new Intent();
		intent.setClass(mContext, SetDeviceActivity.class);
		intent.putExtra("item", getMycamItem(item));
		mContext.startActivity(intent);
	}

	/**
	 * Copies the fields the other screens need into a new mycamItem; a null entry gives null.
	 */
	private mycamItem getMycamItem(listview_group_item item) {
		if (item == null)
			return null;

		mycamItem mi = new mycamItem();
		mi.devid = item.devid;//摄像机唯一ID编号
		mi.id = item.id;//摄像机ID编号
		mi.name = item.name;//摄像机别名
		mi.dev_user = item.dev_user;
		mi.dev_pass = item.dev_pass;
		mi.type = item.type;
		mi.chlid = item.chlid;//通道ID编号
		mi.privateStatus = item.privateStatus;//私密状态
		mi.shared = item.shared;//是否共享
		mi.ptz = item.ptz;//是否有云台
		mi.voicetalk_type = item.voicetalk_type;//对讲方式
		mi.play_type = item.play_type;
		mi.state = item.state;
		return mi;
	}

	/**
	 * An alarming camera is silenced and its alarm cleared locally before the server is asked to
	 * disable the alert event; otherwise an online camera has its armed state toggled on the
	 * server, with the reply handled as SET_CAMALERT_CALLBACK.
	 */
	private void alarmOrUnalarm(listview_group_item item) {
		if (ifControl(item)) {
			if ((item.alarmStatus == 1 && item.alert_status == 1) || item.alarmStatus == 2) {
				AlarmPlay.getInstance(mContext).stop();
				item.alarmStatus = 0;

				onvif_c2s.c2s_disable_cam_alert_event_fun(sp.getStrUserName(),
						sp.getStrUserPass(), item.devid, item.id);
				setAlarming(item.id, item.alarmStatus);
			} else if (item.state == 1) {
				int status = 1;
				// Disarmed (0) requests 1, and any other value requests 0.
				if (item.alert_status == 0)
					status = 1;
				else
					status = 0;
				onvif_c2s.c2s_set_cam_alert_status_fun(sp.getStrUserName(),
						sp.getStrUserPass(), item.devid, item.id, status);
			}
		}
	}

	/**
	 * 判断该摄像机是否是私密设备
	 * 
	 * @param item
	 * @return 是私密设备，返回false；不是私密设备，返回true
	 */
	private boolean ifControl(listview_group_item item) {
		//若是私密状态禁止所有操作
		if (item.privateStatus == 1) {
			return false;
		}

		return true;
	}

	/**
	 * 打开或关闭组
	 * 
	 * @param posation
	 *            索引位置
	 */
	private void openGroup(int posation) {
		// Closing removes every showList entry whose parentid is the group id and forgets the id;
		// opening inserts the group's mList children right after the group row and remembers the
		// id.
		if (posation >= 0 && posation < getCount()) {
			listview_group_item item = showList.get(posation);
			if (item.ifGroupOpen) {
				item.ifGroupOpen = false;
				for (int i = 0, camSize = showList.size(); i < camSize; i++) {
					listview_group_item delItem = showList.get(i);
					if (delItem.parentid.equals(item.id)) {
						showList.remove(delItem);
						camSize--;
						// Steps back so the entry that moved into the removed slot is checked too.
						i--;
					}
				}
				if (openList.contains(item.id)) {
					openList.remove(item.id);
				}
			} else {
				item.ifGroupOpen = true;
				for (int i = 0, alllSize = mList.size(); i < alllSize; i++) {
					listview_group_item all = mList.get(i);
					if (all.parentid.equals(item.id)) {
						posation++;
						showList.add(posation, all);
					}
				}
				if (!openList.contains(item.id)) {
					openList.add(item.id);
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * open the group by id
	 * 
	 * @param groupId
	 */
	private void openGroup(String groupId) {
		if (!TextUtils.isEmpty(groupId)) {
			int posation = -1;
			for (int i = 0, sSize = showList.size(); i < sSize; i++) {
				listview_group_item item = showList.get(i);
				if (!TextUtils.isEmpty(item.id) && item.id.equals(groupId)) {
					posation = i;
					break;
				}
			}
			if (posation != -1 && posation >= 0 && posation < getCount()) {
				listview_group_item item = showList.get(posation);

				if (!item.ifGroupOpen) {
					item.ifGroupOpen = true;
					for (int i = 0, alllSize = mList.size(); i < alllSize; i++) {
						listview_group_item all = mList.get(i);
						if (all.parentid.equals(item.id)) {
							posation++;
							showList.add(posation, all);
						}
					}
					if (!openList.contains(item.id)) {
						openList.add(item.id);
					}
				}
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * 播放单个摄像机
	 */
	public void toPlayCam(listview_group_item item) {
		// Only online cameras play; the shared list is replaced so the player gets just this
		// camera.
		if (item != null && item.state == 1) {
			cList.get_list().clear();
			cList.get_list().add(getCp(item));
			ToPlay();
		}
	}

	/**
	 * 获取CPlayParams
	 */
	public static CPlayParams getCp(listview_group_item item) {
		if (item == null)
			return null;

		CPlayParams params = new CPlayParams();
		params.dev_id = item.devid;
		params.user = item.dev_user;
		params.pass = item.dev_pass;
		params.chl_name = item.name;
		params.chl_id = item.chlid;
		if (!item.is_stream_process)
			item.process_stream();
		params.mainstream = item.main_stream.stream_url;
		params.substream = item.sub_stream.stream_url;
		params.main_id = item.main_stream.stream_id;
		params.sub_id = item.sub_stream.stream_id;
		params.main_frame_rate = item.main_stream.frame_rate;
		params.sub_frame_rate = item.sub_stream.frame_rate;
		params.shared = item.shared;
		params.cloudId = item.ptz;

		params.rtsp_url = item.sub_stream.stream_url;
		params.rtsp_id = item.sub_stream.stream_id;
		params.frame_rate = item.sub_stream.frame_rate;

		params.uid = item.id;
		params.ifp2ptalk = item.voicetalk_type;
		params.play_type = item.play_type;
		return params;
	}

	/**
	 * 播放
	 */
	private void ToPlay() {
		// Release major version below 4 starts PlayerActivity, 4 and above PlayerActivityEx;
		// nothing starts when the play list is empty.
		int size = cList.get_list().size();
		if (size > 0) {
			if (majorVersion < 4) {
				Intent intent = new Intent(mContext, PlayerActivity.class);
				mContext.startActivity(intent);
			} else {
				Intent intent = new Intent(mContext, PlayerActivityEx.class);
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * 更新传感器的状态
	 * 
	 * @param camid
	 *            摄像机ID
	 * @param sensorid
	 *            传感器的id
	 * @param subChlStatus
	 *            状态
	 */
	public void refreshSensorList(String camid, String sensorid,int subChlStatus) {
		SensorArray.getInstance().updateItemStatus(sensorid, subChlStatus);
		SelectPresetPop.getInstance().refreshSensorList();
	}

	/**
	 * @param devid
	 * @param status
	 *            设备在线状态
	 */
	public void setOnlineStatue(String devid, int status) {
		// Every entry with this devid gets the new state, and the redraw also updates the
		// pre-connect list because only state 1 entries go into it.
		if (!TextUtils.isEmpty(devid)) {
			int mSize = mList.size();
			if (mSize > 0) {
				for (int i = 0; i < mSize; i++) {
					listview_group_item lgi = mList.get(i);
					if (!TextUtils.isEmpty(lgi.devid)
							&& lgi.devid.equals(devid)) {
						lgi.state = status;
					}
				}

				for (int k = 0, sSize = showList.size(); k < sSize; k++) {
					listview_group_item lgi = showList.get(k);
					if (!TextUtils.isEmpty(lgi.devid)
							&& lgi.devid.equals(devid)) {
						lgi.state = status;
					}
				}
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * 设置摄影机的报警状态
	 * 
	 * @param devId
	 * @param camId
	 * @param status
	 */
	public void setAlarmStatue(String devId, String camId, int status) {
		// An entry matches only when both its devid and camera id agree.
		if (!TextUtils.isEmpty(devId) && !TextUtils.isEmpty(camId)) {
			int size = mList.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					listview_group_item lgi = mList.get(i);
					if (!TextUtils.isEmpty(lgi.devid)
							&& !TextUtils.isEmpty(lgi.id)
							&& lgi.devid.equals(devId) && lgi.id.equals(camId)) {
						lgi.alert_status = status;
					}
				}
				for (int k = 0, sSize = showList.size(); k < sSize; k++) {
					listview_group_item lgi = showList.get(k);
					if (!TextUtils.isEmpty(lgi.devid)
							&& !TextUtils.isEmpty(lgi.id)
							&& lgi.devid.equals(devId) && lgi.id.equals(camId)) {
						lgi.alert_status = status;
					}
				}
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * 获取摄像机的状态
	 * 
	 * @param camid
	 *            摄像机ID
	 */
	public int getAlarmState(String camid) {
		// Returns the first entry matching camid; 0 is also returned when no entry matches.
		if (!TextUtils.isEmpty(camid)) {
			int size = mList.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					listview_group_item lgi = mList.get(i);
					if (!TextUtils.isEmpty(lgi.id) && lgi.id.equals(camid)) {
						return lgi.alert_status;
					}
				}
			}
		}

		return 0;
	}

	/**
	 * Only the first match in each list is renamed; a null or empty name is ignored.
	 */
	public void setCamname(String camid, String camname) {
		if (!TextUtils.isEmpty(camid) && !TextUtils.isEmpty(camname)
				&& mList != null && showList != null) {
			int size = mList.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					listview_group_item lgi = mList.get(i);
					if (!TextUtils.isEmpty(lgi.id) && lgi.id.equals(camid)) {
						lgi.name = camname;
						break;
					}
				}
				for (int k = 0, sSize = showList.size(); k < sSize; k++) {
					listview_group_item lgi = showList.get(k);
					if (!TextUtils.isEmpty(lgi.id) && lgi.id.equals(camid)) {
						lgi.name = camname;
						break;
					}
				}
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Sets the password on every entry of the device without redrawing, since the password is not
	 * shown in the row.
	 */
	public void setCamPass(String devid, String strPass) {
		if (!TextUtils.isEmpty(devid) && !TextUtils.isEmpty(strPass)
				&& mList != null && showList != null) {
			int size = mList.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					listview_group_item lgi = mList.get(i);
					if (!TextUtils.isEmpty(lgi.devid)
							&& lgi.devid.equals(devid)) {
						lgi.dev_pass = strPass;
					}
				}
				for (int k = 0, sSize = showList.size(); k < sSize; k++) {
					listview_group_item lgi = showList.get(k);
					if (!TextUtils.isEmpty(lgi.devid)
							&& lgi.devid.equals(devid)) {
						lgi.dev_pass = strPass;
					}
				}
			}
		}
	}

	/**
	 * Collects online, non-private cameras that are not armed yet and asks the server to arm them;
	 * the dialog stays until SET_CAMSALARM_CALLBACK closes it, or is closed at once when there is
	 * nothing to send.
	 */
	public void setAllAlarm() {
		int lSize = mList.size();
		if (lSize > 0) {
			ProgressDialogUtil.getInstance().showDialog(mContext,
					mContext.getResources().getString(R.string.doing_set),
					false);
			ArrayList<item_cams> setList = new ArrayList<item_cams>();
			for (int i = 0; i < lSize; i++) {
				listview_group_item lgi = mList.get(i);
				if (lgi.m_item_type == 1 && lgi.alert_status != 1
						&& lgi.state == 1 && lgi.privateStatus == 0) {
					item_cams ic = new item_cams();
					ic.cam_id = lgi.id;
					ic.dev_id = lgi.devid;
					setList.add(ic);
				}
			}
			if (setList.size() > 0) {
				onvif_c2s.c2s_set_cams_alert_status_fun(sp.getStrUserName(),
						sp.getStrUserPass(), setList, 1);
			} else {
				ProgressDialogUtil.getInstance().cancleDialog();
			}
		}
	}

	/**
	 * Same as setAllAlarm but collects cameras that are not disarmed and sends status 0.
	 */
	public void setAllUnlarm() {
		int lSize = mList.size();
		if (lSize > 0) {
			ProgressDialogUtil.getInstance().showDialog(mContext,
					mContext.getResources().getString(R.string.doing_set),
					false);
			ArrayList<item_cams> setList = new ArrayList<item_cams>();
			for (int i = 0; i < lSize; i++) {
				listview_group_item lgi = mList.get(i);
				if (lgi.m_item_type == 1 && lgi.alert_status != 0
						&& lgi.state == 1 && lgi.privateStatus == 0) {
					item_cams ic = new item_cams();
					ic.cam_id = lgi.id;
					ic.dev_id = lgi.devid;
					setList.add(ic);
				}
			}
			if (setList.size() > 0) {
				onvif_c2s.c2s_set_cams_alert_status_fun(sp.getStrUserName(),
						sp.getStrUserPass(), setList, 0);
			} else {
				ProgressDialogUtil.getInstance().cancleDialog();
			}
		}
	}

	/**
	 * Removes only the first entry with this camera id from each list.
	 */
	public void deleteShareCam(String camid) {
		if (!TextUtils.isEmpty(camid)) {
			int size = mList.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					listview_group_item lgi = mList.get(i);
					if (!TextUtils.isEmpty(lgi.id)
							&& TextUtils.equals(lgi.id, camid)) {
						mList.remove(lgi);
						break;
					}
				}
				for (int k = 0, sSize = showList.size(); k < sSize; k++) {
					listview_group_item lgi = showList.get(k);
					if (!TextUtils.isEmpty(lgi.id)
							&& TextUtils.equals(lgi.id, camid)) {
						showList.remove(lgi);
						break;
					}
				}
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Sets the alarm state on the first mList entry with this id, stops the alarm sound when the
	 * state is 0, and redraws so getView shows or clears the blinking icon.
	 */
	public void setAlarming(String camid, int alrmState) {
		int aSize = mList.size();
		if (aSize > 0) {
			for (int i = 0; i < aSize; i++) {
				listview_group_item mItem = mList.get(i);
				if (!TextUtils.isEmpty(mItem.id) && mItem.id.equals(camid)) {
					mItem.alarmStatus = alrmState;
					if (alrmState == 0) {
						AlarmPlay.getInstance(mContext).stop();
					}
					break;
				}
			}
			int sSize = showList.size();
			if (sSize > 0) {
				for (int i = 0; i < sSize; i++) {
					listview_group_item mItem = mList.get(i);
					if (!TextUtils.isEmpty(mItem.id) && mItem.id.equals(camid)) {
						mItem.alarmStatus = alrmState;
						if (alrmState == 0) {
							AlarmPlay.getInstance(mContext).stop();
						}
						break;
					}
				}
			}
			notifyDataSetChanged();
		}
	}

	/************************* camsPopupWindow *************************************/
	private View popView;
	/**
	 * Reuses an open connection if myConnector is set; otherwise it connects as "admin" with the
	 * stored device password, and the sensor list is requested only after onMessageCallback
	 * reports success.
	 */
	private void doGetPresetList(listview_group_item item, View rowView) {
		if (ifControl(item)) {
			this.myItem = item;
			this.popView = rowView;
			if (myItem != null) {
				ProgressDialogUtil.getInstance().showDialog(
						mContext,
						mContext.getResources().getString(
								R.string.doing_get_sensor_list), false);
				if (myConnector == 0) {
					onvif_c2s.setOndevConnectCallback(onMessageCallback);
					myConnector = onvif_c2s.createConnect(item.devid, "admin",
							item.dev_pass);
				} else {
					doGetPresetList();
				}
			}
		}
	}

	/**
	 * 0 means no device connection is open; the popup flow sets it and releaseConnector or
	 * removeConnector reset it.
	 */
	private long myConnector = 0;
	private listview_group_item myItem = null;
	/**
	 * Picks which sensor items are kept and which popup opens.
	 */
	private SensorType mType = SensorType.LIGHT;

	/**
	 * Callbacks for any other connector are ignored; only result 0x01 together with msgid 0x0100
	 * counts as connected, and then the list is requested after a 100 ms sleep on the calling
	 * thread.
	 */
	OnDevConnectCallbackListener onMessageCallback = new OnDevConnectCallbackListener() {

		@Override
		public void on_connect_callback(int msgid, long connector, int result) {
			Log.i(TAG, "on_connect_callback    connector=" + connector
					+ "     msgid=" + msgid + "     result=" + result);
			if (myConnector == connector) {
				if (result == 0x01 && msgid == 0x0100) {
					try {
						Thread.sleep(100);
						doGetPresetList();
					} catch (InterruptedException e) {
						removeConnector();
						e.printStackTrace();
					}
				} else {
					// A failed connect reports through CONNECT_FAIL and clears the connector
					// without calling releaseConnect.
					Message m = Message.obtain();
					m.what = CONNECT_FAIL;
					m.arg1 = result;
					myHandler.sendMessage(m);
					removeConnector();
				}
			}
		}
	};
	enum SensorType {
		SENSOR, LIGHT;
	}

	/**
	 * Closes the library connection and then resets the state; it does nothing when no connection
	 * is open.
	 */
	private void releaseConnector() {
		if (myConnector != 0) {
			onvif_c2s.releaseConnect(myConnector);
			removeConnector();
		}
	}

	/**
	 * Only resets the id and unregisters the connect listener, so the next doGetPresetList
	 * connects again.
	 */
	private void removeConnector() {
		this.myConnector = 0;
		onvif_c2s.removeOndevConnectCallback(onMessageCallback);
	}

	private void setmType(SensorType sensorType) {
		this.mType = sensorType;
	}

	/**
	 * Only the list, switch and sub-channel callbacks act; the others are empty.
	 */
	OnC2dSensorCallback sensorCallback = new OnC2dSensorCallback() {

		@Override
		public void on_c2d_extSensorSetInfo(int resCode, item_sensorinfo sensorinfo) {

		}

		@Override
		public void on_c2d_extSensorRemove(int resCode, int chl_id, String sensor_id) {

		}

		@Override
		public void on_c2d_extSensorMatch(int resCode,
				ArrayList<item_sensorinfo> sensorlist) {

		}

		@Override
		public void on_c2d_extSensorGetList(int result,
				ArrayList<item_sensorinfo> sensorlist) {
			Log.i(TAG, "on_c2d_extSensorGetList     result=" + result
					+ "   sensorlist=" + sensorlist);
			Message m = Message.obtain();
			m.what = GET_SENSOR_LIST;
			m.arg1 = result;
			m.obj = sensorlist;
			myHandler.sendMessage(m);
		}

		@Override
		public void on_c2d_extSensorRemoteControlSwitch(int nResult, int chl_id, String sensor_id,
				int sub_chl_id, int status) {
			// A successful switch or rename updates SensorArray first and then posts
			// REFRESH_SWICHLIST so the popup redraws from the new data.
			ProgressDialogUtil.getInstance().cancleDialog();
			Log.e("DEBUG", "on_c2d_extSensorRemoteControlSwitch "+nResult);
			if (nResult == 200) {
				SensorArray.getInstance().updateItemSubStatus(sensor_id,sub_chl_id,status);
				myHandler.sendEmptyMessage(REFRESH_SWICHLIST);
			}else{
				ErrorToastUtils.SensorError(mContext,R.string.set_sensor_remote_control_fail,nResult);
			}
		}

		@Override
		public void on_c2d_extSensorSetSubChlInfo(int nResult, int chl_id, String sensor_id,
				int sub_chl_id, String name, int alarm_linkage) {
			ProgressDialogUtil.getInstance().cancleDialog();
			Log.e("DEBUG", "on_c2d_extSensorSetSubChlInfo "+nResult);
			if (nResult == 200) {
				SensorArray.getInstance().updateItemSubNames(sensor_id,sub_chl_id,name);
				myHandler.sendEmptyMessage(REFRESH_SWICHLIST);
			}else{
				ErrorToastUtils.SensorError(mContext,R.string.set_sensor_sub_info_fail,nResult);
			}
		}
	};

	/**
	 * The light popup also gets myConnector so it can send commands over the open connection; both
	 * popups release the connection when dismissed.
	 */
	private void showSwichListPop() {
		if (mType == SensorType.LIGHT) {
			SelectPresetPop.getInstance().showSwichList(mContext,
					popView, SensorArray.getInstance().getSwichList(), new DialogDismissCallback() {
						
						@Override
						public void dlgDismiss() {
							releaseConnector();
						}
					}, myConnector);
		} else if (mType == SensorType.SENSOR) {
			SelectPresetPop.getInstance().showSensorList(mContext,
					popView, new  DialogDismissCallback() {
						
						@Override
						public void dlgDismiss() {
							releaseConnector();
						}
					});
		}
	}

	/**
	 * The sensor listener has to be registered before the request so the reply reaches
	 * GET_SENSOR_LIST.
	 */
	private void doGetPresetList() {
		onvif_c2s.setOnC2dSensorCallback(sensorCallback);
		onvif_c2s.c2d_extSensorGetList_fun(myConnector, myItem.chlid, 0);
	}

	private void setMDevidCamId(String devId, String CamId) {
		mDevId = devId;
		mCamId = CamId;
	}

	/**
	 * Asks the server to clear the camera's low-power flag only in SENSOR mode with both ids set;
	 * a success is handled as LOWPOWER_CALLBACK.
	 */
	private void cancleLowPower() {
		if(!TextUtils.isEmpty(mDevId) && !TextUtils.isEmpty(mCamId) && mType == SensorType.SENSOR){
			onvif_c2s.setOnC2sDisableCamLowPowerCallback(loePowerCallback);
			onvif_c2s.c2s_disable_cam_low_power_fun(sp.getStrUserName(), sp.getStrUserPass(), mDevId, mCamId);
		}
	}

	/**
	 * Forwards the result and camera id to myHandler, which hides the battery warning on success.
	 */
	OnC2sDisableCamLowPowerCallback loePowerCallback = new OnC2sDisableCamLowPowerCallback() {

		@Override
		public void c2s_disable_cam_low_power(int nResult, String devid,String camid) {
			Log.i(TAG, "c2s_disable_cam_low_power    result=" + nResult
					+ "    devid=" + devid + "   camid="+camid);
			Message message = Message.obtain();
			message.what = LOWPOWER_CALLBACK;
			message.arg1 = nResult;
			message.obj = camid;
			myHandler.sendMessage(message);
		}
	};

	/**
	 * Sets the battery state on every entry with this camera id and a non-empty devid, then
	 * redraws; 0 hides the indicator and 1 shows it blinking.
	 */
	public void showBattery(String camId,int state) {
		if(!TextUtils.isEmpty(camId)){
			int size = mList.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					listview_group_item lgi = mList.get(i);
					if (!TextUtils.isEmpty(lgi.devid)&& !TextUtils.isEmpty(lgi.id) && lgi.id.equals(camId)) {
						lgi.batteryState = state;
					}
				}
				for (int k = 0, sSize = showList.size(); k < sSize; k++) {
					listview_group_item lgi = showList.get(k);
					if (!TextUtils.isEmpty(lgi.devid)&& !TextUtils.isEmpty(lgi.id) && lgi.id.equals(camId)) {
						lgi.batteryState = state;
					}
				}
				notifyDataSetChanged();
			}
		}
	}

}
