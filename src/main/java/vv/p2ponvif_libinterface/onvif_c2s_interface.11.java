package vv.p2ponvif_libinterface;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import vv.android.libonvif.CCommonParams;
import vv.android.libonvif.PlaybackGetDateListItem;
import vv.android.libonvif.PlaybackGetMinListItem;
import vv.jnilib.onviflib;
import vv.jnilib.pushlib;
import vv.p2ponvif_lib.gsonclass.c2d_playbackGetDateList;
import vv.p2ponvif_lib.gsonclass.c2d_playbackGetMinList;
import vv.p2ponvif_lib.gsonclass.c2d_rec_schedules;
import vv.p2ponvif_lib.gsonclass.c2s_rename_cam;
import vv.p2ponvif_lib.gsonclass.c2s_rename_group;
import vv.p2ponvif_lib.gsonclass.c2s_set_all_events_readed;
import vv.p2ponvif_lib.gsonclass.c2s_set_cam_alert_status;
import vv.p2ponvif_lib.gsonclass.item_alarm_cfg;
import vv.p2ponvif_lib.gsonclass.item_netif;
import vv.p2ponvif_lib.gsonclass.s2c_cam_alert_status;
import vv.p2ponvif_lib.share.CShareData;
import vv.p2ponvif_lib.tool.tool_http;
import vv.p2ponvif_lib.tool.tool_http_result_json;
import vv.p2ponvif_lib.tool.tool_md5;

public class onvif_c2s_interface {
	CShareData mSharedData = CShareData.getInstance();
	
	private OnCamListChangeCallbackListener	m_camlist_change_callback = null;
	
	private onviflib onvif_zxy = onviflib.getInstance();
	
	private Lock pushlock = new ReentrantLock();
	
	private class push_init_thread implements Runnable {
		String svr_ip;
		int svr_port;
		String user;
		String push_key;
		String push_pass;
		
		private Context context;
		push_init_thread(Context context, String svr_ip,int svr_port,String user
				,String push_key,String push_pass) {
			this.context = context;
			this.svr_ip = svr_ip;
			this.svr_port = svr_port;
			this.user = user;
			this.push_key = push_key;
			this.push_pass = push_pass;
		}

		@Override
		public void run() {
			String language = "zh";
			if(!Locale.getDefault().getLanguage().equals("zh")){
				language = "zh";
			}
			String c_id = getCid(context);
			pushlock.lock();
			Log.e("debug", "push_init     "+c_id);
			
			int Res = pushlib.getInstance().pushInit(svr_ip, svr_port, 10,c_id, user, language, push_key, push_pass, 60);
			
			if (onC2sVVPushCallback != null) {
				onC2sVVPushCallback.on_c2s_pushInitCallBack(Res);
			}

			pushlock.unlock();
		}
	}
	
	private class push_uninit_thread implements Runnable {

		@Override
		public void run() {

			pushlock.lock();
			
			int Res = pushlib.getInstance().pushUninit();
			
			if (onC2sVVPushCallback != null) {
				// the library reports success as 0, callers expect 200
				Res = (Res==0)?200:Res;
				onC2sVVPushCallback.on_c2s_pushUnInitCallBack(Res);
			}

			pushlock.unlock();
		}
	}
		
	private OnC2sVVPushCallback	onC2sVVPushCallback =null;
	
	private class rename_cam_thread implements Runnable {
		private String m_user;
		private String m_pass;
		private short m_sn;
		private String m_camname;
		private String m_camid;
		private String m_usrtag;
		
		rename_cam_thread(String user, String pass, short cur_sn, String camname, String camid, String usrtag) {
			m_user = user;
			m_pass = pass;
			m_sn = cur_sn;
			m_camname = camname;
			m_camid = camid;
			m_usrtag = usrtag;
		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis()/1000;
			
			c2s_rename_cam	curitem = new c2s_rename_cam();
			curitem.msg = "c2s.rename_cam";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			
			String pass = tool_md5.getMD5Str(m_pass);
			curitem.sn = m_sn;
			curitem.cam_name = m_camname;
			curitem.cam_id = m_camid;
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+pass
					+"|"+curitem.cam_id+"|"+curitem.cam_name);
			
			Gson gson = new GsonBuilder().create();			
			String jsonstr = gson.toJson(curitem);
			int myresult = tool_http.PostJsonReq_int(jsonstr);
			
