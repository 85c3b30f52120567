package vv.p2ponvif_libinterface;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.ArrayList;

import vv.android.libonvif.CAudioParams;
import vv.android.libonvif.CVideoStreamParams;
import vv.jnilib.onviflib;
import vv.jnilib.pushlib;
import vv.p2ponvif_lib.gsonclass.c2d_netif_info;
import vv.p2ponvif_lib.gsonclass.c2d_rec_schedules;
import vv.p2ponvif_lib.gsonclass.c2d_setPreConnectUUID;
import vv.p2ponvif_lib.gsonclass.item_alarm_cfg;
import vv.p2ponvif_lib.gsonclass.item_c2devents;
import vv.p2ponvif_lib.gsonclass.item_netif;
import vv.p2ponvif_lib.gsonclass.item_sensorinfo;
import vv.p2ponvif_lib.gsonclass.user;
import vv.p2ponvif_lib.tool.tool_md5;

//客户端和设备之间的控制接口函数
public class onvif_c2s_interface {
	/**
	 * Every *_fun method below returns -1 while bInited is false and starts no thread; otherwise
	 * it returns 1 as soon as a worker thread is started. 1 only means the request was dispatched;
	 * the device's result code arrives later through the matching callback.
	 */
	private boolean bInited=false;
	private onviflib onvif_zxy = onviflib.getInstance();
	
	//cid之push部分	
	private OnC2sVVPushCallback onC2sVVPushCallback=null;
	
	//cid公开接口(事件上报、线程方式实现)	
	private OnC2dSensorCallback onC2dSensorCallback=null;	
    private OnC2dCustomerCmdCallback onC2dCustomerCmdCallback=null;
	private OnC2dAlarmCfgCallback onC2dAlarmCfgCallback=null;
	private OnC2dSDCardCallback onC2dSDCardCallback=null;
	private OnC2dEventCallback onC2dEventCallback=null;
	
	//外接传感器回调
	public interface OnC2dSensorCallback {
		public void on_c2d_extSensorGetList(int resCode,ArrayList<item_sensorinfo> sensorlist);
		public void on_c2d_extSensorMatch(int resCode,ArrayList<item_sensorinfo> sensorlist);
		public void on_c2d_extSensorRemoteControlSwitch(int resCode,int chl_id,String sensor_id,int sub_chl_id,int status);
		public void on_c2d_extSensorRemove(int resCode,int chl_id,String sensor_id);
		public void on_c2d_extSensorSetInfo(int resCode,item_sensorinfo sensorinfo);
		public void on_c2d_extSensorSetSubChlInfo(int resCode,int chl_id,String sensor_id,int sub_chl_id,String name,int alarm_linkage);
	}
	public interface OnC2dAlarmCfgCallback {
		public void on_c2d_getAlarmCfgCallBack(int resCode,item_alarm_cfg cfg);
		public void on_c2d_setAlarmCfgCallBack(int resCode,item_alarm_cfg cfg);
	}
	public interface OnC2dCustomerCmdCallback {
		public void on_c2d_sendCallBack(int resCode);
	}
	public interface OnC2dEventCallback {
		/**
		 * Called from the worker thread after c2d_getEventLog_fun.
		 */
		public void on_c2d_getEventLogCallBack(int resCode,ArrayList<item_c2devents> events);
		/**
		 * Called from the worker thread after c2d_getEventPic_fun. event_id and index identify
		 * which picture the result belongs to.
		 */
		public void on_c2d_getEventPicCallBack(int resCode,String event_id,int index);
	}
	public interface OnC2dGetNetifCallback {
		public void on_c2d_getNetifCallBack(int resCode,c2d_netif_info netif_info);
	}
	public interface OnC2dImageMirrorCallback {
		public void on_c2d_getImageMirrorCallBack(int resCode,int mode);
		public void on_c2d_setImageMirrorCallBack(int resCode,int mode);
	}
	
