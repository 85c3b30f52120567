package vv.p2ponvif_libinterface;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import vv.android.libonvif.CAudioParams;
import vv.android.libonvif.CVideoStreamParams;
import vv.android.libonvif.CVoiceParams;
import vv.jnilib.onviflib;
import vv.p2ponvif_lib.gsonclass.c2s_get_event_list;
import vv.p2ponvif_lib.gsonclass.c2s_get_event_pic;
import vv.p2ponvif_lib.gsonclass.c2s_get_new_event_list;
import vv.p2ponvif_lib.gsonclass.c2s_get_unread_event_count;
import vv.p2ponvif_lib.gsonclass.cam_item;
import vv.p2ponvif_lib.gsonclass.dev_item_sp;
import vv.p2ponvif_lib.gsonclass.group_item;
import vv.p2ponvif_lib.gsonclass.js_dev_item;
import vv.p2ponvif_lib.gsonclass.s2c_get_cam_list;
import vv.p2ponvif_lib.gsonclass.s2c_get_cam_list_sp;
import vv.p2ponvif_lib.gsonclass.s2c_get_dev_list;
import vv.p2ponvif_lib.gsonclass.s2c_get_dev_list_sp;
import vv.p2ponvif_lib.gsonclass.user;
import vv.p2ponvif_lib.share.CShareData;
import vv.p2ponvif_lib.tool.tool_http;
import vv.p2ponvif_lib.tool.tool_md5;

public class onvif_c2s_interface {

	CShareData mSharedData = CShareData.getInstance();

	private onviflib onvif_zxy = onviflib.getInstance();


	public interface OnC2sGetEventListCallback {
		public void on_c2s_get_event_list(int a, String b, Object c);
	}
	private OnC2sGetEventListCallback onC2sGetEventList = null;

	private class wificonfig_thread implements Runnable {
		private String m_ssid;
		private String m_pass;
		wificonfig_thread(String ssid, String pass){
			m_ssid = ssid;
			m_pass = pass;
		}
		@Override
		public void run() {
			onvif_zxy.wifistartconfig(m_ssid, m_pass);
		}
	}


	// key: 设备id + 通道号，value: 回放句柄
	private HashMap<String, Integer> replayerHashMap = new HashMap<String, Integer>();

	/**
	 * 创建录像回放句柄
	 */
	public int ReplayerCreate(String dev_id, String user, String pass, int chl_id, int Video_pix_format) {
		int handler;

		String key = dev_id + chl_id;
		if (replayerHashMap.containsKey(key)) {
			//已经存在，直接返回之前的handler
			handler = replayerHashMap.get(key);
		} else {
			handler = onvif_zxy.ReplayerCreate(dev_id, user, pass, chl_id, Video_pix_format);
			if (handler > 0) {
				replayerHashMap.put(key, handler);
			}
		}

		return handler;
	}

