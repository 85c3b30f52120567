package vv.p2ponvif_libinterface;

import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.ArrayList;
import java.util.Set;
import vv.android.libonvif.PlaybackGetDateListItem;
import vv.android.libonvif.PlaybackGetMinListItem;
import vv.jnilib.onviflib;
import vv.p2ponvif_lib.gsonclass.EventListItem;
import vv.p2ponvif_lib.gsonclass.c2d_rec_schedules;
import vv.p2ponvif_lib.gsonclass.c2s_delete_group;
import vv.p2ponvif_lib.gsonclass.c2s_disable_cam_alert_event;
import vv.p2ponvif_lib.gsonclass.c2s_remove_dev;
import vv.p2ponvif_lib.gsonclass.item_cams;
import vv.p2ponvif_lib.gsonclass.item_firmware_info;
import vv.p2ponvif_lib.gsonclass.item_relations;
import vv.p2ponvif_lib.gsonclass.item_sdcard_info;
import vv.p2ponvif_lib.gsonclass.item_sensorinfo;
import vv.p2ponvif_lib.gsonclass.item_share_reqs;
import vv.p2ponvif_lib.gsonclass.item_sharelist;
import vv.p2ponvif_lib.gsonclass.item_wifi;
import vv.p2ponvif_lib.gsonclass.user;
import vv.p2ponvif_lib.share.CShareData;
import vv.p2ponvif_lib.tool.tool_http;
import vv.p2ponvif_lib.tool.tool_md5;

public class onvif_c2s_interface {

	private OnCamListChangeCallbackListener m_camlist_change_callback = null;
	private OnDeleteDevCallbackListener m_dev_delete_callback = null;

	private onviflib onvif_zxy = onviflib.getInstance();
	
	private OnC2sDisableCamAlertEventCallback onC2sDisableCamAlertEvent = null;
	private OnC2dCustomerCmdCallback onC2dCustomerCmdCallback = null;
	private OnC2dUpgradeFirmwareCallback onC2dUpgradeFirmwareCallback = null;
	private OnC2sDisableCamLowPowerCallback onC2sDisableCamLowPowerCallback = null;
	
	public interface OnGetUsrinfoByMobileCallback {
		void on_get_usrinfo_by_mobile_callback(int result, String usrname, String mobile);
	};
	
	public interface OnC2sShareCallback {
		void on_c2s_get_cam_requestshare_list(int result, ArrayList<item_share_reqs> items);
		void on_c2s_get_cam_share_list(int result, ArrayList<item_sharelist> allusers);
		void on_c2s_set_cam_share_list(int result);
		void on_c2s_disable_share_cam(int result, String request_id, String devid);
		void on_c2s_response_cam_share(int result, String request_id);
	};
	
	public interface OnC2sRequestShareCallback {
		void on_c2s_req_dev_share(int result, String qrcodestr);
		void on_c2s_get_cam_shared_userlist(int result, ArrayList<user> allusers);
		void on_c2s_set_cam_shared_userlist(int result, ArrayList<user> allusers);
		void on_c2s_get_dev_owner(int result, String devid, String owner, String username);
	};
	
	public interface OnC2sFriendCallback {
		void on_c2s_addfriendRelation(int result, String friendid, int relation);
		void on_c2s_getfriendList(int result, ArrayList<item_relations> items);
		void on_c2s_modifyfriendRelation(int result, String friendid, int relation, String remark);
		void on_c2s_removefriendRelation(int result, String friendid);
	};
	
	public interface OnS2CPushCallback {
		void on_s2c_dev_list_changed();
		void on_s2c_dev_status(String devid, int devstatus);
		void on_s2c_event(EventListItem curitem);
		void on_s2c_req_cam_share(int result);
		void on_s2c_event_pic_uploaded(String sn);
		void on_s2c_cam_alert_status_changed(String devid, String camid, String sn, int newstate);
		void on_s2c_cam_list_changed(int result);
		void on_s2c_friend_list_changed(int result, String sn, int newstate);
		void on_s2c_cam_private_status_changed(String devid, String camid, int result, int sn);
		void on_s2c_disable_low_power(String sn);			//禁用低电量推送
		void on_s2c_disable_alert_event(String sn);			//禁用报警事件推送
	};
	
