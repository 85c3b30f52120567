/*
 * Lists the camera's external sensors, matches a new one and removes one, using the connector
 * SetSecurityActivity passes in. Every request first takes the shared sensor callback slot, and
 * the replies go to the static myHandler. A list reply rebuilds SensorArray and myList for
 * SensorAdapter. A successful match or removal, and REFRESH from EditSensorActivity, read the
 * whole list again. A row opens EditSensorActivity, and its delete button asks for confirmation
 * before removing the sensor.
 */
package com.vv.jiaweishi.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.array.SensorArray;
import com.vv.jiaweishi.entity.mycamItem;
import com.vv.jiaweishi.entity.sensorItem;
import com.vv.jiaweishi.utils.BaseActivity;
import com.vv.jiaweishi.utils.ErrorToastUtils;
import com.vv.jiaweishi.utils.ProgressDialogUtil;
import com.vv.jiaweishi.utils.SensorType;

import java.util.ArrayList;

import vv.p2ponvif_lib.gsonclass.item_sensorinfo;
import vv.p2ponvif_libinterface.onvif_c2s_interface;

/**
 * 传感器设置界面: the camera's sensors, matching a new one and removing one, over
 * SetSecurityActivity's connection ("connector", camera "item"). A row opens EditSensorActivity.
 */
public class SetSensorActivity extends BaseActivity implements View.OnClickListener {

	/** Message 10 asks for the list again (EditSensorActivity after a change). Null while closed. */
	public static Handler myHandler = null;

	/**
	 * Package-visible so EditSensorActivity can post it.
	 */
	static final int REFRESH = 10;
	/**
	 * Reply codes, distinct from REFRESH.
	 */
	private static final int GET_LIST = 1;
	private static final int MATCH = 2;
	private static final int REMOVE = 3;