    public void setOnC2sVVPushCallback(OnC2sVVPushCallback cb) {
    	onC2sVVPushCallback = cb;
	}
    //remoteCtrl接口 
    public void setOnC2dSensorCallback(OnC2dSensorCallback cb) {
    	onC2dSensorCallback = cb;
	}
    public void setOnC2dCustomerCmdCallback(OnC2dCustomerCmdCallback cb) {
    	onC2dCustomerCmdCallback = cb;
	}
	public void setOnC2dAlarmCfgCallback(OnC2dAlarmCfgCallback cb) {
		onC2dAlarmCfgCallback = cb;
	}
	public void setOnC2dSDCardCallback(OnC2dSDCardCallback cb) {
		onC2dSDCardCallback = cb;
	}
	public void setOnC2dUpgradeFirmwareCallback(OnC2dUpgradeFirmwareCallback cb) {
		onC2dUpgradeFirmwareCallback = cb;
	}
	public void setOnC2dEventCallback(OnC2dEventCallback cb) {
		onC2dEventCallback = cb;
	}
	public void setOnC2dRectrlScheduleCallback(OnC2dRectrlScheduleCallback cb) {
		onC2dRectrlScheduleCallback = cb;
	}
	public void setOnRecPlayerCallback(OnRecPlayerCallback cb) {
		onRecPlayerCallback = cb;
	}
	public void setOnC2sDisableCamLowPowerCallback(OnC2sDisableCamLowPowerCallback cb) {
		onC2sDisableCamLowPowerCallback = cb;
	}
	public void setOnC2sSetCamPrivateStatusCallback(OnC2sSetCamPrivateStatusCallback cb) {
		onC2sSetCamPrivateStatusCallback = cb;
	}
	public void setOnC2sGetDevFirmwareInfoCallback(OnC2sGetDevFirmwareInfoCallback cb) {
		onC2sGetDevFirmwareInfoCallback = cb;
	}
	
	//cid之push部分
	public int push_init(Context context,String push_server,int push_svr_port,String domain,String push_key, String push_passwd) {
		int ret=-1; 
		// Unlike the *_fun methods, this does not check bInited. It always returns 1, and the real
		// init result comes through on_c2s_pushInitCallBack.
		new Thread(new push_init_thread(context,push_server,push_svr_port,domain,push_key,push_passwd)).start();
		ret = 1;
		return ret;		
	}
	
	
	//push_uninit线程
	private class push_uninit_thread implements Runnable{
		@Override
		public void run() {
			// pushlock is held across both the native uninit and the callback, so a second uninit
			// thread cannot run until this one has reported.
			pushlock.lock();
		    int Res = pushlib.getInstance().pushUninit();
		    if (onC2sVVPushCallback!=null){
		    	// A native result of 0 is reported to the callback as 200. The mapping only
		    	// happens when a callback is set, and other codes pass through unchanged.
		    	if (Res==0) Res = 200; 
		    	onC2sVVPushCallback.on_c2s_pushUnInitCallBack(Res);			    
			}	
		    pushlock.unlock();
		}	
	}	
	 
	public int push_uninit() {
		int ret=-1; 
		// Always returns 1; the real uninit result comes through on_c2s_pushUnInitCallBack on the
		// worker thread.
		new Thread(new push_uninit_thread()).start();
		ret = 1;
		return ret;		
	}
	public int push_TouchHb() {
		return  pushlib.getInstance().pushTouchHb();
	}
	
