/*
 * Serializable record of one sensor: its name, id and type, state flags, preset and channel, plus
 * its sub-channels. lowPower and ifNew start at 0, and sub_chls is null until set.
 */
package com.vv.jiaweishi.entity;

import java.io.Serializable;
import java.util.ArrayList;

import vv.p2ponvif_lib.gsonclass.item_sub_chls;

public class sensorItem implements Serializable{
	private static final long serialVersionUID = 6610925041451606991L;
	public String sensorName;
	public String sensorId;
	public int sensorType;
	public int status;
	public int isAlarm;
	public int preset;
	public int index;
	public int chlId;
	public int  lowPower=0;
	public int  ifNew=0;
	public int sub_chl_count;
	public ArrayList<item_sub_chls> sub_chls;
}