	public interface OnC2sVVPushCallback {
		void on_c2s_pushInitCallBack(int result);			//推送初始化回调函数
		void on_c2s_pushUnInitCallBack(int result);			//推送注销回调函数
	};
	
	public interface OnGetAndSetPicCodeCallback {
		void on_get_pic_vcode_callback(int result, String sn, Bitmap bm);
		void on_check_pic_vcode_callback(int result, String sn);
	};
	
	public interface OnGetUsrinfoCallback {
		void on_get_usrinfo_callback(int result, String userinfo);
	};
	
	public interface OnGetDevInfoCallbackListener {
		void on_get_devinfo_callback(int result, String devid, String devinfo);
	};
	
	public interface OnSetListSPCallbackListener {
		void on_set_cam_list_callback(int result, short sn, String groupId);
		void on_set_dev_list_callback(int result, short sn, String devId);
	}
	
	public interface OnDevNetIfCallbackListener {
		void on_get_dev_netif_callback(int result, String netif);
		void on_set_dev_netif_callback(int result);
	}
	
	public interface OnCamListCallbackListener {
		void on_camlist_callback(int result, String cams, short sn);
	}
	
	public interface OnDevListCallbackListener {
		void on_devlist_callback(int result, String devs, Object usrtag); 
	}

	public interface OnListSPSnCallbackListener {
		void on_splist_sn_callback(int result, short snin, short snout, String refreshtime); 
	}
	
	public interface OnCamListSPCallbackListener {
		void on_camlistSP_callback(int result, String cams, short sn); 
	}
	
	public interface OnDevListSPCallbackListener {
		void on_devlistSP_callback(int result, String devs, Object usr); 
	}
	
	public interface OnC2sGetUnreadEventCountCallback {
		void on_c2s_get_unread_event_count_callback(int result, int count);
	};
	
	public interface OnC2sSetAllEventsReadedCallback {
		void on_c2s_set_all_events_readed(int result);
	};
	
	public interface OnC2sGetEventListCallback {
		void on_c2s_get_event_list(int result, String devid, Object usr);
	};
	
	public interface OnC2sGetNewEventListCallback {
		void on_c2s_get_new_event_list(int result, String devid);
	};
	
	public interface OnC2sGetCamEventListCallback {
		void on_c2s_get_cam_event_list(int result, String camid, Object usr);
	};
	
	public interface OnC2sGetCamNewEventListCallback {
		void on_c2s_get_cam_new_event_list(int result, String camid);
	};
	
	public interface OnC2sGetCamShareReqCountCallback {
		void c2s_get_cam_share_req_count(int result, int count);
	};
	
	public interface OnC2sGetCamAlertStatusCallback {
		void on_c2s_get_cam_alert_status(int result, String camid, int status);
	}

	public interface OnC2sSetCamAlertStatusCallback {
		void on_c2s_set_cam_alert_status(int result, String camid, int status);
		void on_c2s_set_cams_alert_status(int result, ArrayList<item_cams> alluser, int status);
	}

	public interface OnC2sSetCamPrivateStatusCallback {
		void c2s_set_cam_privateStatus(int result, String camid, int status);
	}

	public interface OnC2sDisableCamAlertEventCallback {
		void c2s_disable_cam_alert_event(int result, String devid, String camid);
	}
	
	public interface OnC2sDisableCamLowPowerCallback {
		void c2s_disable_cam_low_power(int result, String devid, String camid);
	}
	
	public interface OnDebugMsgCallbackListener {
		void on_debugmsg_callback(String msg);
	}
	
	public interface OnDevConnectCallbackListener {
		void on_connect_callback(int result, long hConnector, int chnlcnt);
	}
	
	public interface OnRecPlayerCallback {
		public void onFrameTimeCallback(int frameTime);
	}
	
	public interface OnC2sGetDevFirmwareInfoCallback {
		void c2s_get_dev_firmwareInfo(int result, String devid, item_firmware_info info);
	}
	
	
	public interface OnC2dUpgradeFirmwareCallback {									//开始更新升级文件回调函数	
		void on_c2d_UpgradeFirmwareCallBack(int result);
		void on_c2d_DownloadProgressCallBack(int result);
		void on_c2d_UpgradeProgressCallBack(int result);
		void on_c2d_DownloadResultCallBack(int result);
	};
	
