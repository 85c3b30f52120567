package vv.p2ponvif_libinterface;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.ArrayList;
import vv.android.libonvif.CCommonParams;
import vv.jnilib.onviflib;
import vv.p2ponvif_lib.gsonclass.c2d_events;
import vv.p2ponvif_lib.gsonclass.c2d_netif_info;
import vv.p2ponvif_lib.gsonclass.c2d_rec_schedules;
import vv.p2ponvif_lib.gsonclass.c2d_sensor_info;
import vv.p2ponvif_lib.gsonclass.c2s_add_user_relation;
import vv.p2ponvif_lib.gsonclass.c2s_get_user_relations;
import vv.p2ponvif_lib.gsonclass.c2s_get_user_relations_ret;
import vv.p2ponvif_lib.gsonclass.c2s_modify_user_relation;
import vv.p2ponvif_lib.gsonclass.c2s_remove_user_relation;
import vv.p2ponvif_lib.gsonclass.item_alarm_cfg;
import vv.p2ponvif_lib.gsonclass.item_relations;
import vv.p2ponvif_lib.gsonclass.item_sensorinfo;
import vv.p2ponvif_lib.gsonclass.user;
import vv.p2ponvif_lib.share.CShareData;
import vv.p2ponvif_lib.tool.tool_http;
import vv.p2ponvif_lib.tool.tool_http_result_json;
import vv.p2ponvif_lib.tool.tool_md5;

// Background threads that call the ONVIF library for sensors, alarms, events, images, network and
// recording schedules, and the friend relation requests, then report results to callbacks.
public class onvif_c2s_interface 
{
	final private static String TAG = onvif_c2s_interface.class.getSimpleName();
	CShareData mSharedData = CShareData.getInstance();	
	private onviflib onvif_zxy = onviflib.getInstance();
	
	private class extSensorGetList_thread implements Runnable {  
	    private long m_connector;
	    private int m_chl_id;
	    private int m_sensor_type;
	   
	    
	    extSensorGetList_thread(long hconnector,int chl_id,int sensor_type)  
	    {  
	    	m_connector  = hconnector;
	    	m_chl_id = chl_id;
	    	m_sensor_type = sensor_type;
	    }  	
	    @Override  
	    public void run() {  
	    	byte[] out_data = new byte[240*1024];
	    	CCommonParams common_params = new CCommonParams(); 
	    	int Res = onvif_zxy.extSensorGetList(m_connector,m_chl_id,m_sensor_type,common_params,out_data);
	    	if(Res == 200)
	        {
	            String jsondata = new String(out_data,0,common_params.len);
	            Log.e(TAG, "extSensorGetList  :"+jsondata);
	            if(onC2dSensorCallback != null)
	            {
	            	c2d_sensor_info json;
	            	Gson gson = new GsonBuilder().create();  
	    	        
	    	        json = gson.fromJson(jsondata, c2d_sensor_info.class);
	    	        if(json != null)
	    	        	onC2dSensorCallback.on_c2d_extSensorGetList(Res, json.sensors);
	            }
	            if(out_data != null)
	            	out_data = null;
	        }
	        else
	        {
	            if(onC2dSensorCallback != null)
	            	onC2dSensorCallback.on_c2d_extSensorGetList(Res, null);
	        }
	    }   
	}
	
	private class extSensorMatch_thread implements Runnable {  
	    private long m_connector;
	    private int m_chl_id;
	   
	    
	    extSensorMatch_thread(long hconnector,int chl_id)  
	    {  
	    	m_connector  = hconnector;
	    	m_chl_id = chl_id;
	    }  	
	    @Override  
	    public void run() {  
	    	byte[] out_data = new byte[4*1024];
	    	CCommonParams common_params = new CCommonParams(); 
	    	int Res = onvif_zxy.extSensorMatch(m_connector,m_chl_id,common_params,out_data);
	    	if(Res == 200)
	        {
	    		String jsondata = new String(out_data,0,common_params.len);
	            if(onC2dSensorCallback != null)
	            {
	            	c2d_sensor_info json;
	            	Gson gson = new GsonBuilder().create();  
	    	        
	    	        json = gson.fromJson(jsondata, c2d_sensor_info.class);
	    	        if(json != null)
	    	        	onC2dSensorCallback.on_c2d_extSensorMatch(Res, json.sensors);
	            }
	            if(out_data != null)
	            	out_data = null;
	        }
	        else
	        {
	            if(onC2dSensorCallback != null)
	            	onC2dSensorCallback.on_c2d_extSensorMatch(Res, null);
	        }
	    }   
	}
	
