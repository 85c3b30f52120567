/*
 * Shows one sensor's details and lets the user rename it or bind it to a preset, sending each
 * change to the device through onvif_c2s_interface. The sensor and connection handle arrive as
 * intent extras. updateView renders them. Each request briefly writes the new value into mitem,
 * copies it into an item_sensorinfo for doSetInfo, then restores the old value. The device's reply
 * arrives in sensorCallback and is posted to myHandler. On success, myHandler updates mitem and
 * SensorArray, then tells SetSensorActivity to refresh.
 */
package com.vv.jiaweishi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.array.SensorArray;
import com.vv.jiaweishi.entity.sensorItem;
import com.vv.jiaweishi.utils.BaseActivity;
import com.vv.jiaweishi.utils.ErrorToastUtils;
import com.vv.jiaweishi.utils.ProgressDialogUtil;
import com.vv.jiaweishi.utils.SelectPresetPop;
import com.vv.jiaweishi.utils.SensorType;
import com.vv.jiaweishi.utils.ToastUtils;

import java.util.ArrayList;

import vv.p2ponvif_lib.gsonclass.item_sensorinfo;
import vv.p2ponvif_libinterface.onvif_c2s_interface;

public class EditSensorActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = EditSensorActivity.class.getSimpleName();

	private Context myContext;
	
	/** 当前的sensor */
	private sensorItem mitem = null;
	
	/** 当前连接句柄 */
	private long myConnector = 0;
	
	/**
	 * Display only: init makes it unclickable, and updateView checks it when mitem.isAlarm is 1.
	 */
	private CheckBox cbAlarm ;
	
	private CheckBox cbMagnetic ;
	private RelativeLayout rlMagnetic;
	
	/** 显示sensor名称 */
	private TextView tvSensorName;
	
	/** 显示sensor preset */
	private TextView tvBandPreset;
	
	/** 弹出修改 */
	private PopupWindow popupWindow;
	
	/** 弹出的自定义的 */
	private View popView;

	/** 修改名称 */
	private EditText popSensorName;
	
	/** 设置 */
	private static final int SET_SENSOR_INFO = 3;
	/**
	 * Message code for a choice made in SelectPresetPop; arg1 carries the chosen index.
	 */
	private static final int POP_CLICK = 16;
	
	/**
	 * Shared singleton whose sensor callback is set again before every request in doSetInfo.
	 */
	onvif_c2s_interface onvif_c2s = onvif_c2s_interface.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_sensor);
		myContext = this;
		
		Intent intent = getIntent();
		// Without the extras, mitem stays null and updateView shows nothing. myConnector then
		// stays 0, so doSetInfo sends nothing.
		if(intent != null){
			mitem = (sensorItem) intent.getSerializableExtra("item");
			myConnector = intent.getLongExtra("connector", 0);
		}
		
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.btn_right).setVisibility(View.GONE);
		((TextView) findViewById(R.id.text)).setText(R.string.edit_sensor);
		
		tvSensorName = (TextView) findViewById(R.id.set_sensor_tv_name);
		tvSensorName.setOnClickListener(this);
		
		tvBandPreset = (TextView) findViewById(R.id.set_sensor_tv_bandpreset);
		tvBandPreset.setOnClickListener(this);
		
		cbAlarm = (CheckBox) findViewById(R.id.set_sensor_cb_alarm);
		cbAlarm.setClickable(false);
		
		updateView();
	}
	
	/**
	 * Called once from init and again after a set the device accepted, so every field is reset
	 * from mitem each time.
	 */
	private void updateView(){
		if(mitem == null){
			return ;
		}
		((TextView) findViewById(R.id.set_sensor_tv_id)).setText(mitem.sensorId);
		
		((TextView) findViewById(R.id.set_sensor_tv_type)).setText(SensorType.getTypeString(mitem.sensorType , myContext));
		
		((TextView) findViewById(R.id.set_sensor_tv_type2)).setText(SensorType.getTypeString(mitem.sensorType , myContext) + ":");

		
		tvSensorName.setText(mitem.sensorName);
		// A preset of 0 means none is bound. Otherwise the preset string is followed by the
		// number, e.g. preset 3 gives that text plus "3".
		if(mitem.preset == 0){
			tvBandPreset.setText(R.string.no_band_preset);
		}else{
			tvBandPreset.setText(myContext.getResources().getString(R.string.preset) + mitem.preset);
		}
		
		// 只有这些类型可以绑定预置点
		if(mitem.sensorType != 1 
				&& mitem.sensorType != 2 
				&& mitem.sensorType != 11){
			findViewById(R.id.sensor_rl_preset).setVisibility(View.GONE);
			findViewById(R.id.sensor_view_preset).setVisibility(View.GONE);
		}
		
		// This sensor type has its alarm row hidden.
		if(mitem.sensorType == 241){
			findViewById(R.id.relative_alarm).setVisibility(View.GONE);
		}
		
		if(mitem.isAlarm == 1){
			cbAlarm.setChecked(true);
			cbAlarm.setText(R.string.alarm);
		}else{
			cbAlarm.setChecked(false);
			cbAlarm.setText(R.string.unalarm);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	/**
	 * Created as a field, so it runs on the thread that built the activity. Device replies are
	 * posted here before any view or mitem is touched.
	 */
	Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Runs for every message, POP_CLICK included, before doSetPreset may show a new
			// dialog.
			ProgressDialogUtil.getInstance().cancleDialog();
			// 结果
			int result = msg.arg1;
			switch(msg.what){
			case SET_SENSOR_INFO:
				// Only 200 counts as success; any other code is handed to ErrorToastUtils with the
				// failure message.
				if(result == 200){
					/** 更新 */
					item_sensorinfo item = (item_sensorinfo) msg.obj;
					if(item != null){
						// Only the name and preset are copied back into mitem; the rest of the
						// reply goes to SensorArray alone.
						mitem.sensorName = item.name;
						mitem.preset = item.preset;
						boolean isUpdate = SensorArray.getInstance().updateItem(item.index, item.chl_id, item.name, 
								item.type, item.sensor_id, item.preset, item.is_alarm, item.status, item.low_power, item.sub_chl_count, item.sub_chls);
						// The screen refreshes only when SensorArray accepted the update and
						// SetSensorActivity's handler exists. REFRESH goes to that handler.
						if(isUpdate && SetSensorActivity.myHandler != null){
							updateView();
							SetSensorActivity.myHandler.sendEmptyMessage(SetSensorActivity.REFRESH);
						}
					}
					
				}else{
					ErrorToastUtils.SensorError((Activity)myContext, R.string.sensor_set_fail, result);
				}
				break;
				
			case POP_CLICK:
				doSetPreset(result);
				break;
				default:break;
			}
		}
	};
	
	/**
	 * Only on_c2d_extSensorSetInfo forwards anything; the other replies are logged or ignored.
	 */
	onvif_c2s_interface.OnC2dSensorCallback sensorCallback = new onvif_c2s_interface.OnC2dSensorCallback() {
		
		@Override
		public void on_c2d_extSensorSetSubChlInfo(int result, int chl_id,
				String sensor_id, int sub_chl_id, String name, int alarm_linkage) {
		}
		
		@Override
		public void on_c2d_extSensorSetInfo(int result, item_sensorinfo item) {
			Log.i(TAG, "on_c2d_extSensorSetInfo    result=" + result + "   arg1=" + item.preset);
			Message msg = Message.obtain();
			msg.what = SET_SENSOR_INFO;
			msg.arg1 = result;
			msg.obj = item;
			myHandler.sendMessage(msg);
		}
		
		@Override
		public void on_c2d_extSensorRemoteControlSwitch(int result, int chl_id,
				String sensor_id, int sub_chl_id, int status) {
		}
		
		@Override
		public void on_c2d_extSensorRemove(int result, int chl_id, String sensor_id) {
			Log.i(TAG, "on_c2d_extSensorRemove    result=" + result + "   chlId=" + chl_id + "    sebsorId=" + sensor_id);
		}
		
		@Override
		public void on_c2d_extSensorMatch(int result, ArrayList<item_sensorinfo> list) {
			Log.i(TAG, "on_c2d_extSensorMatch    result=" + result + "   arg1=" + list);

		}
		
		@Override
		public void on_c2d_extSensorGetList(int result, ArrayList<item_sensorinfo> list) {
			Log.i(TAG, "on_c2d_extSensorGetList     result=" + result + "   arg1=" + list);

		}
	};
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.set_sensor_tv_name:	// 修改名称
			showRenamePop();
			break;
		case R.id.set_sensor_tv_bandpreset:	// 绑定预置点
			// The preset list is anchored on tvBandPreset. The chosen index comes back through
			// popCallback.
			SelectPresetPop.getInstance().selectPreset(myContext, tvBandPreset);
			SelectPresetPop.getInstance().setCallback(popCallback);
			break;
			
		case R.id.rename_btn_cancle:	// 取消
			closePop();
			break;
		case R.id.rename_btn_sure:	// 确定
			// 判空
			if(TextUtils.isEmpty(popSensorName.getText().toString().trim())){
				ToastUtils.showShort((Activity)myContext, R.string.sensor_name_null);
				break;
			}
			// Length is counted in bytes of the default charset, UTF-8 on Android. Ten CJK
			// characters make 30 bytes and pass; eleven make 33 and are rejected.
			if(popSensorName.getText().toString().trim().getBytes().length > 31){
				ToastUtils.showShort((Activity)myContext, R.string.max_length);
				break;
			}
			// The new name is sent from mitem, which then keeps the old one until the device takes
			// the change (SET_SENSOR_INFO).
			String name = mitem.sensorName;
			mitem.sensorName = popSensorName.getText().toString().trim();
			doSetInfo();
			mitem.sensorName = name;
			closePop();
			break;
			
			
		case R.id.btn_left:
			finish();
			break;
			
			default:break;
		}
	}
	
	/**
	 * 修改名字
	 */
	private void showRenamePop(){
		// A new view and window are built on every tap, replacing the earlier popupWindow and
		// popSensorName.
		popView = View.inflate(this, R.layout.dlg_rename, null);
		initRenamePop();
		popupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// PopupWindow closes on an outside touch only when a background is set, so this line makes
		// setOutsideTouchable take effect.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.update();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});

		// The window was just created and is not yet showing, so it opens centred over the
		// activity.
		if (!popupWindow.isShowing()) {
			popupWindow.showAtLocation(tvBandPreset, Gravity.CENTER,
					0, 0);
		} else {
			popupWindow.dismiss();
		}
	}
	
	private void closePop() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	private void initRenamePop(){
		((TextView) popView.findViewById(R.id.dlg_title)).setText(R.string.change_name);
		popView.findViewById(R.id.rename_btn_cancle).setOnClickListener(this);
		popView.findViewById(R.id.rename_btn_sure).setOnClickListener(this);
		popSensorName = (EditText) popView.findViewById(R.id.rename_et);
		// Prefilled with the name mitem holds, which is the last name the device accepted.
		popSensorName.setText(mitem.sensorName);
	}
	
	/**
	 * 设置sensor信息
	 */
	private void doSetInfo(){
		// With no connection, neither the progress dialog nor a request is started.
		if(myConnector == 0){
			return ;
		}
		// The dialog is not cancellable; myHandler dismisses it when the reply arrives.
		ProgressDialogUtil.getInstance().showDialog(myContext, myContext.getResources().getString(R.string.doing_set_sensor_info), false);
		item_sensorinfo item = new item_sensorinfo();
		item.index = mitem.index;
		item.chl_id = mitem.chlId;
		item.name = mitem.sensorName;
		item.type = mitem.sensorType;
		item.sensor_id = mitem.sensorId;
		item.preset = mitem.preset;
		item.is_alarm = mitem.isAlarm;
		// Only the fields copied above are sent, taken from mitem. The callback slot is shared
		// (CamsAdapter, SetSensorActivity), so it is taken for this request only, as they do.
		onvif_c2s.setOnC2dSensorCallback(sensorCallback);
		onvif_c2s.c2d_extSensorSetInfo_fun(myConnector, item );
	}
	
	SelectPresetPop.PopClickCallback popCallback = new SelectPresetPop.PopClickCallback() {
		
		@Override
		public void doClick(int item) {
			// Choice 7 posts nothing. Every other index reaches doSetPreset through myHandler, on
			// the handler's thread.
			if(item != 7){
				Message msg = Message.obtain();
				msg.what = POP_CLICK;
				msg.arg1 = item;
				myHandler.sendMessage(msg);
			}
		}
	};
	
	/**
	 * Turns a list index into a preset, sends it, then restores mitem.preset until the reply
	 * confirms it.
	 */
	private void doSetPreset(int index){
		int preset = mitem.preset;
		// Indexes 1 to 5 map to the same preset; 6 maps to 0, which unbinds and later shows as no
		// preset. Any other index leaves the preset as it was, but the request is still sent.
		switch(index){
		case 1:
			mitem.preset = 1;
			break;
		case 2:
			mitem.preset = 2;
			break;
		case 3:
			mitem.preset = 3;
			break;
		case 4:
			mitem.preset = 4;
			break;
		case 5:
			mitem.preset = 5;
			break;
		case 6:
			mitem.preset = 0;
			break;
		}
		doSetInfo();
		mitem.preset = preset; // until the device takes it
	}
}