	public int ReplayerRelease()
	{
		Iterator<Map.Entry<String, Integer>> iter = replayerHashMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Integer> entry = iter.next();
			int handle = entry.getValue();
			onvif_zxy.ReplayerRelease(handle);
		}
		replayerHashMap.clear();
		return 0;
	}

	/**
	 * 录像启动
	 */
	public int ReplayerStartBytime(String dev_id, int chl_id, String rectime) {
		int nRes = 1;
		String key = dev_id + chl_id;
		if (replayerHashMap.containsKey(key)) {
			int handler = replayerHashMap.get(key);
			nRes = onvif_zxy.ReplayerStartBytime(handler, rectime);
		}

		return nRes;
	}

	/**
	 * 停止录像回放
	 */
	public int ReplayerStop(String dev_id, int chl_id) {
		int nRes = 1;
		String key = dev_id + chl_id;
		if (replayerHashMap.containsKey(key)) {
			int handler = replayerHashMap.get(key);
			nRes = onvif_zxy.ReplayerStop(handler);
		}

		return nRes;
	}

	/**
	 * 暂停录像回放
	 */
	public int ReplayerSuspend(String dev_id, int chl_id) {
		String key = dev_id + chl_id;
		if (replayerHashMap.containsKey(key)) {
			int handler = replayerHashMap.get(key);
			onvif_zxy.ReplayerSuspend(handler);
		}

		return 1;
	}

	/*
	 * 是否支持音频
	 */
	public int ReplayeHasAudio(String dev_id, int chl_id) {
		int nRes = 1;
		String key = dev_id + chl_id;
		if (replayerHashMap.containsKey(key)) {
			int handler = replayerHashMap.get(key);
			nRes = onvif_zxy.ReplayeHasAudio(handler);
		}

		return nRes;
	}


	/** 设置音频状态
	 * */
	public int ReplayeSetAudioStatus(String dev_id, int chl_id, int status) {
		int nRes = 1;
		String key = dev_id + chl_id;
		if (replayerHashMap.containsKey(key)) {
			int handler = replayerHashMap.get(key);
			nRes = onvif_zxy.ReplayeSetAudioStatus(handler, status);
		}

		return nRes;
	}

	/*
	 * 获取音频状态
	 */
	public int ReplayeGetAudioStatus(String dev_id, int chl_id) {
		int nRes = 1;
		String key = dev_id + chl_id;
		if (replayerHashMap.containsKey(key)) {
			int handler = replayerHashMap.get(key);
			nRes = onvif_zxy.ReplayeGetAudioStatus(handler);
		}

		return nRes;
	}

	// P2p 视频
	public int GetVideoFrame(int player_type, int hPlayerHandle, CVideoStreamParams params,
			byte[] y, byte[] u, byte[] v,
			int cur_width, int cur_height) {

		return onvif_zxy.GetVideoFrame(player_type, hPlayerHandle, params, y, u, v, cur_width, cur_height);
	}


	// P2P 音频
	public int GetAudioFrame(int player_type, int hPlayerHandle, CAudioParams params, byte[] pAudioData) {

		int nRes = onvif_zxy.GetAudioFrame(player_type, hPlayerHandle, params, pAudioData);
		return nRes;
	}


	public int Setaudiostatus(int hPlayerHandle, int status) {

		int nRes = onvif_zxy.Setaudiostatus(hPlayerHandle, status);

		return nRes;
	}

/////////////////////////////////////
	public int p2ptalkenable(int hPlayerHandle){

		return onvif_zxy.p2ptalkenable(hPlayerHandle);
	}

	public int p2psendsize(int hPlayerHandle){
		return  onvif_zxy.p2psendsize(hPlayerHandle);
	}

	public int sendaudio(int hPlayerHandle, byte[] buffer, int Size){

		return onvif_zxy.sendaudio(hPlayerHandle, buffer, Size);
	}