			if(myresult!=200){
				if (m_camlist_change_callback != null) {
					m_camlist_change_callback.on_rename_camera_callback(myresult, m_camid, m_sn, m_usrtag);
				}
			}else{
				if (m_camlist_change_callback != null) {
					m_camlist_change_callback.on_rename_camera_callback(1, m_camid, m_sn, m_usrtag);
				}
			}
		}
	}
	
	private class rename_group_thread implements Runnable {
		private String m_user;
		private String m_pass;
		private short m_sn;
		private String m_groupname;
		private String m_groupid;
		private String m_usrtag;
		
		rename_group_thread(String user, String pass, short cur_sn, String groupname, String groupid, String usertag) {
			m_user = user;
			m_pass = pass;
			m_sn = cur_sn;
			m_groupname = groupname;
			m_groupid = groupid;
			m_usrtag = usertag;
		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis()/1000;
			
			c2s_rename_group	curitem = new c2s_rename_group();
			curitem.msg = "c2s.rename_group";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			
			String pass = tool_md5.getMD5Str(m_pass);
			curitem.sn = m_sn;
			curitem.group_name = m_groupname;
			curitem.group_id = m_groupid;
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+pass
					+"|"+curitem.group_name+"|"+curitem.group_id);
			
			Gson gson = new GsonBuilder().create();			
			String jsonstr = gson.toJson(curitem);
			int myresult = tool_http.PostJsonReq_int(jsonstr);
			
			if(myresult!=200){
				if (m_camlist_change_callback != null) {
					m_camlist_change_callback.on_rename_group_callback(myresult, m_groupid, m_sn, m_usrtag);
				}
			}else{
				if (m_camlist_change_callback != null) {
					m_camlist_change_callback.on_rename_group_callback(1, m_groupid, m_sn, m_usrtag);
				}
			}
		}
	}
	
	private OnC2dPlaybackGetDateListCallback	onC2dPlaybackGetDateListCallback =null;
	
	private class playbackGetDateList_thread implements Runnable {
		private long m_connector;
		int m_chl_id ;
		int m_rec_type;
		String m_month ;
		
		playbackGetDateList_thread(long hconnector, int chl_id,int rec_type, String month) {
			m_connector = hconnector;
			m_chl_id = chl_id;
			m_rec_type = rec_type;
			m_month = month;
		}

		@Override
		public void run() {
			
			byte[] out_data  =new byte[2048];
			CCommonParams	common_params = new CCommonParams();
			int Res = onvif_zxy.playbackGetDateList(m_connector, m_chl_id, m_rec_type, m_month, common_params, out_data);
			if ( Res== 200) {
				
				String jsondata = new String(out_data,0,common_params.len );
				
				out_data =null;
				byte[] sbt = out_data;
				
				if (onC2dPlaybackGetDateListCallback != null) {
					ArrayList<PlaybackGetDateListItem> list = new ArrayList<PlaybackGetDateListItem>();
					Gson gson = new GsonBuilder().create();
					c2d_playbackGetDateList json = gson.fromJson( jsondata, c2d_playbackGetDateList.class );
					if (json!=null && json.dateinfo!=null) {
					// dateinfo holds one '0'/'1' flag per day; collect the runs of recorded days
					char[] date = json.dateinfo.toCharArray();
					int start_day =0;
					if (date != null && date.length>0) {
					for (int i = 0; i < 31; i++) {
						char day = i < date.length ? date[i] : '0';
						if (day == '1' && start_day==0)
						{
							start_day =i+1;
						}
						if (day == '0' && start_day>0)
						{
							int end_day = i;
							PlaybackGetDateListItem item = new PlaybackGetDateListItem();
							item.start_day = start_day;
							item.end_day = end_day;
							list.add(item);
							start_day = 0;
						}
						if (i == (31-1) && start_day >0) 
						{
							int end_day = i+1;
							PlaybackGetDateListItem item = new PlaybackGetDateListItem();
							item.start_day = start_day;
							item.end_day = end_day;
							list.add(item);
						}
						
					}
					}
					onC2dPlaybackGetDateListCallback.on_c2d_PlaybackGetDateList(
							Res, list);
					}
				}

			} else 
				if (onC2dPlaybackGetDateListCallback != null) {
				onC2dPlaybackGetDateListCallback.on_c2d_PlaybackGetDateList(
						Res, null);
			}

		}
	}
	
	private OnC2dPlaybackGetMinListCallback	onC2dPlaybackGetMinListCallback =null;
	
	private class playbackGetMinList_thread implements Runnable {
		private long m_connector;
		int m_chl_id ;
		int m_rec_type;
		String m_date ;
		
		playbackGetMinList_thread(long hconnector, int chl_id,int rec_type, String date) {
			m_connector = hconnector;
			m_chl_id = chl_id;
			m_rec_type = rec_type;
			m_date = date;
		}

		@Override
		public void run() {
			
			byte[] out_data  =new byte[2048];
			CCommonParams	common_params = new CCommonParams();
			
			int Res = onvif_zxy.playbackGetMinList(m_connector, m_chl_id, m_rec_type, m_date, common_params, out_data);
			
			if ( Res== 200) {
				
				String jsondata = new String(out_data,0,common_params.len );
				Log.e("DEBUG", jsondata+"     "+common_params.len+"       "+jsondata.length());
				out_data =null;
				byte[] sbt = out_data;
				
				if (onC2dPlaybackGetMinListCallback != null) {
					ArrayList<PlaybackGetMinListItem> list = new ArrayList<PlaybackGetMinListItem>();
					Gson gson = new GsonBuilder().create();
					c2d_playbackGetMinList  json = gson.fromJson( jsondata, c2d_playbackGetMinList.class );
					if (json!=null && json.mininfo!=null) {
					// mininfo holds one '0'/'1' flag per minute of the day; collect the recorded runs
					char[] min = json.mininfo.toCharArray();
					int start_min =0;
					for (int i = 0; i < 1440; i++) {
						char minute = i < min.length ? min[i] : '0';
						if (minute == '1' && start_min==0)
						{
							start_min =i+1;
						}
						if (minute == '0' && start_min>0)
						{
							int end_min = i;
							PlaybackGetMinListItem item = new PlaybackGetMinListItem();
							item.start_min = start_min;
							item.end_min = end_min;
							list.add(item);
							
							start_min = 0;
						}

						if (i == (1440-1) && start_min >0) 
						{
							int end_min = i+1;
							PlaybackGetMinListItem item = new PlaybackGetMinListItem();
							item.start_min = start_min;
							item.end_min = end_min;
							list.add(item);
						}
					}
					onC2dPlaybackGetMinListCallback.on_c2d_PlaybackGetMinList(
							Res,list);
					}
				}

			} else 
				if (onC2dPlaybackGetMinListCallback != null) {
				onC2dPlaybackGetMinListCallback.on_c2d_PlaybackGetMinList(Res,null);
			}

		}
	}
	
	private OnC2dAlarmCfgCallback	onC2dAlarmCfgCallback = null;
	
	private class setAlarmConfig_thread implements Runnable {
		private long m_connector;
		private int m_chl_id;
		private item_alarm_cfg m_cfg;
		
		public setAlarmConfig_thread(long connector, int chl_id,item_alarm_cfg cfg){
			m_connector = connector;
			m_chl_id = chl_id;
			m_cfg = cfg;
		}

		@Override
		public void run() {
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(m_cfg);
			
			Log.e("DEBUG", "setAlarmConfig  "+ jsonstr);
			
			int Res = onvif_zxy.setArmConfig(m_connector,m_chl_id, jsonstr);
			
			if( onC2dAlarmCfgCallback!=null){
				onC2dAlarmCfgCallback.on_c2d_setAlarmCfgCallBack(Res, m_cfg);
			}
			
		}	
	}

	private OnC2dRectrlScheduleCallback	onC2dRectrlScheduleCallback =null;
	
	private class setRectrlSchedule_thread implements Runnable {
		private long m_connector;
		private int m_chl_id;
		private c2d_rec_schedules m_schedule;
		
		public setRectrlSchedule_thread(long connector, int chl_id,c2d_rec_schedules schedule){
			m_connector = connector;
			m_chl_id = chl_id;
			m_schedule = schedule;
		}

		@Override
		public void run() {
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(m_schedule);
			
			Log.e("DEBUG", m_connector+"  "+"setRectrlSchedule   :"+ jsonstr);
			
			int Res = onvif_zxy.setRectrlSchedule(m_connector,m_chl_id, jsonstr);
			
			if( onC2dRectrlScheduleCallback!=null){
				onC2dRectrlScheduleCallback.on_c2d_setRectrlScheduleCallBack(Res, m_schedule);
			}
			
		}	
	}
	
	private OnC2dSetNetifCallback	onC2dSetNetifCallback = null;
	
	private class setNetif_thread implements Runnable {
		private long m_connector;
		private item_netif netif;
		
		setNetif_thread(long hconnector, item_netif netif) {
			m_connector = hconnector;
			this.netif = netif;
		}

		@Override
		public void run() {
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(netif);
			
			Log.e("DEBUG", "setNetif  "+ jsonstr);
			
			int Res = onvif_zxy.setNetifSettings(m_connector,  jsonstr);

			if( onC2dSetNetifCallback!=null){
				onC2dSetNetifCallback.on_c2d_setNetifCallBack(Res);
			}
			
		}
	}
	
	private OnC2dImageMirrorCallback	onC2dImageMirrorCallback = null;
	
	private class setImageMirror_thread implements Runnable {
		private long m_connector;
	
		private int m_chlid;
		private int m_mode;
		
		setImageMirror_thread(long hconnector, int chlid, int mode) {
			m_connector = hconnector;
			m_chlid = chlid;
			m_mode = mode;
		}

		@Override
		public void run() {
			
			int Res = onvif_zxy.setImageMirror(m_connector,  m_chlid,m_mode);
			
			if( onC2dImageMirrorCallback!=null){
				onC2dImageMirrorCallback.on_c2d_setImageMirrorCallBack(Res,m_mode);
			}
			
		}
	}	
	
	private OnC2dTimeZoneCallback onC2dTimeZoneCallback = null;
	
	private class setTimeZone_thread implements Runnable {
		private long m_connector;
		private int m_time_zone;
		
		setTimeZone_thread(long hconnector, int time_zone) {
			m_connector = hconnector;
			m_time_zone = time_zone;
		}

		@Override
		public void run() {
			
			int Res = onvif_zxy.setDevTimeZone(m_connector,  m_time_zone);
			
			if( onC2dTimeZoneCallback!=null){
				onC2dTimeZoneCallback.on_c2d_setTimeZoneCallBack(Res, m_time_zone);
			}
		}
	}	
	
	private OnC2sSetCamAlertStatusCallback	onC2sSetCamAlertStatusCallback 		= null;
		
	private OnC2sSetAllEventsReadedCallback	onC2sSetAllEventsReaded  = null;
	
	private class set_all_events_readed_thread implements Runnable {
		private String m_user;
		private String m_pass;
		
		set_all_events_readed_thread(String user, String pass) {
			m_user = user;
			m_pass = pass;
		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis()/1000;
			
			c2s_set_all_events_readed	curitem = new c2s_set_all_events_readed();
			curitem.msg = "c2s.set_all_events_readed";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			
			String pass = tool_md5.getMD5Str(m_pass);
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+pass);
			
			Gson gson = new GsonBuilder().create();			
			String jsonstr = gson.toJson(curitem);
			tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
			
			if(myresult.result==200){
						
				if (onC2sSetAllEventsReaded != null) {
					onC2sSetAllEventsReaded.on_c2s_set_all_events_readed(myresult.result);
				}	
	            
			}
			 
		}			
		
	}
	
	private class set_cam_alert_status_thread implements Runnable {
		private String m_user;
		private String m_pass;
		private String m_devId;
		private String m_camId;
		private int m_status;
		
		set_cam_alert_status_thread(String user, String pass,String devid, String camid, int status) {
			m_user = user;
			m_pass = pass;
			m_devId = devid;
			m_camId = camid;
			m_status = status;
		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis()/1000;
			
			c2s_set_cam_alert_status 	curitem = new c2s_set_cam_alert_status();
			curitem.msg = "c2s.set_cam_alert_status";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			curitem.cam_id = m_camId;
			curitem.dev_id = m_devId;
			curitem.status = m_status;
			
			String pass = tool_md5.getMD5Str(m_pass);
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+pass
					+"|"+curitem.dev_id+"|"+curitem.cam_id+"|"+curitem.status);
			
			Gson gson = new GsonBuilder().create();			
			String jsonstr = gson.toJson(curitem);
			tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
			
			if(myresult.result!=200){
				if (onC2sSetCamAlertStatusCallback != null) {
					onC2sSetCamAlertStatusCallback.on_c2s_set_cam_alert_status(myresult.result, m_camId, 0);
				}
			}else{
				String resultstr = myresult.jsonstr;
				s2c_cam_alert_status	alert_status = gson.fromJson(resultstr, s2c_cam_alert_status.class);
				
				if (onC2sSetCamAlertStatusCallback != null) {
					onC2sSetCamAlertStatusCallback.on_c2s_set_cam_alert_status(myresult.result, m_camId, m_status);
				}			
		            
			}
			 
		}	
		
	}	
		 
}