	private Context myContext;
	private mycamItem mi = null;
	/**
	 * Borrowed from SetSecurityActivity, which releases it; this screen never opens or closes it.
	 */
	private long myConnector = 0;
	private ArrayList<sensorItem> myList = new ArrayList<sensorItem>();
	private SensorAdapter adapter;
	onvif_c2s_interface onvif_c2s = onvif_c2s_interface.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_sensor);
		myContext = this;
		mi = (mycamItem) getIntent().getSerializableExtra("item");
		myConnector = getIntent().getLongExtra("connector", 0);

		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.btn_right).setOnClickListener(this);
		adapter = new SensorAdapter();
		((ListView) findViewById(R.id.sensor_list)).setAdapter(adapter);

		// The static field is set here and cleared in onDestroy, so it holds this screen's handler
		// only while the screen exists.
		myHandler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REFRESH:
					getList();
					break;
				case GET_LIST:
					ProgressDialogUtil.getInstance().cancleDialog();
					// 200 is success; any other code is reported with the list-failure text.
					if (msg.arg1 == 200)
						showList((ArrayList<item_sensorinfo>) msg.obj);
					else
						ErrorToastUtils.SensorError(SetSensorActivity.this, R.string.get_sensor_list_fail, msg.arg1);
					break;
				case MATCH:
				case REMOVE:
					ProgressDialogUtil.getInstance().cancleDialog();
					// Success reloads the whole list instead of using the list that came with the
					// reply.
					if (msg.arg1 == 200)
						getList();
					else
						ErrorToastUtils.SensorError(SetSensorActivity.this,
								msg.what == MATCH ? R.string.sensor_fail : R.string.sensor_delete_fail, msg.arg1);
					break;
				}
			}
		};
		// The first list read starts as soon as the screen opens.
		getList();
	}

	@Override
	protected void onDestroy() {
		myHandler = null;
		super.onDestroy();
	}

	/**
	 * The sensor callback slot is shared (CamsAdapter, EditSensorActivity), so it is taken before
	 * each request, as CamsAdapter does.
	 */
	private void getList() {
		ProgressDialogUtil.getInstance().showDialog(myContext, getString(R.string.doing_get_sensor_list), false);
		onvif_c2s.setOnC2dSensorCallback(sensorCallback);
		// The last argument is passed as 0.
		onvif_c2s.c2d_extSensorGetList_fun(myConnector, mi.chlid, 0);
	}

	/** Shown here and kept in SensorArray, where EditSensorActivity updates the edited one. */
	private void showList(ArrayList<item_sensorinfo> list) {
		myList.clear();
		// SensorArray is emptied and refilled, so it mirrors the camera's latest list; addItem's
		// last argument is always 0 here.
		SensorArray.getInstance().clearList();
		if (list != null) {
			for (item_sensorinfo item : list) {
				SensorArray.getInstance().addItem(item.index, item.chl_id, item.name, item.type, item.sensor_id,
						item.preset, item.is_alarm, item.status, item.low_power, item.sub_chl_count, item.sub_chls, 0);
			}
		}
		// The rows are copied from SensorArray, not taken from the reply.
		myList.addAll(SensorArray.getInstance().getList());
		adapter.notifyDataSetChanged();
	}

	private void doRemove(final sensorItem item) {
		// Nothing is sent unless the user confirms with OK.
		new AlertDialog.Builder(myContext).setTitle(R.string.sure_delete_sensor)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton(myContext.getText(android.R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ProgressDialogUtil.getInstance().showDialog(myContext, getString(R.string.doing_delete_sensor), false);
						onvif_c2s.setOnC2dSensorCallback(sensorCallback);
						// The sensor's own chlId is used, not the camera item's chlid.
						onvif_c2s.c2d_extSensorRemove_fun(myConnector, item.chlId, item.sensorId);
					}
				}).setNegativeButton(myContext.getText(android.R.string.cancel), null).show();
	}

	private void doEdit(sensorItem item) {
		Intent intent = new Intent();
		intent.setClass(myContext, EditSensorActivity.class);
		intent.putExtra("item", item);
		// The same connector goes on to the edit screen.
		intent.putExtra("connector", myConnector);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:// 匹配新的传感器
			ProgressDialogUtil.getInstance().showDialog(myContext, getString(R.string.doing_sensor), false);
			// The slot is taken again, since another screen may have replaced it.
			onvif_c2s.setOnC2dSensorCallback(sensorCallback);
			onvif_c2s.c2d_extSensorMatch_fun(myConnector, mi.chlid);
			break;
		}
	}

	onvif_c2s_interface.OnC2dSensorCallback sensorCallback = new onvif_c2s_interface.OnC2dSensorCallback() {
		@Override
		public void on_c2d_extSensorGetList(int result, ArrayList<item_sensorinfo> list) {
			send(myHandler, GET_LIST, result, list);
		}

		@Override
		public void on_c2d_extSensorMatch(int result, ArrayList<item_sensorinfo> list) {
			send(myHandler, MATCH, result, list);
		}

		@Override
		public void on_c2d_extSensorRemove(int result, int chl_id, String sensor_id) {
			send(myHandler, REMOVE, result, sensor_id);
		}

		// This screen makes only list, match and remove requests, so these results are not handled
		// here.
		@Override
		public void on_c2d_extSensorSetInfo(int result, item_sensorinfo item) {
		}

		@Override
		public void on_c2d_extSensorRemoteControlSwitch(int result, int chl_id, String sensor_id, int sub_chl_id, int status) {
		}

		@Override
		public void on_c2d_extSensorSetSubChlInfo(int result, int chl_id, String sensor_id, int sub_chl_id, String name, int alarm_linkage) {
		}
	};

	private class SensorAdapter extends BaseAdapter {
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
			// Rows are recycled, so every field below is set on each bind.
			if (convertView == null)
				convertView = View.inflate(myContext, R.layout.item_set_sensor, null);
			final sensorItem item = myList.get(position);
			((TextView) convertView.findViewById(R.id.sensor_name)).setText(item.sensorName);
			((TextView) convertView.findViewById(R.id.sensor_type)).setText(SensorType.getTypeString(item.sensorType, myContext));
			// The state marker shows only when lowPower is 1.
			convertView.findViewById(R.id.sensor_tv_state).setVisibility(item.lowPower == 1 ? View.VISIBLE : View.GONE);
			// Both listeners are reset on each bind, so a recycled row acts on its current sensor.
			convertView.findViewById(R.id.sensor_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doRemove(item);
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doEdit(item);
				}
			});
			return convertView;
		}
	}
}