	private class extSensorRemoteControlSwitch_thread implements Runnable {  
	    private long m_connector;
	    private int m_chl_id;
	    private String m_sensor_id;
	    private int m_sub_chl_id;
	    private int m_status;
	    
	    extSensorRemoteControlSwitch_thread(long hconnector,int chl_id,String sensor_id,int sub_chl_id,int status)  
	    {  
	    	m_connector  = hconnector;
	    	m_chl_id = chl_id;
	    	m_sensor_id = sensor_id;
	    	m_sub_chl_id = sub_chl_id;
	    	m_status = status;
	    }  	
	    @Override  
	    public void run() {  
	    	int Res = onvif_zxy.extSensorRemoteControlSwitch(m_connector,m_chl_id,m_sensor_id,m_sub_chl_id,m_status);
	    	if(onC2dSensorCallback != null)
	        {
	        	onC2dSensorCallback.on_c2d_extSensorRemoteControlSwitch(Res, m_chl_id,m_sensor_id,m_sub_chl_id,m_status);
	        }
	    }   
	}
	
	private class extSensorSetInfo_thread implements Runnable {  
	    private long m_connector;
	    private item_sensorinfo m_sensorinfo;
	   
	    
	    extSensorSetInfo_thread(long hconnector,item_sensorinfo sensorinfo)  
	    {  
	    	m_connector  = hconnector;
	    	m_sensorinfo = sensorinfo;
	    }  	
	    @Override  
	    public void run() {  
	    	int Res = onvif_zxy.extSensorSetInfo(m_connector,m_sensorinfo.chl_id,m_sensorinfo.sensor_id,m_sensorinfo.name,
	    			m_sensorinfo.preset,m_sensorinfo.is_alarm);
	    	if(onC2dSensorCallback != null)
	        {
	        	onC2dSensorCallback.on_c2d_extSensorSetInfo(Res, m_sensorinfo);
	        }
	    }   
	}
	
	private class extSensorSetSubChlInfo_thread implements Runnable {  
	    private long m_connector;
	    private int m_chl_id;
	    private String m_sensor_id;
	    private int m_sub_chl_id;
	    private String m_name;
	    private int m_alarm_linkage;
	    
	    extSensorSetSubChlInfo_thread(long hconnector,int chl_id,String sensor_id,int sub_chl_id,String name,int alarm_linkage)  
	    {  
	    	m_connector  = hconnector;
	    	m_chl_id = chl_id;
	    	m_sensor_id = sensor_id;
	    	m_sub_chl_id = sub_chl_id;
	    	m_name = name;
	    	m_alarm_linkage = alarm_linkage;
	    }  	
	    @Override  
	    public void run() {  
	    	int Res = onvif_zxy.extSensorSetSubChlInfo(m_connector,m_chl_id,m_sensor_id,m_sub_chl_id,
	    			m_name,m_alarm_linkage);
	    	if(onC2dSensorCallback != null)
	        {
	        	onC2dSensorCallback.on_c2d_extSensorSetSubChlInfo(Res, m_chl_id,m_sensor_id,m_sub_chl_id,m_name,m_alarm_linkage);
	        }
	    }   
	}
	
	private class extSensorRemove_thread implements Runnable {  
	    private long m_connector;
	    private int m_chl_id;
	    private String m_sensor_id;
	    
	    extSensorRemove_thread(long hconnector,int chl_id,String sensor_id)  
	    {  
	    	m_connector  = hconnector;
	    	m_chl_id = chl_id;
	    	m_sensor_id = sensor_id;
	    }  	
	    @Override  
	    public void run() {  
	    	int Res = onvif_zxy.extSensorRemove(m_connector,m_chl_id,m_sensor_id);
	    	if(onC2dSensorCallback != null)
	        {
	        	onC2dSensorCallback.on_c2d_extSensorRemove(Res, m_chl_id,m_sensor_id);
	        }
	    }   
	}
	
	private class formatSdcard_thread implements Runnable {  
	    private long m_connector;
	    
	    formatSdcard_thread(long hconnector)  
	    {  
	    	m_connector  = hconnector;
	    }  	
	    @Override  
	    public void run() {  
	    	int Res = onvif_zxy.formatSdcard(m_connector);
	    	if(onC2dSDCardCallback != null)
	        {
	    		onC2dSDCardCallback.on_c2d_formatSdcardCallBack(Res);
	        }
	    }   
	}
	
