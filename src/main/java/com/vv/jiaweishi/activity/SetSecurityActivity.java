/*
 * Reads the camera's alarm config over a connection this screen owns, and writes changes back.
 * onCreate registers the callbacks and connects. A successful connect reads the config, and each
 * read or write reply goes through myHandler into myCfg and refresh. A click opens a choice popup
 * whose selection, in doClick, becomes a changed copy of myCfg sent to the camera. The same
 * connector is passed to SetSensorActivity and stays open until onDestroy.
 */
package com.vv.jiaweishi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vv.jiaweishi.R;
import com.vv.jiaweishi.entity.mycamItem;
import com.vv.jiaweishi.utils.BaseActivity;
import com.vv.jiaweishi.utils.ErrorToastUtils;
import com.vv.jiaweishi.utils.ProgressDialogUtil;
import com.vv.jiaweishi.utils.SelectPresetPop;
import com.vv.jiaweishi.utils.ToastUtils;

import vv.p2ponvif_lib.gsonclass.item_alarm_cfg;
import vv.p2ponvif_libinterface.onvif_c2s_interface;

/**
 * 报警安防设置界面: the camera's alarm config (pictures per alarm, control style, video length,
 * sleep after an alarm), read and written over its own connection, and the way to its sensors.
 */
public class SetSecurityActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = SetSecurityActivity.class.getSimpleName();

	/**
	 * Message codes for myHandler.
	 */
	private static final int GET_ALARM_CFG = 1;
	private static final int SET_ALARM_CFG = 2;
	private static final int CONNECT_FAIL = 3;

	/** rec_time and sleep_time choices, in the order of the popups' radio buttons. */
	private static final int[] VIDEO_TIMES = {15, 30, 60, 120};
	/**
	 * A choice's offset from the first popup constant indexes these arrays.
	 */
	private static final int[] SLEEP_TIMES = {0, 60, 120, 180};

	private Context myContext;
	private mycamItem mi = null;
	/**
	 * Zero means there is no connection; checkConnect then refuses every setting.
	 */
	private long myConnector = 0;
	/** The config as the camera last reported it; null until read. */
	private item_alarm_cfg myCfg = null;
	private TextView tvAlarmPic, tvControlStyle, tvVideoTime, tvSleepTime;
	onvif_c2s_interface onvif_c2s = onvif_c2s_interface.getInstance();

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message ends the current progress dialog.
			ProgressDialogUtil.getInstance().cancleDialog();
			switch (msg.what) {
			case GET_ALARM_CFG:
			case SET_ALARM_CFG:
				// Read and write replies both carry a config, so a successful write replaces myCfg
				// with what the camera returned.
				if (msg.arg1 == 200 && msg.obj != null) {
					myCfg = (item_alarm_cfg) msg.obj;
					refresh();
				} else {
					ErrorToastUtils.GetSecurityInfoError(myContext, msg.what == GET_ALARM_CFG
							? R.string.get_security_info_fail : R.string.set_security_info_fail, msg.arg1);
				}
				break;
			case CONNECT_FAIL:
				ToastUtils.show(myContext, R.string.dev_connect_fail);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_security);
		myContext = this;
		mi = (mycamItem) getIntent().getSerializableExtra("item");

		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.security_rl_alarmpic).setOnClickListener(this);
		findViewById(R.id.security_controlstyle).setOnClickListener(this);
		findViewById(R.id.security_videotime).setOnClickListener(this);
		findViewById(R.id.security_sleeptime).setOnClickListener(this);
		findViewById(R.id.rl_sensor_set).setOnClickListener(this);
		tvAlarmPic = (TextView) findViewById(R.id.text_alart_pic);
		tvControlStyle = (TextView) findViewById(R.id.text_control_style);
		tvVideoTime = (TextView) findViewById(R.id.text_video_time);
		tvSleepTime = (TextView) findViewById(R.id.text_sleep_time);

		onvif_c2s.setOnC2dAlarmCfgCallback(alarmCfgCallback);
		onvif_c2s.setOndevConnectCallback(onMessageCallback);
		createConnector();
	}

	@Override
	protected void onDestroy() {
		// The connection lives until destroy, and the sensor screen uses it meanwhile.
		releaseConnector();
		onvif_c2s.removeOndevConnectCallback(onMessageCallback);
		super.onDestroy();
	}

	/** 创建连接, as SetDeviceActivity does: user admin and the item's password. */
	private void createConnector() {
		// The check keeps a second connect from starting while one exists.
		if (mi != null && myConnector == 0) {
			ProgressDialogUtil.getInstance().showDialog(myContext, getString(R.string.doing));
			// The dialog stays until the config reply or the connect failure reaches the handler.
			myConnector = onvif_c2s.createConnect(mi.devid, "admin", mi.dev_pass);
		}
	}

	/** The connect callback stays registered: it is removed in onDestroy, not while the library walks its list. */
	private void releaseConnector() {
		if (myConnector != 0) {
			onvif_c2s.releaseConnect(myConnector);
			myConnector = 0;
		}
	}

	onvif_c2s_interface.OnDevConnectCallbackListener onMessageCallback = new onvif_c2s_interface.OnDevConnectCallbackListener() {
		@Override
		public void on_connect_callback(int msgid, long connector, int result) {
			Log.i(TAG, "on_connect_callback    connector=" + connector + "     msgid=" + msgid + "     result=" + result);
			if (myConnector == connector) {
				// Only result 1 with msgid 256 reads the config; anything else zeroes myConnector
				// so later clicks are refused.
				if (result == 1 && msgid == 256) {
					onvif_c2s.c2d_getAlarmCfg_fun(connector, mi.chlid);
				} else {
					releaseConnector();
					myHandler.sendEmptyMessage(CONNECT_FAIL);
				}
			}
		}
	};

	onvif_c2s_interface.OnC2dAlarmCfgCallback alarmCfgCallback = new onvif_c2s_interface.OnC2dAlarmCfgCallback() {
		@Override
		public void on_c2d_getAlarmCfgCallBack(int result, item_alarm_cfg cfg) {
			// Replies are posted to the main-thread handler instead of touching views here.
			myHandler.sendMessage(myHandler.obtainMessage(GET_ALARM_CFG, result, 0, cfg));
		}

		@Override
		public void on_c2d_setAlarmCfgCallBack(int result, item_alarm_cfg cfg) {
			myHandler.sendMessage(myHandler.obtainMessage(SET_ALARM_CFG, result, 0, cfg));
		}
	};

	private void refresh() {
		tvAlarmPic.setText(String.valueOf(myCfg.pic_num));
		// control_style counts from 0, so a stored 0 is shown as "1".
		tvControlStyle.setText(String.valueOf(myCfg.control_style + 1));
		tvVideoTime.setText(String.valueOf(myCfg.rec_time));
		tvSleepTime.setText(String.valueOf(myCfg.sleep_time));
	}

	/** Device settings need the connection and a config read from the camera. */
	private boolean checkConnect() {
		// The connection alone is not enough, because the popups start from myCfg's values.
		if (myConnector != 0 && myCfg != null)
			return true;
		ToastUtils.show(myContext, R.string.dev_connect_fail);
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			finish();
			return;
		}
		if (!checkConnect())
			return;
		// The popup's callback slot is shared with other screens, so it is taken before each popup.
		SelectPresetPop pop = SelectPresetPop.getInstance();
		pop.setCallback(popClickCallback);
		switch (v.getId()) {
		case R.id.security_rl_alarmpic:
			// pic_num counts from 1, so a pic_num of 2 preselects the popup's second choice.
			pop.selectAlarmPic(myContext, v, myCfg.pic_num - 1);
			break;
		case R.id.security_controlstyle:
			pop.selectControlStyle(myContext, v, myCfg.control_style);
			break;
		case R.id.security_videotime:
			// Gives -1 when the camera's value isn't a choice, for example a rec_time of 45.
			pop.selectVideoTime(myContext, v, indexOf(VIDEO_TIMES, myCfg.rec_time));
			break;
		case R.id.security_sleeptime:
			pop.selectSleepTime(myContext, v, indexOf(SLEEP_TIMES, myCfg.sleep_time));
			break;
		case R.id.rl_sensor_set:
			Intent intent = new Intent();
			intent.setClass(myContext, SetSensorActivity.class);
			intent.putExtra("item", mi);
			// The sensor screen reuses this connection and never opens its own.
			intent.putExtra("connector", myConnector);
			startActivity(intent);
			break;
		}
	}

	private static int indexOf(int[] values, int value) {
		// A linear search that returns the first match, or -1.
		for (int i = 0; i < values.length; i++) {
			if (values[i] == value)
				return i;
		}
		return -1;
	}

	SelectPresetPop.PopClickCallback popClickCallback = new SelectPresetPop.PopClickCallback() {
		@Override
		public void doClick(int click) {
			// A copy is sent, so the shown config changes only when the camera accepts it.
			Gson gson = new GsonBuilder().create();
			// The JSON round trip gives an independent copy, so myCfg stays as the camera reported
			// it.
			item_alarm_cfg cfg = gson.fromJson(gson.toJson(myCfg), item_alarm_cfg.class);
			// For example ALARM_PIC_1 + 2 gives pic_num 3, and SECOND_15 + 2 gives VIDEO_TIMES[2],
			// which is 60. Each range of constants must run in the same order as its array.
			if (click >= SelectPresetPop.ALARM_PIC_1 && click <= SelectPresetPop.ALARM_PIC_3)
				cfg.pic_num = click - SelectPresetPop.ALARM_PIC_1 + 1;
			else if (click >= SelectPresetPop.CONTROL_1 && click <= SelectPresetPop.CONTROL_5)
				cfg.control_style = click - SelectPresetPop.CONTROL_1;
			else if (click >= SelectPresetPop.SECOND_15 && click <= SelectPresetPop.SECOND_120)
				cfg.rec_time = VIDEO_TIMES[click - SelectPresetPop.SECOND_15];
			else if (click >= SelectPresetPop.SLEEP_SECOND_0 && click <= SelectPresetPop.SLEEP_SECOND_180)
				cfg.sleep_time = SLEEP_TIMES[click - SelectPresetPop.SLEEP_SECOND_0];
			else
				return;
			// A click outside every range returned earlier, so only real changes are sent; the
			// dialog stays until the set reply.
			ProgressDialogUtil.getInstance().showDialog(myContext, getString(R.string.doing_set));
			onvif_c2s.c2d_setAlarmCfg_fun(myConnector, mi.chlid, cfg);
		}
	};
}