	public interface OnC2dRectrlScheduleCallback {									//录像录制计划接口回调函数
		void on_c2d_setRectrlScheduleCallBack(int result, c2d_rec_schedules info);
		void on_c2d_getRectrlScheduleCallBack(int result, c2d_rec_schedules info);
	};
	
	public interface OnC2dSetNetifCallback {
		void on_c2d_setNetifCallBack(int result);
	};
	
	public interface OnC2dSetWifiCallback {
		void on_c2d_scanWifiListCallBack(int result,item_wifi wifi);
	};
	
	public interface OnC2dTimeZoneCallback {
		void on_c2d_getTimeZoneCallBack(int result);
		void on_c2d_setTimeZoneCallBack(int result,int timeZone);
	};
	
	public static interface PushInitCallback extends TagAliasCallback {
		public void gotResult(int result, String name, Set<String> alias);
	};
	
	public interface OnC2dPlaybackGetCapCallback {
		void on_c2d_PlaybackGetCap(int result, String ability);
	}
	
	public interface OnC2dPlaybackGetDateListCallback {
		void on_c2d_PlaybackGetDateList(int result, ArrayList<PlaybackGetDateListItem> datelist);
	}
	
	public interface OnC2dPlaybackGetMinListCallback {
		void on_c2d_PlaybackGetMinList(int result, ArrayList<PlaybackGetMinListItem> mindata);
	}
	
	
	public interface OnC2dSensorCallback {
		void on_c2d_extSensorGetList(int result, ArrayList<item_sensorinfo> items);
		void on_c2d_extSensorSetInfo(int result, item_sensorinfo item);
		void on_c2d_extSensorRemove(int result, int sensorChl, String sensorId);
		void on_c2d_extSensorMatch(int result, ArrayList<item_sensorinfo> items);
		void on_c2d_extSensorSetSubChlInfo(int result, int mChl, String rfid, int sensorChl, String subchlName, int isDisplay);
		void on_c2d_extSensorRemoteControlSwitch(int result, int mChl, String rfid, int sensorChl, int onoff);
	}; 
	
	public interface OnC2dSDCardCallback {
		void on_c2d_formatSdcardCallBack(int result);
		void on_c2d_formatSdcardProCallBack(int result);
		void on_c2d_getSdcardInfoCallBack(int result, item_sdcard_info info);
	};
	
	public interface OnCamListChangeCallbackListener {
		void on_new_group_callback(int result, String newgroup, String father_group, short sn, String usrtag);
		void on_delete_group_callback(int result, String group, String father_group, short sn, String usrtag);
		void on_rename_group_callback(int result, String new_groupid, short sn, String group_name);
		void on_move_group_callback(int result, String group, String father_old, String father_new, short sn, String usrtag);
		void on_move_group_new_group_callback(int result, String group, String father_old, String father_new, String groupname, String usrtag, short sn);
		void on_move_camera_callback(int result, String camera_id, String group, short sn, String usrtag);
		void on_move_cam_new_group_callback(int result, String camera_id, String old_group, String father_new, String group_name, short sn);
		void on_rename_camera_callback(int result, String camera_id, short sn, String camera_name);
		void on_camlist_sn_callback(int result, short sn);
	};
	
	public interface OnDeleteDevCallbackListener {
		void on_delete_dev_callback(int result, String devid, Object usrtag);
	};
	public interface OnUserCallbackListener {
		public void on_get_acesssvr_url_callback(int result, String accessUrl, String client_ip, String client_port, Object usrtag);
		public void on_modify_nick_callback(int result, String newnick);
		public void on_modify_email_callback(int result, String newEmail);
		public void on_modify_pass_callback(int result, String newPass);
		public void on_reset_pass_callback(int result, int statusCode, String acess_url);
	}
	
	public interface OnRegisterCallbackListener {
		public void on_user_regist_callback(int result);
		public void on_get_sms_vcode_callback(int result);
		public void on_check_sms_vcode_callback(int result);
		public void on_check_usr_callback(int result);
		public void on_get_email_vcode_callback(int result);
	}
	