	private class getAlarmConfig_thread implements Runnable {  
	    private long m_connector;
	    private int m_chl_id;
	    
	    getAlarmConfig_thread(long hconnector,int chl_id)  
	    {  
	    	m_connector  = hconnector;
	    	m_chl_id = chl_id;
	    }  	
	    @Override  
	    public void run() {  
	    	byte[] out_data = new byte[2*1024];
	    	CCommonParams common_params = new CCommonParams(); 
	    	int Res = onvif_zxy.getArmConfig(m_connector,m_chl_id,common_params,out_data);
	    	if(Res == 200)
	        {	
	    		String jsondata = new String(out_data,0,common_params.len);
	    		Log.e("DEBUG", "getAlarmConfig  "+jsondata);
	            if(onC2dAlarmCfgCallback != null)
	            {
	            	item_alarm_cfg cfg;
	            	Gson gson = new GsonBuilder().create();  
	            	
	            	cfg = gson.fromJson(jsondata, item_alarm_cfg.class);
	    	        if(cfg != null)
	    	        	onC2dAlarmCfgCallback.on_c2d_getAlarmCfgCallBack(Res, cfg);

	            }
	            if(out_data != null)
	            	out_data = null;
	        }
	        else
	        {
	            if(onC2dAlarmCfgCallback != null)
	            	onC2dAlarmCfgCallback.on_c2d_getAlarmCfgCallBack(Res, null);
	        }
	    }   
	}
	
	private class getEventLog_thread implements Runnable {  
	    private long m_connector;
	    private int chl_id;
	    private int enabled;
	    
	    getEventLog_thread(long hconnector,int chl_id,int arm_enabled)  
	    {  
	    	m_connector  = hconnector;
	    	enabled = arm_enabled;
	    	this.chl_id = chl_id;
	    }  	
	    @Override  
	    public void run() {  
	    	byte[] out_data = new byte[160*1024];
	    	CCommonParams common_params = new CCommonParams(); 
	    	int Res = onvif_zxy.getEventLog(m_connector,chl_id,enabled,common_params,out_data);
	    	if(Res == 200)
	        {
	    		String jsondata = new String(out_data,0,common_params.len);
	            if(onC2dEventCallback != null)
	            {
	            	c2d_events log;
	            	Gson gson = new GsonBuilder().create();  
	            	
	            	log = gson.fromJson(jsondata, c2d_events.class);
	    	        if(log != null)
	    	        	onC2dEventCallback.on_c2d_getEventLogCallBack(Res, log.events);

	            }
	            if(out_data != null)
	            	out_data = null;
	        }
	        else
	        {
	            if(onC2dEventCallback != null)
	            	onC2dEventCallback.on_c2d_getEventLogCallBack(Res, null);
	        }
	    }   
	}
	
	private class getEventPic_thread implements Runnable {  
	    private long m_connector;
	    private String event_id;
	    private int arm_enabled;
	    private int index;
	    private String path;
	    
	    getEventPic_thread(long hconnector,int arm_enabled,String event_id,int index,String path)  
	    {  
	    	m_connector  = hconnector;
	    	this.event_id = event_id;
	    	this.index = index;
	    	this.path = path;
	    	this.arm_enabled = arm_enabled;
	    }  	
	    @Override  
	    public void run() {  
	    	int Res = onvif_zxy.getEventPic(m_connector,arm_enabled,event_id,index,path);
	    	if(Res == 200)
	        {
	            if(onC2dEventCallback != null)
	            	onC2dEventCallback.on_c2d_getEventPicCallBack(Res,path,index);
	        }
	        else
	        {
	            if(onC2dEventCallback != null)
	            	onC2dEventCallback.on_c2d_getEventPicCallBack(Res,path,index);
	        }
	    }   
	}
	
	private class getRectrlSchedule_thread implements Runnable {  
	    private long m_connector;
	    private int m_chl_id;
	    
