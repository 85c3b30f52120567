/*
 * Maps a sensor type number to a label string by a linear search over two parallel arrays.
 */
package com.vv.jiaweishi.utils;

import android.content.Context;

import com.vv.jiaweishi.R;

/**
 * Labels of the sensor types. 1, 2 and 11 are the ones a camera preset can watch
 * (EditSensorActivity), 241 the switches of the light list (CamsAdapter).
 */
public class SensorType {
	/**
	 * Paired with LABELS by position, so LABELS[i] is the label of TYPES[i] and a new entry must
	 * go into both arrays at the same place.
	 */
	private static final int[] TYPES = {1, 2, 3, 4, 5, 6, 7, 8, 11, 241};
	private static final int[] LABELS = {R.string.magnetic, R.string.infrared, R.string.smoke,
			R.string.gas, R.string.water, R.string.old_man, R.string.sphygmomanometer,
			R.string.pulse_oximeter, R.string.infrared_curtain, R.string.control};

	/**
	 * An unknown type shows as its number.
	 */
	public static String getTypeString(int sensorType, Context context) {
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i] == sensorType) {
				return context.getString(LABELS[i]);
			}
		}
		// Example: type 9 has no entry, so it shows as "9".
		return String.valueOf(sensorType);
	}
}
