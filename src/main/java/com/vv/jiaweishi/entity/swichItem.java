/*
 * Serializable record of one switch channel: its name and status, the linked sensor's name and id,
 * the alarm linkage mode and a camera channel.
 */
package com.vv.jiaweishi.entity;

import java.io.Serializable;

public class swichItem implements Serializable{
	private static final long serialVersionUID = 8610925041451606991L;
	public int swichChl;
	public String swichName;
	public int swichStatus;
	public String swichSensorName;
	public String swichSensorId;
	public int swichAlarm_linkage;//0 无联动    1移动侦测    2探头   3探头移动侦测
	public int cam_chl_id;
}