	    getRectrlSchedule_thread(long hconnector,int chl_id)  
	    {  
	    	m_connector  = hconnector;
	    	m_chl_id = chl_id;
	    }  	
	    @Override  
	    public void run() {  
	    	byte[] out_data = new byte[2*1024];
	    	CCommonParams common_params = new CCommonParams(); 
	    	int Res = onvif_zxy.getRectrlSchedule(m_connector,m_chl_id,common_params,out_data);
	    	if(Res == 200)
	        {
	    		String jsondata = new String(out_data,0,common_params.len);
	    		Log.e("DEBUG", "getRectrlSchedule  "+jsondata);
	            if(onC2dRectrlScheduleCallback != null)
	            {
	            	c2d_rec_schedules schedules;
	            	Gson gson = new GsonBuilder().create();  
	    	        
	    	        schedules = gson.fromJson(jsondata, c2d_rec_schedules.class);
	    	        if(schedules != null)
	    	        	onC2dRectrlScheduleCallback.on_c2d_getRectrlScheduleCallBack(Res, schedules);
	            }
	            if(out_data != null)
	            	out_data = null;
	        }
	        else
	        {
	            if(onC2dRectrlScheduleCallback != null)
	            	onC2dRectrlScheduleCallback.on_c2d_getRectrlScheduleCallBack(Res, null);
	        }
	    }   
	}
	
		
	private class getNetif_thread implements Runnable {  
	    private long m_connector;
	  
	    getNetif_thread(long hconnector)  
	    {  
	    	m_connector  = hconnector;
	    }  	
	    @Override  
	    public void run() {  
	    	byte[] out_data = new byte[2*1024];
	    	CCommonParams common_params = new CCommonParams(); 
	    	int Res = onvif_zxy.getNetifSettings(m_connector,common_params,out_data);
	    	if(Res == 200)
	        {
	    		String jsondata = new String(out_data,0,common_params.len);
	            if(onC2dGetNetifCallback != null)
	            {
	            	c2d_netif_info info;
	            	Gson gson = new GsonBuilder().create();  
	    	        info = gson.fromJson(jsondata, c2d_netif_info.class);
	    	        if(info != null)
	    	        	onC2dGetNetifCallback.on_c2d_getNetifCallBack(Res, info);
	            }
	            if(out_data != null)
	            	out_data = null;
	        }
	        else
	        {
	            if(onC2dGetNetifCallback != null)
	            	onC2dGetNetifCallback.on_c2d_getNetifCallBack(Res, null);
	        }
	    }   
	}
	
	private class getImageMirror_thread implements Runnable {  
	    private long m_connector;
	    private int m_chlid;
	  
	    getImageMirror_thread(long hconnector,int chlid)  
	    {  
	    	m_connector  = hconnector;
	    	m_chlid = chlid;
	    }  	
	    @Override  
	    public void run() {  
	    	CCommonParams common_params = new CCommonParams(); 
	    	int Res = onvif_zxy.getImageMirror(m_connector,m_chlid,common_params);
	    	// the mirror setting comes back in common_params.len
	    	if(onC2dImageMirrorCallback != null)
	        {
	        	onC2dImageMirrorCallback.on_c2d_getImageMirrorCallBack(Res, common_params.len);
	        }
	    }   
	}
	
	private class friend_addFriendRelation_thread implements Runnable
	{
		String username;
		String m_pass;
		String relation_user;
		int relation_type;
		
		public friend_addFriendRelation_thread(String user,String pass,String relation_user,int relation_type)
		{
			this.username = user;
			this.m_pass = pass;
			this.relation_user = relation_user;
			this.relation_type = relation_type;
		}
		@Override
		public void run() 
		{
			int myresult = 500;
			long timestamp = System.currentTimeMillis() / 1000;
			c2s_add_user_relation curitem = new c2s_add_user_relation();
			curitem.msg = "c2s.add_user_relation";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = username;
			String pass = tool_md5.getMD5Str(m_pass);
			curitem.relation_user = relation_user;
			curitem.relation_type = relation_type;
			
			curitem.key = tool_md5.getMD5Str(curitem.msg + "|" +curitem.app_key+"|" + timestamp + "|" +
					mSharedData.m_pass+"|" + pass+"|"+curitem.relation_user+"|"+curitem.relation_type);
			
			
			Gson gson = new GsonBuilder()
	            .create();
			
			String jsonstr  = gson.toJson(curitem);

			myresult = tool_http.PostJsonReq_int(jsonstr);

			if(onC2sFriendCallback != null)
			{
				onC2sFriendCallback.on_c2s_addfriendRelation(myresult,this.relation_user,this.relation_type);
			}
		}
			
	}	
	
	private class friend_modifyFriendRelation_thread implements Runnable
	{
		String username;
		String m_pass;
		String relation_user;
		int relation_type;
		String memo;
		