	public interface OnRegisterTypeCallbackListener {
		public void on_get_regverify_type_callback(int result, int regtype);
	}
	
	public interface OnDevSetCallbackListener {
		public void on_setpass_callback(int result, Object usrtag);
	}

	public interface OnS2cEventCallback {
		void on_s2c_event(EventListItem curitem);		
	};
	
	public interface OnS2cDevStatusCallback {
		void on_s2c_dev_status(String devid, int new_status);		
	};
	
	public interface OnS2cEventPicUploadedCallback {
		void on_s2c_event_pic_uploaded(String picid);		
	};
	
	public interface OnS2cCamAlertStatusChangedCallback {
		void on_s2c_cam_alert_status_changed(String userid, String devid, String camid, int status);		
	};
	
	public interface OnS2cDevListChangedCallback {
		void on_s2c_dev_list_changed();		
	};
	
	public interface OnS2cCamListChangedCallback {
		void on_s2c_cam_list_changed(int result);	
	};
	
	
	CShareData mSharedData = CShareData.getInstance();

	private class delete_group_thread implements Runnable{
		private String m_user;
		private String m_pass;
		private String m_groupid;
		private String m_parid;
		private String m_usrtag;
		private short m_sn;
		

		delete_group_thread(String user, String pass, short cur_sn, String groupid, String parid, String usrtag) {
			this.m_user = user;
			this.m_pass = pass;
			this.m_sn = cur_sn; 
			this.m_groupid = groupid;
			this.m_parid = parid;
			this.m_usrtag = usrtag;
		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis()/1000;
			c2s_delete_group curitem = new c2s_delete_group();
			curitem.msg = "c2s.remove_group";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			String enpass = tool_md5.getMD5Str(m_pass);
			curitem.sn = m_sn;
			curitem.group_id = m_groupid;
			curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass +
									   "|" + enpass + "|" + curitem.group_id);
			
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			
			int myresult = tool_http.PostJsonReq_int(jsonstr);
			if (myresult != 200) {
				if (m_camlist_change_callback != null) {
					m_camlist_change_callback.on_delete_group_callback(myresult, m_groupid, m_parid, m_sn, m_usrtag);
				}
			}
			else {
				if (m_camlist_change_callback != null) {
					m_camlist_change_callback.on_delete_group_callback(1, m_groupid, m_parid, m_sn, m_usrtag);
				}
			}
		}
	};

	private class delete_dev_thread implements Runnable{
		private String m_user;
		private String m_pass;
		private String m_devid;
		private Object m_usrtag;

		delete_dev_thread(String user, String pass, String devid, Object usrtag) {
			this.m_user = user;
			this.m_pass = pass;
			this.m_devid = devid; 
			this.m_usrtag = usrtag;
		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis()/1000;
			c2s_remove_dev curitem = new c2s_remove_dev();
			curitem.msg = "c2s.remove_dev";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			String enpass = tool_md5.getMD5Str(m_pass);
			curitem.dev_id = m_devid;
			curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass +
									   "|" + enpass + "|" + curitem.dev_id);
			
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			
			int myresult = tool_http.PostJsonReq_int(jsonstr);
			if (myresult != 200) {
				if (m_dev_delete_callback != null) {
					m_dev_delete_callback.on_delete_dev_callback(myresult, m_devid, m_usrtag);
				}
			}
			else {
				if (m_dev_delete_callback != null) {
					m_dev_delete_callback.on_delete_dev_callback(1, m_devid, m_usrtag);
				}
			}
		}
	};
	
	//禁用报警事件
	private class disable_cam_alert_event_thread implements Runnable{
		String username, m_pass,devid,camid;
		public disable_cam_alert_event_thread(String user, String pass, String devid, String camid) {
			this.username = user;
			this.m_pass = pass;
			this.devid = devid;				
			this.camid = camid;
		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis()/1000;
			c2s_disable_cam_alert_event curitem = new c2s_disable_cam_alert_event();
			curitem.msg = "c2s.disable_cam_alert_event";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = username;
			curitem.dev_id = devid;
			curitem.cam_id = camid;
			String enpass = tool_md5.getMD5Str(m_pass);
			//key = md5(msg | appkey | timestamp | sharedpass | passwd | dev_id | cam_id)
			curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass +
									   "|" + enpass + "|" + curitem.dev_id + "|" + curitem.cam_id);
			
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			
			int myresult = tool_http.PostJsonReq_int(jsonstr);
			if (onC2sDisableCamAlertEvent != null) {
				onC2sDisableCamAlertEvent.c2s_disable_cam_alert_event(myresult, devid, camid);
			}
		}
	};

	//禁用低电量推送
	private class disable_cam_low_power_thread implements Runnable{
		String username, m_pass,devid,camid;
		public disable_cam_low_power_thread(String user, String pass, String devid, String camid) {
			this.username = user;
			this.m_pass = pass;
			this.devid = devid;
			this.camid = camid;
		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis()/1000;
			c2s_disable_cam_alert_event curitem = new c2s_disable_cam_alert_event();
			curitem.msg = "c2s.disable_cam_low_power";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = username;
			curitem.dev_id = devid;
			curitem.cam_id = camid;
			String enpass = tool_md5.getMD5Str(m_pass);
			//key = md5(msg | appkey | timestamp | sharedpass | passwd | dev_id | cam_id)
			curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass +
									   "|" + enpass + "|" + curitem.dev_id + "|" + curitem.cam_id);
			
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			
			int myresult = tool_http.PostJsonReq_int(jsonstr);
			if (onC2sDisableCamLowPowerCallback != null) {
				onC2sDisableCamLowPowerCallback.c2s_disable_cam_low_power(myresult, devid, camid);
			}
		}
	};
	

	
	private class c2d_UpgradeFirmware_fun implements Runnable{
		private long m_connector;
		private String m_url;
		private String m_hash;
		
		c2d_UpgradeFirmware_fun(long hconnector, String url, String hash) {
			this.m_connector = hconnector;
			this.m_url = url;
			this.m_hash = hash;
		}

		@Override
		public void run() {
			int Res = onvif_zxy.upgradeFirmware(m_connector, m_url, m_hash);
			if (onC2dUpgradeFirmwareCallback != null) {
				onC2dUpgradeFirmwareCallback.on_c2d_UpgradeFirmwareCallBack(Res);
			}
		}
	};
	
	private class customerCmdSend_thread implements Runnable{
		private long m_connector;
		private byte []buffer;
		private int len;
		
		public customerCmdSend_thread(long hconnector,byte[] buffer,int len) {
			m_connector = hconnector;
			this.buffer = buffer;
			this.len = len;
		}

		@Override
		public void run() {
			int Res = onvif_zxy.customerCmd(m_connector, buffer, len);
			if (onC2dCustomerCmdCallback != null) {
				onC2dCustomerCmdCallback.on_c2d_sendCallBack(Res);
			}
		}
	};

	
	protected static int m_out_buf_size;
	protected static AudioTrack m_out_trk;
	private static boolean isPlay = false;

	//发送声波线程
	class PlayInfo extends Thread
	{
		byte []outByte =new byte[3840];
		String info;
		int ret;
		public PlayInfo(String info){
			this.info = info;
		}
		public void run()
		{
			super.run();
			//先初始化m_out_trk参数，以便后面播放出声音
			try{
				m_out_buf_size = AudioTrack.getMinBufferSize(44100,
						AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT);

				m_out_trk = new AudioTrack(AudioManager.STREAM_MUSIC,
						44100,
						AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT,
						m_out_buf_size*10,
						AudioTrack.MODE_STREAM);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		
				vvsonicModulatorInit();

				ret = vvsonicModulatorModulate(info.getBytes(), info.getBytes().length);

				m_out_trk.setStereoVolume(1.0f,1.0f);
				m_out_trk.play();			//开始播放
				
				isPlay = true;           //将运行标志符置为true
				while(isPlay){
					//获取音频数据
					ret = vvsonicModulatorGetBuffer(outByte,3840);
					//写音频数据
					m_out_trk.write(outByte, 0,ret);
				}
				m_out_trk.stop();
				m_out_trk.release();
				vvsonicModulatorDelete();
		}
	}
}