/////////////////////////////////////
	public int getnetifsettings(String devid, String devuser, String devpass) { return getnetifsettings(devid, devuser, devpass, null); }

	public int getnetifsettings(String devid, String devuser, String devpass, String devip) {

		int res = -1;
		res = onvif_zxy.getnetifsettings(devid, devuser, devpass, devip);
		return res;
	}

	public int stopgetnetifsettings() {

		return onvif_zxy.stopgetnetifsettings();
	}

	public int setnetifsettings(String devuser, String devpass, String setjson) { return setnetifsettings(devuser, devpass, null, setjson); }

	public int setnetifsettings(String devuser, String devpass, String devip, String setjson) {
		return onvif_zxy.setnetifsettings(devuser, devpass, devip, setjson);
	}

	public int stopsetnetifsettings() {
		return onvif_zxy.stopsetnetifsettings();
	}

	public int vv_startsearch(Context context) {
		if (multicastLock == null) {
			WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			multicastLock = manager.createMulticastLock("multicast.test");
		}
		if (!multicastLock.isHeld()) {
			multicastLock.acquire();
		}

		return onvif_zxy.startsearch();
	}

	public int vv_stopsearch() {
		int ret = onvif_zxy.stopsearch();
		if (multicastLock != null) {
			if (multicastLock.isHeld()) {
				multicastLock.release();
			}
		}
		return ret;
	}

	public int vv_voicetalk_start(long connector, int chl_id, String devuser, String devpass) { return onvif_zxy.voicetalkstart(connector, chl_id, devuser, devpass); }

	public int vv_voicetalk_getparam(CVoiceParams out_params) { return onvif_zxy.voicetalkgetparam(out_params); }

	public int vv_voicetalk_send(byte[] audioData, int datalen) { return onvif_zxy.voicetalksend(audioData, datalen); }

	public int vv_voicetalk_get(byte[] pChalAudioFrameBuf) { return onvif_zxy.voicetalkget(pChalAudioFrameBuf); }

	public int vv_voicetalk_stop() { return onvif_zxy.voicetalkstop(); }

	private WifiManager.MulticastLock multicastLock;

	public int wifistartconfig(Context context, String ssid, String pass) {
		if (multicastLock == null) {
			WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			multicastLock = manager.createMulticastLock("multicast.vv");
		}
		if (!multicastLock.isHeld()) {
			multicastLock.acquire();
		}
		wificonfig_thread mThread = new wificonfig_thread(ssid, pass);	// wifi配置线程
		new Thread(mThread).start();
		return 1;
	}

	public void wifistopconfig() {
		onvif_zxy.wifistopconfig();
		if (multicastLock != null) {
			if (multicastLock.isHeld()) {
				multicastLock.release();
			}
		}
	}


	/**
	 * 声波配网 声波调制器
	 */
	public void vvsonicModulatorInit() { onvif_zxy.vvsonicModulatorInit(); }

	public int vvsonicModulatorDelete() { return onvif_zxy.vvsonicModulatorDelete(); }

	public int vvsonicModulatorModulate(byte[] info, int isize) { return onvif_zxy.vvsonicModulatorModulate(info, isize); }

	public int vvsonicModulatorGetBuffer(byte[] obuf, int osize) { return onvif_zxy.vvsonicModulatorGetBuffer(obuf, osize); }

	private boolean bInited = false;

	

	private void parse_groupitem(group_item item, String key)
	{
		do {
			if (item == null) {
				break;
			}
			group_item my_group_item = item;

			ArrayList<cam_item> tmparray_channel = my_group_item.cams;
			if (tmparray_channel != null) {
				Iterator<cam_item> it = tmparray_channel.iterator();
				while (it.hasNext()) {
					cam_item cur_cam_item = it.next();
					if (cur_cam_item == null) {
						continue;
					}

					String user = cur_cam_item.dev_user;
					String pass = cur_cam_item.dev_pass;

					cur_cam_item.dev_user = onvif_zxy.s2cdecrypt(user, key);
					cur_cam_item.dev_pass = onvif_zxy.s2cdecrypt(pass, key);
				}
			}

			ArrayList<group_item> tmparray_group = my_group_item.groups;
			if (tmparray_group != null) {
				Iterator<group_item> it = tmparray_group.iterator();
				while (it.hasNext()) {
					group_item cur_group_item = it.next();
					if (cur_group_item == null) {
						continue;
					}

					parse_groupitem(cur_group_item, key);
				}
			}

		} while (false);
	}

	private String decode_cam_list(String strJson, String key)
	{
		String str = null;
		do {
			if (strJson == null || key == null) {
				break;
			}

			Gson gson = new GsonBuilder().create();
			s2c_get_cam_list cur_camlist_class = gson.fromJson(strJson, s2c_get_cam_list.class);
			if (cur_camlist_class == null) {
				break;
			}

			ArrayList<cam_item> tmparray = cur_camlist_class.cams;
			if (tmparray != null) {
				Iterator<cam_item> it = tmparray.iterator();
				while (it.hasNext()) {
					cam_item cur_cam_item = it.next();
					if (cur_cam_item == null) {
						continue;
					}

					String user = cur_cam_item.dev_user;
					String pass = cur_cam_item.dev_pass;

					cur_cam_item.dev_user = onvif_zxy.s2cdecrypt(user, key);
					cur_cam_item.dev_pass = onvif_zxy.s2cdecrypt(pass, key);
				}
			}

			ArrayList<group_item> tmparray_group = cur_camlist_class.groups;
			if (tmparray_group != null) {
				Iterator<group_item> it = tmparray_group.iterator();
				while (it.hasNext()) {
					group_item cur_group_item = it.next();
					if (cur_group_item == null) {
						continue;
					}

					parse_groupitem(cur_group_item, key);
				}
			}

			str = gson.toJson(cur_camlist_class);
			if (str == null) {
				break;
			}

		} while (false);

		return str;
	}

	// 解码设备列表
	private String decode_dev_list(String strJson, String key)
	{
		String str = null;

		do {
			if (strJson == null || key == null) {
				break;
			}

			Gson gson = new GsonBuilder().create();
			s2c_get_dev_list cur_devlist_class = gson.fromJson(strJson, s2c_get_dev_list.class);
			if (cur_devlist_class == null) {
				break;
			}

			do {
				ArrayList<js_dev_item> tmparray = cur_devlist_class.devs;
				if (tmparray == null) {
					break;
				}

				Iterator<js_dev_item> it = tmparray.iterator();
				while (it.hasNext()) {
					js_dev_item cur_dev_item = it.next();
					if (cur_dev_item == null) {
						continue;
					}

					String user = cur_dev_item.dev_user;
					String pass = cur_dev_item.dev_pass;

					cur_dev_item.dev_user = onvif_zxy.s2cdecrypt(user, key);
					cur_dev_item.dev_pass = onvif_zxy.s2cdecrypt(pass, key);
				}

			} while (false);

			str = gson.toJson(cur_devlist_class);
			if (str == null) {
				break;
			}

		} while (false);

		return str;
	}




	//二代设备相关接口

	private String decode_cam_list_sp(String strJson, String key)
	{
		String str = null;
		do {
			if (strJson == null || key == null) {
				break;
			}

			Gson gson = new GsonBuilder().create();
			s2c_get_cam_list_sp cur_camlist_class = gson.fromJson(strJson, s2c_get_cam_list_sp.class);
			if (cur_camlist_class == null) {
				break;
			}

			ArrayList<cam_item> tmparray = cur_camlist_class.cams;
			if (tmparray != null) {
				Iterator<cam_item> it = tmparray.iterator();
				while (it.hasNext()) {
					cam_item cur_cam_item = it.next();
					if (cur_cam_item == null) {
						continue;
					}

					String user = cur_cam_item.dev_user;
					String pass = cur_cam_item.dev_pass;

					cur_cam_item.dev_user = onvif_zxy.s2cdecrypt(user, key);
					cur_cam_item.dev_pass = onvif_zxy.s2cdecrypt(pass, key);
					cur_cam_item.devid = onvif_zxy.s2cdecrypt(cur_cam_item.devid, key);
				}
			}

			str = gson.toJson(cur_camlist_class);
			if (str == null) {
				break;
			}

		} while (false);

		return str;
	}

	// 二代解码设备列表
	private String decode_dev_list_sp(String strJson, String key)
	{
		String str = null;

		do {
			if (strJson == null || key == null) {
				break;
			}

			Gson gson = new GsonBuilder().create();
			s2c_get_dev_list_sp cur_devlist_class = gson.fromJson(strJson, s2c_get_dev_list_sp.class);
			if (cur_devlist_class == null) {
				break;
			}

			do {
				ArrayList<dev_item_sp> tmparray = cur_devlist_class.devs;
				if (tmparray == null) {
					break;
				}

				Iterator<dev_item_sp> it = tmparray.iterator();
				while (it.hasNext()) {
					dev_item_sp cur_dev_item = it.next();
					if (cur_dev_item == null) {
						continue;
					}

					String user = cur_dev_item.dev_user;
					String pass = cur_dev_item.dev_pass;

					cur_dev_item.dev_user = onvif_zxy.s2cdecrypt(user, key);
					cur_dev_item.dev_pass = onvif_zxy.s2cdecrypt(pass, key);
					cur_dev_item.dev_id = onvif_zxy.s2cdecrypt(cur_dev_item.dev_id, key);
				}

			} while (false);

			str = gson.toJson(cur_devlist_class);
			if (str == null) {
				break;
			}

		} while (false);

		return str;
	}


	//二代 编码设备列表
	private String encode_dev_list_sp(String strJson)
	{
		String str = null;

		do {
			if (strJson == null) {
				break;
			}

			Gson gson = new GsonBuilder().create();
			s2c_get_dev_list_sp cur_devlist_class = gson.fromJson(strJson, s2c_get_dev_list_sp.class);
			if (cur_devlist_class == null) {
				break;
			}

			//s2c.get_dev_list
			do {
				ArrayList<dev_item_sp> tmparray = cur_devlist_class.devs;
				if (tmparray == null) {
					break;
				}

				Iterator<dev_item_sp> it = tmparray.iterator();
				while (it.hasNext()) {
					dev_item_sp cur_dev_item = it.next();
					if (cur_dev_item == null) {
						continue;
					}

					String user = cur_dev_item.dev_user;
					String pass = cur_dev_item.dev_pass;

					cur_dev_item.dev_id = onvif_zxy.c2sencrypt(cur_dev_item.dev_id);
					cur_dev_item.dev_user = onvif_zxy.c2sencrypt(user);
					cur_dev_item.dev_pass = onvif_zxy.c2sencrypt(pass);
				}

			} while (false);

			str = gson.toJson(cur_devlist_class);
			if (str == null) {
				break;
			}

		} while (false);

		return str;
	}

	//二代 编码摄像机列表
	private String encode_cam_list_sp(String strJson)
	{
		String str = null;

		do {
			if (strJson == null) {
				break;
			}

			Gson gson = new GsonBuilder().create();
			s2c_get_cam_list_sp cur_camlist_class = gson.fromJson(strJson, s2c_get_cam_list_sp.class);
			if (cur_camlist_class == null) {
				break;
			}

			//s2c.get_cam_list
			do {
				ArrayList<cam_item> tmparray = cur_camlist_class.cams;
				if (tmparray == null) {
					break;
				}

				Iterator<cam_item> it = tmparray.iterator();
				while (it.hasNext()) {
					cam_item cur_cam_item = it.next();
					if (cur_cam_item == null) {
						continue;
					}

					String user = cur_cam_item.dev_user;
					String pass = cur_cam_item.dev_pass;

					cur_cam_item.dev_user = onvif_zxy.c2sencrypt(user);
					cur_cam_item.dev_pass = onvif_zxy.c2sencrypt(pass);
					cur_cam_item.devid = onvif_zxy.c2sencrypt(cur_cam_item.devid);
				}

			} while (false);

			str = gson.toJson(cur_camlist_class);
			if (str == null) {
				break;
			}

		} while (false);

		return str;
	}


	public interface OnC2sGetUnreadEventCountCallback {
		public void on_c2s_get_unread_event_count_callback(int a, int b);
	}
	private OnC2sGetUnreadEventCountCallback onC2sGetUnreadCount = null;

	public int c2s_get_unread_event_count(String usr, String pass) {
		int ret = 1;

		do {
			if (!bInited) {
				ret = -1;
				break;
			}

			get_unread_event_count_thread mThread = new get_unread_event_count_thread(usr, pass);
			new Thread(mThread).start();

		} while (false);

		return ret;
	}

	public void SetOnC2sGetUnreadEventCountCallback(OnC2sGetUnreadEventCountCallback cb) {
		onC2sGetUnreadCount = cb;
	}


	public interface OnC2sGetNewEventListCallback {
		public void on_c2s_get_new_event_list(int a, String b);
	}
	private OnC2sGetNewEventListCallback onC2sGetNewEventList = null;
	
	public int c2s_get_new_event_list(String usr, String pass, String event_id) {
		int ret = 1;

		do {
			if (!bInited) {
				ret = -1;
				break;
			}

			get_new_event_list_thread mThread = new get_new_event_list_thread(usr, pass, event_id);
			new Thread(mThread).start();

		} while (false);

		return ret;
	}

	public void SetOnC2sGetNewEventListCallback(OnC2sGetNewEventListCallback cb) {
		onC2sGetNewEventList = cb;
	}


	// 开启线程，获取事件列表
	public int c2s_get_event_list(String usr, String pass, String event_id, int count) {
		int ret = 1;

		do {
			if (!bInited) {
				ret = -1;
				break;
			}

			get_event_list_thread mThread = new get_event_list_thread(usr, pass, event_id, count);
			new Thread(mThread).start();

		} while (false);

		return ret;
	}

	// 设置回调函数
	public void SetOnC2sGetEventListCallback(OnC2sGetEventListCallback cb) {
		onC2sGetEventList = cb;
	}


	// 获取事件图片
	public Bitmap c2s_get_event_pic(String user, String pass, String eventid) {

		Bitmap bm = null;

		long timestamp = System.currentTimeMillis() / 1000;
		// 组装请求并计算鉴权key
		c2s_get_event_pic curitem = new c2s_get_event_pic();
		curitem.msg = "c2s.get_event_pic";
		curitem.timestamp = timestamp;
		curitem.app_key = mSharedData.m_appkey;
		curitem.user = user;
		String mpass = tool_md5.getMD5Str(pass);
		curitem.event_id = eventid;
		curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass + "|" + mpass + "|" + curitem.event_id);

		// 转json并发送获取图片
		Gson gson = new GsonBuilder().create();
		String jsonstr = gson.toJson(curitem);
		bm = tool_http.PostJsonReq_bitmap(jsonstr);

		return bm;
	}
}