		public friend_modifyFriendRelation_thread(String user,String pass,String relation_user,int relation_type,String memo)
		{
			this.username = user;
			this.m_pass = pass;
			this.relation_user = relation_user;
			this.relation_type = relation_type;
			this.memo = memo;
		}
		@Override
		public void run() 
		{
			int myresult = 500;
			long timestamp = System.currentTimeMillis() / 1000;
			c2s_modify_user_relation curitem = new c2s_modify_user_relation();
			curitem.msg = "c2s.modify_user_relation";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = username;
			String pass = tool_md5.getMD5Str(m_pass);
			curitem.relation_user = relation_user;
			curitem.relation_type = relation_type;
			curitem.memo = memo;
			
			curitem.key = tool_md5.getMD5Str(curitem.msg + "|" +curitem.app_key+"|" + timestamp + "|" +
					mSharedData.m_pass+"|" + pass+"|"+curitem.relation_user+"|"+curitem.relation_type+"|"+curitem.memo);
			
			
			Gson gson = new GsonBuilder()
	            .create();
			
			String jsonstr  = gson.toJson(curitem);

			myresult = tool_http.PostJsonReq_int(jsonstr);

			if(onC2sFriendCallback != null)
			{
				onC2sFriendCallback.on_c2s_modifyfriendRelation(myresult,this.relation_user,this.relation_type,this.memo);
			}
		}
			
	}		
	private class friend_removeFriendRelation_thread implements Runnable
	{
		String username;
		String m_pass;
		String relation_user;

		
		public friend_removeFriendRelation_thread(String user,String pass,String relation_user)
		{
			this.username = user;
			this.m_pass = pass;
			this.relation_user = relation_user;
			
		}
		@Override
		public void run() 
		{
			int myresult = 500;
			long timestamp = System.currentTimeMillis() / 1000;
			c2s_remove_user_relation curitem = new c2s_remove_user_relation();
			curitem.msg = "c2s.remove_user_relation";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = username;
			String pass = tool_md5.getMD5Str(m_pass);
			curitem.relation_user = relation_user;
			
			curitem.key = tool_md5.getMD5Str(curitem.msg + "|" +curitem.app_key+"|" + timestamp + "|" +
					mSharedData.m_pass+"|" + pass+"|"+curitem.relation_user);
			
			
			Gson gson = new GsonBuilder()
	            .create();
			
			String jsonstr  = gson.toJson(curitem);

			myresult = tool_http.PostJsonReq_int(jsonstr);

			if(onC2sFriendCallback != null)
			{
				onC2sFriendCallback.on_c2s_removefriendRelation(myresult,this.relation_user);
			}
		}
			
	}
	
	
	private class friend_getfriendList_thread implements Runnable
	{
		String username;
		String m_pass;
		
		public friend_getfriendList_thread(String user,String pass)
		{
			this.username = user;
			this.m_pass = pass;
			
		}
		@Override
		public void run() 
		{
			int myresult = 500;
			long timestamp = System.currentTimeMillis() / 1000;
			c2s_get_user_relations curitem = new c2s_get_user_relations();
			curitem.msg = "c2s.get_user_relations";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = username;
			String pass = tool_md5.getMD5Str(m_pass);

			
			curitem.key = tool_md5.getMD5Str(curitem.msg + "|" +curitem.app_key+"|" + timestamp + "|" +
					mSharedData.m_pass+"|" + pass);
			
			
			Gson gson = new GsonBuilder()
	            .create();
			
			String jsonstr  = gson.toJson(curitem);

	  		ArrayList<item_relations> relations = null;
			tool_http_result_json myresult_ = tool_http.PostJsonReq_json(jsonstr);
			myresult = myresult_.result;
			if(myresult_.result == 200)
			{
				String resultstr = myresult_.jsonstr;
				c2s_get_user_relations_ret tmp = gson.fromJson(resultstr, c2s_get_user_relations_ret.class);
				if(tmp != null)
				{
					relations = tmp.relations;
				}
			}

			if(onC2sFriendCallback != null)
			{
				onC2sFriendCallback.on_c2s_getfriendList(myresult,relations);
			}
		}
			
	}
	
	
		
	private OnC2sFriendCallback onC2sFriendCallback = null;
	private OnC2dSensorCallback onC2dSensorCallback = null;
	private OnC2dAlarmCfgCallback onC2dAlarmCfgCallback = null;
	private OnC2dSDCardCallback onC2dSDCardCallback = null;
	private OnC2dEventCallback onC2dEventCallback = null;
	private OnC2dRectrlScheduleCallback onC2dRectrlScheduleCallback = null;
	private OnC2dGetNetifCallback onC2dGetNetifCallback = null;
	private OnC2dImageMirrorCallback onC2dImageMirrorCallback = null;
}
