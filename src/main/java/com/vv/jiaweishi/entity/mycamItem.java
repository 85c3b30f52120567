package com.vv.jiaweishi.entity;

import java.io.Serializable;
import java.util.ArrayList;

import vv.p2ponvif_lib.gsonclass.stream_item;

/**
 * The fixed serialVersionUID keeps older serialized data readable after compatible field changes;
 * change it when a change breaks them.
 */
public class mycamItem implements Serializable {
	private static final long serialVersionUID = 5987855339002538362L;
	public String id;
	public String devid;
	public String name;
	public int type;//标识 是IPC     1    DVR     2   NVR    3
	public int play_type;
	public int ptz;
	public int voicetalk_type;
	public int chlid;
	public int state;//标识设备是否在线   200表示在线  400表示离线
	public int privateStatus;//标识是否设置密码   0未设置   1设置   2未获取到
	public String dev_user;
	public String dev_pass;
	public boolean shared;
	public int alert_status;//1 移动侦测 2 udp 3上下线推送 0 不设防
	public ArrayList<stream_item> streams;
	public String pic_sn;
}