	//cid = push id + md5(包名+MAC地址)
	public String getCid(Context context) {
		String devid="";
		String ipc_ids="";
		// If there is no push id, devid stays empty and the cid is just the MD5 part.
		String sid=pushlib.getID(context);
    	if(sid!=null){ 
    		devid=sid;
    	}    
		WifiManager wifi = (WifiManager) context.getSystemService(android.content.Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// The package name and the MAC reported by WifiManager are joined with no separator before
		// hashing. The hash therefore stays the same for one app on one adapter, and changes if
		// either changes.
		String mac_str= context.getPackageName()+info.getMacAddress();
		String mac_md5=tool_md5.getMD5Str(mac_str);
		// The push id comes first, then the MD5 of package name plus MAC, with nothing between
		// them.
		ipc_ids = devid+mac_md5;
	    return ipc_ids;   
	}	
			
	
	//透明通道
	public int trchlOpen(long hconnect) {	
		int trchl = -1; 
	    // Returns the native channel value; -1 is only the initial value and is replaced by
	    // whatever trchlOpen returns.
	    trchl = onvif_zxy.trchlOpen(hconnect);
	    return trchl;
	};
	public int trchlClose() {
		int ret = onvif_zxy.trchlClose(); 
	    return ret;
	};
	/**
	 * cmd_len is passed through unchecked against cmd.length.
	 */
	public int trchlSend(byte[] cmd, int cmd_len) {
		int ret = -1;
	    ret = onvif_zxy.trchlSend(cmd, cmd_len);
	    return ret;
	};

	//外接传感器
	private class extSensorRemove_thread implements Runnable{
		private long m_connector;
		private int m_chl_id;
		private String m_sensor_id;
		extSensorRemove_thread(long hconnector,int chl_id,String sensor_id) {
			m_connector = hconnector;
			m_chl_id = chl_id;
			m_sensor_id = sensor_id;
		}
		@Override
		public void run() {
			int Res = onvif_zxy.extSensorRemove(m_connector, m_chl_id, m_sensor_id);
			// The callback field is read when the thread runs, not when the request is made. A
			// callback set or cleared in between decides whether the result is delivered.
			// Callbacks run on this worker thread, not on the caller's thread.
			if (onC2dSensorCallback!=null){
				onC2dSensorCallback.on_c2d_extSensorRemove(Res, m_chl_id, m_sensor_id);
			}
		}
	}
	
	private class extSensorSetInfo_thread implements Runnable{
		private long m_connector;
		private item_sensorinfo m_sensorinfo;
		extSensorSetInfo_thread(long hconnector,item_sensorinfo sensorinfo) {
			m_connector = hconnector;
			m_sensorinfo = sensorinfo;
		}
		@Override
		public void run() {
			// The sensorinfo fields are read only when the thread runs, so changes the caller
			// makes to the object before then are what gets sent. The same object is handed back
			// to on_c2d_extSensorSetInfo.
			int Res = onvif_zxy.extSensorSetInfo(m_connector, m_sensorinfo.chl_id,
					m_sensorinfo.sensor_id, m_sensorinfo.name, m_sensorinfo.preset, m_sensorinfo.is_alarm);
			if (onC2dSensorCallback!=null){
				onC2dSensorCallback.on_c2d_extSensorSetInfo(Res, m_sensorinfo);
			}
		}
	}
	
	public int c2d_extSensorMatch_fun(long hconnector, int chl_id) { 
		int ret = -1;
		if (bInited==false) { ret=-1; } 
		else {  
			new Thread(new extSensorMatch_thread(hconnector,chl_id)).start();
			ret = 1;  
		}
		return ret;
	};
	public int c2d_extSensorGetList_fun(long hconnector, int chl_id, int sensor_type) { 
		int ret = -1;
		if (bInited==false) { ret=-1; } 
		else {  
			new Thread(new extSensorGetList_thread(hconnector,chl_id,sensor_type)).start();
			ret = 1;  
		}
		return ret;
	};
	public int c2d_extSensorRemove_fun(long hconnector, int chl_id, String sensor_id) { 
		int ret = -1;
		if (bInited==false) { ret=-1; } 
		else {  
			new Thread(new extSensorRemove_thread(hconnector,chl_id,sensor_id)).start();
			ret = 1;  
		}
		return ret;
	};
	public int c2d_extSensorSetInfo_fun(long hconnector, item_sensorinfo sensorinfo) { 
		int ret = -1;
		if (bInited==false) { ret=-1; } 
		else {  
			new Thread(new extSensorSetInfo_thread(hconnector,sensorinfo)).start();
			ret = 1;  
		}
		return ret;
	};
	public int c2d_extSensorSetSubChlInfo_fun(long hconnector, int chl_id, String sensor_id, int sub_chl_id, String name, int alarm_linkage) { 
		int ret = -1;
		if (bInited==false) { ret=-1; } 
		else {  
			new Thread(new extSensorSetSubChlInfo_thread(hconnector,chl_id,sensor_id,sub_chl_id,name,alarm_linkage)).start();
			ret = 1;  
		}
		return ret;
	};
	public int c2d_extSensorRemoteControlSwitch_fun(long hconnector, int chl_id, String sensor_id, int sub_chl_id, int status) { 
		int ret = -1;
		if (bInited==false) { ret=-1; } 
		else {  
			new Thread(new extSensorRemoteControlSwitch_thread(hconnector,chl_id,sensor_id,sub_chl_id,status)).start();
			ret = 1;  
		}
		return ret;
	};
	
	//自定义命令
	private class customerCmdSend_thread implements Runnable{
		private long m_connector;
		private byte[] buffer;
		private int len;
		public customerCmdSend_thread(long hconnector,byte[] buffer,int len) {
			m_connector = hconnector;
			// The caller's array itself is kept, not a copy. Its contents are read by the native
			// call on the worker thread, so changing it before on_c2d_sendCallBack can alter what
			// is sent.
			this.buffer = buffer;
			this.len = len;
		}
		@Override
		public void run() {
			int Res = onvif_zxy.customerCmd(m_connector, buffer, len);
			if (onC2dCustomerCmdCallback!=null){
				onC2dCustomerCmdCallback.on_c2d_sendCallBack(Res);
			}
		}
	}
	
	public int c2d_CustomerCmdSend_fun(long hconnector, byte[] buffer, int len) { 
		int ret = -1;
		if (bInited==false) { ret=-1; } 
		else {  
			new Thread(new customerCmdSend_thread(hconnector,buffer,len)).start();
			ret = 1;  
		}
		return ret;
	};
	
	//报警配置
	public int c2d_setAlarmCfg_fun(long hconnector, int chl_id, item_alarm_cfg cfg) { 
		int ret = -1;
		if (bInited==false) { ret=-1; } 
		else {  
			new Thread(new setAlarmConfig_thread(hconnector,chl_id,cfg)).start();
			ret = 1;  
		}
		return ret;
	};
	public int c2d_getAlarmCfg_fun(long hconnector, int chl_id) { 
		int ret = -1;
		if (bInited==false) { ret=-1; } 
		else {  
			new Thread(new getAlarmConfig_thread(hconnector,chl_id)).start();
			ret = 1;  
		}
		return ret;
	};
	
	//SD卡
	public int c2d_getSDInfo_fun(long hconnector) { 
		int ret = -1;
		if (bInited==false) { ret=-1; } 
		else {  
			new Thread(new getSDInfo_thread(hconnector)).start();
			ret = 1;  
		}
		return ret;
	};
	public int c2d_formatSdcard_fun(long hconnector) { 
		int ret = -1;
		if (bInited==false) { ret=-1; } 
		else {  
			new Thread(new formatSdcard_thread(hconnector)).start();
			ret = 1;  
		}
		return ret;
	};
	
	//固件升级
	public int c2d_UpgradeFirmware_fun(long hconnector, String url, String hash) { 
		int ret = -1;
		if (bInited==false) { ret=-1; } 
		else {  
			// url and hash are handed to the worker as given; the outcome comes through the
			// upgrade firmware callback.
			new Thread(new c2d_UpgradeFirmware_fun(hconnector,url,hash)).start();
			ret = 1;  
		}
		return ret;
	};
	
	//事件记录
	public int c2d_getEventLog_fun(long hconnector, int chl_id, int arm_enabled) { 
		int ret = -1;
		if (bInited==false) { ret=-1; } 
		else {  
			new Thread(new getEventLog_thread(hconnector,chl_id,arm_enabled)).start();
			ret = 1;  
		}
		return ret;
	};
	public int c2d_getEventPic_fun(long hconnector, int arm_enabled, String event_id, int index, String path) { 
		int ret = -1;
		if (bInited==false) { ret=-1; } 
		else {  
			// path is handed to the worker along with the event id and index; the outcome comes
			// through on_c2d_getEventPicCallBack.
			new Thread(new getEventPic_thread(hconnector,arm_enabled,event_id,index,path)).start();
			ret = 1;  
		}
		return ret;
	};
	
	//录像计划
	public int c2d_setRectrlSchedule_fun(long hconnector, int chl_id, c2d_rec_schedules schedule) { 
		int ret = -1;
		if (bInited==false) { ret=-1; } 
		else {  
			new Thread(new setRectrlSchedule_thread(hconnector,chl_id,schedule)).start();
			ret = 1;  
		}
		return ret;
	};
	public int c2d_getRectrlSchedule_fun(long hconnector, int chl_id) { 
		int ret = -1;
		if (bInited==false) { ret=-1; } 
		else {  
			new Thread(new getRectrlSchedule_thread(hconnector,chl_id)).start();
			ret = 1;  
		}
		return ret;
	};
	
	//本地录像(播放器句柄按 dev_id+chl_id 查找，找不到返回1)
	public int playerStartRec(String dev_id, int chl_id, String rec_filename, String rec_snapshot_filename, int max_sec) {
		// The player key is the plain string concatenation of dev_id and chl_id, for example "cam"
		// and 3 give "cam3". It must match the key under which the player handle was stored in
		// playerHashMap.
		String key = dev_id + chl_id;
		// If no player is registered under the key, the native call is skipped and 1 is returned.
		int ret = 1;
		if (playerHashMap.containsKey(key)) {
			int handler = playerHashMap.get(key).intValue();
			ret = onvif_zxy.playerStartRec(handler, rec_filename, rec_snapshot_filename, max_sec);
		}
		return ret;
	}
	public int playerStopRec(String dev_id, int chl_id) {
		String key = dev_id + chl_id;
		// Same key rule as playerStartRec. An unknown key returns 1 without calling into native
		// code.
		int ret = 1;
		if (playerHashMap.containsKey(key)) {
			int handler = playerHashMap.get(key).intValue();
			ret = onvif_zxy.playerStopRec(handler);
		}
		return ret;
	}
	public int playerIsRecording(String dev_id, int chl_id) {
		String key = dev_id + chl_id;
		// Same key rule as playerStartRec. An unknown key returns 1, so 1 cannot tell "no player"
		// apart from whatever the native call returns.
		int ret = 1;
		if (playerHashMap.containsKey(key)) {
			int handler = playerHashMap.get(key).intValue();
			ret = onvif_zxy.playerIsRecording(handler);
		}
		return ret;
	}
	
	//录像文件播放
	public int recPlayerCreate(int video_pix_format) {
		// The recPlayer calls are synchronous pass-throughs. The returned handle is what the other
		// recPlayer methods expect, and none of them check bInited.
		return onvif_zxy.recPlayerCreate(video_pix_format);
	}
	public int recPlayerRelease(int hrec_player) {
		return onvif_zxy.recPlayerRelease(hrec_player);
	}
	public int recPlayerStart(int player_handle, String filename) {
		return onvif_zxy.recPlayerStart(player_handle, filename);
	}
	public int recPlayerStop(int hrec_player) {
		return onvif_zxy.recPlayerStop(hrec_player);
	}
	public int recPlayerSeek(int hrec_player, int index) {
		return onvif_zxy.recPlayerSeek(hrec_player, index);
	}
	public int recPlayerGetVideoFrame(int player_handle, CVideoStreamParams params, byte[] out0, byte[] out1, byte[] out2, int cur_width, int cur_height) {
		return onvif_zxy.recPlayerGetVideoFrame(player_handle, params, out0, out1, out2, cur_width, cur_height);
	}
	public int recPlayerGetAudioFrame(int player_handle, CAudioParams params, byte[] out) {
		return onvif_zxy.recPlayerGetAudioFrame(player_handle, params, out);
	}
	
	//G711u编解码
	public int g711uEncode(byte[] out, byte[] pcm_buffer, int bufferSize) {
		return onvif_zxy.g711uEncode(out, pcm_buffer, bufferSize);
	}
	public int g711uDecode(byte[] out, byte[] g711u_buffer, int bufferSize) {
		return onvif_zxy.g711uDecode(out, g711u_buffer, bufferSize);
	}
	
	/**
	 * Synchronous, with no bInited check, unlike the threaded requests.
	 */
	public int reboot(long hconnector) {
		return onvif_zxy.reboot(hconnector);
	}

	//cid公开接口(内部逻辑实现) 	
	private OnC2sGetCamShareReqCountCallback onC2sGetCamShareReqCountCallback=null;
	private OnC2sDisableCamAlertEventCallback onC2sDisableCamAlertEvent=null;
	
	public interface OnC2sGetCamShareReqCountCallback {
	    public void c2s_get_cam_share_req_count(int resCode,int count);
	}
	
	/**
	 * The users list is handed to the worker thread as the same list object, so changes made to it
	 * before the thread runs are what gets sent.
	 */
	public int c2s_share_setCamSharedUserList_fun(String user, String pass, String devid, String camid, ArrayList<user> users) { 
		int ret = -1;
		if (bInited==false) { ret=-1; } 
		else {  
			new Thread(new share_setCamSharedUserList_thread(user,pass,devid,camid,users)).start();
			ret = 1;  
		}
		return ret;
	};
	
	public void setOnC2sGetCamShareReqCountCallback(OnC2sGetCamShareReqCountCallback cb) {
		onC2sGetCamShareReqCountCallback = cb;
	}
	
	public int c2s_share_getCamShareReqCount_fun(String user, String pass) { 
		int ret = -1;
		if (bInited==false) { ret=-1; } 
		else {  
			new Thread(new share_getCamShareReqCount_thread(user,pass)).start();
			ret = 1;  
		}
		return ret;
	};
	
	public interface OnC2sVVPushCallback {
	    public void on_c2s_pushInitCallBack(int resCode); //push鉴权结果回调
	    public void on_c2s_pushUnInitCallBack(int resCode);
	}	
	public interface OnC2DCallbackListener{
	    public void on_vv_search_dev_callback(String goodsid);
		public void on_get_devinfo_callback(int res,String devid, String uuid);	//回调码，devid，uuid 
		public void on_transparent_chl_callback(byte[] out,int out_len);	//返回的透明通道消息 
		public void on_bind_ip(int res,long on_ip_id);
	    public void on_create_connect_ip(long ip_id, String id, String uuid,  Object obj);
	}  
	
	//关闭后台提醒接口
	public void setOnC2sDisableCamAlertEventCallback(OnC2sDisableCamAlertEventCallback cb) {
		onC2sDisableCamAlertEvent = cb;
	}
	
	public int c2s_disable_cam_alert_event_fun(String user, String pass,String devid,String camid) {
		int ret = -1;
		if (bInited==false) { ret=-1; } 
		else {  
			new Thread(new disable_cam_alert_event_thread(user,pass,devid,camid)).start();
			ret = 1;  
		}
		return ret;
	};
	
	public interface OnC2sDisableCamAlertEventCallback {
		public void c2s_disable_cam_alert_event(int resCode,String user, String camid);
	}
	
	//关闭低功耗接口
	public int c2s_disable_cam_low_power_fun(String user, String pass,String devid,String camid) {
		int ret = -1;
		if (bInited==false) { ret=-1; } 
		else {  
			new Thread(new disable_cam_low_power_thread(user,pass,devid,camid)).start();
			ret = 1;  
		}
		return ret;
	};
	
	//私有化管理接口
	public int c2s_set_cam_private_status_fun(String user, String pass,String devid,String camid,int status) {
		int ret = -1;
		if (bInited==false) { ret=-1; } 
		else {  
			new Thread(new set_cam_private_status_thread(user,pass,devid,camid,status)).start();
			ret = 1;  
		}
		return ret;
	};
	
	public int c2s_get_dev_firmware_info_fun(String user, String pass,String devid) {
		int ret = -1;
		if (bInited==false) { ret=-1; } 
		else {  
			new Thread(new get_dev_firmware_info_thread(user,pass,devid)).start();
			ret = 1;  
		}
		return ret;
	};
	
	//WIFI管理相关	
	public void setOnC2dSetWifiCallback(OnC2dSetWifiCallback cb) {
		onC2dSetWifiCallback = cb;
	}
	public int c2d_getWifiList_fun(long hconnector) { 
		int ret = -1;
		if (bInited==false) { ret=-1; } 
		else {  
			new Thread(new getWifiList_thread(hconnector)).start();
			ret = 1;  
		}
		return ret;
	};
	public void setOnC2dSetNetifCallback(OnC2dSetNetifCallback cb) {
		onC2dSetNetifCallback = cb;
	}
	public void setOnC2dGetNetifCallback(OnC2dGetNetifCallback cb) {
		onC2dGetNetifCallback = cb;
	}
	public int c2d_setNetif_fun(long hconnector, item_netif netif) { 
		int ret = -1;
		if (bInited==false) { ret=-1; } 
		else {  
			new Thread(new setNetif_thread(hconnector,netif)).start();
			ret = 1;  
		}
		return ret;
	};
	public int c2d_getNetif_fun(long hconnector) { 
		int ret = -1;
		if (bInited==false) { ret=-1; } 
		else {  
			new Thread(new getNetif_thread(hconnector)).start();
			ret = 1;  
		}
		return ret;
	};
	
	
	//设置上下左右颠倒(镜像)
	public void setOnC2dImageMirrorCallback(OnC2dImageMirrorCallback cb) {
		onC2dImageMirrorCallback = cb;
	}
	public int c2d_getImageMirror_fun(long hconnector, int chlid) { 
		int ret = -1;
		if (bInited==false) { ret=-1; } 
		else {  
			new Thread(new getImageMirror_thread(hconnector,chlid)).start();
			ret = 1;  
		}
		return ret;
	};		
	public int c2d_setImageMirror_fun(long hconnector, int chlid, int mode) { 
		int ret = -1;
		if (bInited==false) { ret=-1; } 
		else {  
			new Thread(new setImageMirror_thread(hconnector,chlid,mode)).start();
			ret = 1;  
		}
		return ret;
	};	
	
	
	//切换App前后台状态
	public int switchAppStatus(int status){
		// Synchronous pass-through to the native layer; it does not check bInited.
		return onvif_zxy.switchAppStatus(status);
	}
	
	//提前连接配置函数
	public int setPreConnectUUIDs(c2d_setPreConnectUUID uuidArray){ 
		//将UUID列表转成JSON
		Gson gson = new GsonBuilder().create(); 	
    	// Gson's default settings are used, so null fields of uuidArray are left out of the JSON.
    	// Unlike the *_fun methods, this runs synchronously and does not check bInited.
    	String jsonstr=gson.toJson(uuidArray); 
		return onvif_zxy.setPreConnectUUIDs(jsonstr);	
	}
	
	
	//时区相关	
	public void setOnC2dTimeZoneCallback(OnC2dTimeZoneCallback cb) {
		onC2dTimeZoneCallback = cb;
	}
	public int c2d_getTimeZone_fun(long hconnector) { 
		int ret = -1;
		if (bInited==false) { ret=-1; } 
		else {  
			new Thread(new getTimeZone_thread(hconnector)).start();
			ret = 1;  
		}
		return ret;
	};		
	public int c2d_setTimeZone_fun(long hconnector, int time_zone) { 
		int ret = -1;
		if (bInited==false) { ret=-1; } 
		else {  
			new Thread(new setTimeZone_thread(hconnector,time_zone)).start();
			ret = 1;  
		}
		return ret;
	};	
	
}
