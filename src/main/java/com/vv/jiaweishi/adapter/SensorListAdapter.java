/*
 * Fills SelectPresetPop's sensor popup from the sensor list. It reads from a copy of SensorArray's
 * list taken at construction. Changes to SensorArray show only after doRefresh takes a new copy
 * and redraws the rows.
 */
package com.vv.jiaweishi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.array.SensorArray;
import com.vv.jiaweishi.entity.sensorItem;
import com.vv.jiaweishi.utils.SensorType;

import java.util.ArrayList;

/**
 * The sensors of SensorArray in SelectPresetPop's sensor popup: name, type and the low-battery
 * icon. doRefresh reads SensorArray again.
 */
public class SensorListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<sensorItem> mList;

	public SensorListAdapter(Context context) {
		mContext = context;
		mList = SensorArray.getInstance().getList();
	}

	public void doRefresh() {
		// getList returns a new copy each call, so this is the only way new sensors reach the
		// adapter.
		mList = SensorArray.getInstance().getList();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_sensor_pop, null);
			h = new Holder();
			h.name = (TextView) convertView.findViewById(R.id.sensor_name);
			h.type = (TextView) convertView.findViewById(R.id.sensor_type);
			h.power = (ImageView) convertView.findViewById(R.id.sensor_image_power);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		sensorItem item = mList.get(position);
		h.name.setText(item.sensorName);
		// SensorType turns the numeric type into text using this context's resources.
		h.type.setText(SensorType.getTypeString(item.sensorType, mContext));
		// Any non-zero lowPower shows the icon; INVISIBLE keeps the row's spacing when it is
		// hidden.
		h.power.setVisibility(item.lowPower != 0 ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	class Holder {
		public TextView name;
		public TextView type;
		public ImageView power;
	}
}
