/*
 * Serializable event record; cam is a plain Object, so it must itself be Serializable when this
 * record is serialized.
 */
package com.vv.jiaweishi.entity;

import java.io.Serializable;

public class playbackItem implements Serializable{
	public String eventId;
	public int event_type;
	public long event_time;
	public int rec_sec;
	public int snap;
	public Object cam;//要看这个录像的设备
}
