/*
 * Holds the current camera's sensors as one shared list. Sensors are added, then updated in place
 * by sensor id. The list is read as a copy for the sensor popup, or flattened into rows for the
 * switch popup.
 */
package com.vv.jiaweishi.array;

import com.vv.jiaweishi.entity.sensorItem;
import com.vv.jiaweishi.entity.swichItem;

import java.util.ArrayList;

import vv.p2ponvif_lib.gsonclass.item_sub_chls;

/**
 * Singleton that keeps the sensors of the camera whose list was last fetched. The SDK callbacks
 * update it on their worker threads while the popups read it on the main thread, so every method
 * is synchronized.
 */
public class SensorArray {
	private static SensorArray instance = null;
	private ArrayList<sensorItem> mList = new ArrayList<sensorItem>();

	public static synchronized SensorArray getInstance() {
		if (instance == null) {
			instance = new SensorArray();
		}
		return instance;
	}

	public synchronized void clearList() {
		mList.clear();
	}

	/**
	 * No check for an existing sensor_id is made, so a repeated id gives a second row, and the
	 * update methods then change only the first.
	 */
	public synchronized void addItem(int index, int chl_id, String name, int type, String sensor_id,
			int preset, int is_alarm, int status, int low_power, int sub_chl_count,
			ArrayList<item_sub_chls> sub_chls, int ifNew) {
		sensorItem item = new sensorItem();
		setItem(item, index, chl_id, name, type, sensor_id, preset, is_alarm, status, low_power,
				sub_chl_count, sub_chls);
		item.ifNew = ifNew;
		mList.add(item);
	}

	/**
	 * Returns false when no sensor has this sensor_id.
	 */
	public synchronized boolean updateItem(int index, int chl_id, String name, int type,
			String sensor_id, int preset, int is_alarm, int status, int low_power, int sub_chl_count,
			ArrayList<item_sub_chls> sub_chls) {
		sensorItem item = getItem(sensor_id);
		if (item == null) {
			return false;
		}
		setItem(item, index, chl_id, name, type, sensor_id, preset, is_alarm, status, low_power,
				sub_chl_count, sub_chls);
		return true;
	}

	public synchronized void updateItemStatus(String sensor_id, int status) {
		sensorItem item = getItem(sensor_id);
		if (item != null) {
			item.status = status;
		}
	}

	public synchronized void updateItemSubStatus(String sensor_id, int sub_chl_id, int status) {
		item_sub_chls sub = getSub(sensor_id, sub_chl_id);
		if (sub != null) {
			sub.sub_chl_status = status;
		}
	}

	public synchronized void updateItemSubNames(String sensor_id, int sub_chl_id, String name) {
		item_sub_chls sub = getSub(sensor_id, sub_chl_id);
		if (sub != null) {
			sub.sub_chl_name = name;
		}
	}

	/**
	 * A copy of the sensor list, for the adapters.
	 */
	public synchronized ArrayList<sensorItem> getList() {
		// Only the list is new; the sensor objects in it are the same ones the update methods
		// change.
		return new ArrayList<sensorItem>(mList);
	}

	/**
	 * The rows of the switch popup, in a new list each call (SwichListAdapter.doRefresh clears the
	 * list it held): per sensor a separator row (swichStatus -1) before every sensor but the first,
	 * a header row (-2) with the sensor id, then one row per sub-channel carrying its status.
	 */
	public synchronized ArrayList<swichItem> getSwichList() {
		ArrayList<swichItem> list = new ArrayList<swichItem>();
		for (sensorItem s : mList) {
			// No separator is added before the first sensor. Example: sensor A with two
			// sub-channels, then sensor B with none, gives header A, A's two rows, a separator,
			// header B.
			if (!list.isEmpty()) {
				list.add(newSwich(s, -1));
			}
			list.add(newSwich(s, -2));
			// A null sub-channel list still gives the sensor's header row.
			if (s.sub_chls == null) {
				continue;
			}
			for (item_sub_chls sub : s.sub_chls) {
				swichItem row = newSwich(s, sub.sub_chl_status);
				row.swichChl = sub.sub_chl_id;
				row.swichName = sub.sub_chl_name;
				row.swichAlarm_linkage = sub.alarm_linkage;
				list.add(row);
			}
		}
		return list;
	}

	private swichItem newSwich(sensorItem s, int status) {
		swichItem row = new swichItem();
		row.swichStatus = status;
		row.swichSensorName = s.sensorName;
		row.swichSensorId = s.sensorId;
		row.cam_chl_id = s.chlId;
		return row;
	}

	private void setItem(sensorItem item, int index, int chl_id, String name, int type,
			String sensor_id, int preset, int is_alarm, int status, int low_power, int sub_chl_count,
			ArrayList<item_sub_chls> sub_chls) {
		item.index = index;
		item.chlId = chl_id;
		item.sensorName = name;
		item.sensorType = type;
		item.sensorId = sensor_id;
		item.preset = preset;
		item.isAlarm = is_alarm;
		item.status = status;
		item.lowPower = low_power;
		item.sub_chl_count = sub_chl_count;
		// The sub-channel list is kept as given, so later status and name updates change those
		// same objects.
		item.sub_chls = sub_chls;
	}

	private sensorItem getItem(String sensor_id) {
		for (sensorItem item : mList) {
			// A sensor with a null id is never matched, and the first matching sensor is returned.
			if (item.sensorId != null && item.sensorId.equals(sensor_id)) {
				return item;
			}
		}
		return null;
	}

	private item_sub_chls getSub(String sensor_id, int sub_chl_id) {
		sensorItem item = getItem(sensor_id);
		if (item != null && item.sub_chls != null) {
			for (item_sub_chls sub : item.sub_chls) {
				// Both lookups must succeed: an unknown sensor or sub-channel returns null, and
				// the caller then changes nothing.
				if (sub.sub_chl_id == sub_chl_id) {
					return sub;
				}
			}
		}
		return null;
	}
}
