package vv.p2ponvif_libinterface;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.Locale;
import java.util.UUID;
import vv.android.libonvif.CCommonParams;
import vv.jnilib.onviflib;
import vv.p2ponvif_lib.gsonclass.c2s_get_camlist_sn;
import vv.p2ponvif_lib.gsonclass.c2s_get_dev_list;
import vv.p2ponvif_lib.gsonclass.c2s_get_email_vcode;
import vv.p2ponvif_lib.gsonclass.c2s_get_event_list;
import vv.p2ponvif_lib.gsonclass.c2s_get_new_event_list;
import vv.p2ponvif_lib.gsonclass.c2s_get_pic_vcode;
import vv.p2ponvif_lib.gsonclass.c2s_get_regverify_type;
import vv.p2ponvif_lib.gsonclass.c2s_get_sms_vcode;
import vv.p2ponvif_lib.gsonclass.c2s_get_unread_event_count;
import vv.p2ponvif_lib.gsonclass.s2c_get_list_sp_sn;
import vv.p2ponvif_lib.gsonclass.s2c_regverify_type;
import vv.p2ponvif_lib.gsonclass.s2c_unread_event_count;
import vv.p2ponvif_lib.share.CShareData;
import vv.p2ponvif_lib.tool.tool_http;
import vv.p2ponvif_lib.tool.tool_http_result_bitmap;
import vv.p2ponvif_lib.tool.tool_http_result_json;
import vv.p2ponvif_lib.tool.tool_md5;

public class onvif_c2s_interface {
	
	private OnRegisterTypeCallbackListener m_registertype_callback;
	//注册回调监听器
	private OnRegisterCallbackListener m_register_callback=null;
	
	//获取与检查图片验证码回调监听器
	private OnGetAndSetPicCodeCallback m_getAndCheckPic_callback=null;
	
	//获取摄像头列表回调监听器
	private OnDevListCallbackListener m_devlist_callback=null;
	
	//获取通过心跳服务器的摄像头列表回调监听器
	private OnDevListSPCallbackListener m_devlistSP_callback=null;
	
	
	//获取摄像头列表版本号回调监听器
	private OnListSPSnCallbackListener m_list_sp_sn_callback=null;
	
	//发起控制云连接请求回调监听器
	private OnC2DCallbackListener m_c2d_callback=null;
	
	//获取摄像头信息回调
	private OnGetDevInfoCallbackListener m_getdevinfo_callback=null;
	
	
	CShareData mSharedData = CShareData.getInstance();
	private onviflib onvif_zxy=onviflib.getInstance();
	
	private OnC2sGetEventListCallback onC2sGetEventList=null;
	private OnC2sGetNewEventListCallback onC2sGetNewEventList=null;
	private OnC2sGetUnreadEventCountCallback onC2sGetUnreadCount=null;
	
	//获取摄像头信息线程
	private class get_devinfo_thread implements Runnable
	{

		private long m_connector=0;
		private String m_dev_user="";
		private String m_dev_pass="";
		private String m_sess="";
		private int m_type=0;
		get_devinfo_thread(long hconnector,String dev_user,String dev_pass,String sess,int type)
		{
			m_connector=hconnector;
			m_dev_user=dev_user;
			m_dev_pass=dev_pass;
			m_sess=sess;
			m_type=type;
		}
		
		@Override
		public void run() {
			byte[] dev_data=new byte[20480];
			String jsondata=null;
			int Res=-1;
			CCommonParams common_params=new CCommonParams();
			
			Res = onvif_zxy.getdevinfo(m_connector,m_dev_user, m_dev_pass, common_params, dev_data);

			if(Res==200)
			{
				jsondata=new String(dev_data,0,common_params.len);
			}
			
			dev_data=null;
			
			
			if(m_type==0 && m_c2d_callback!=null)
			{
				m_c2d_callback.on_get_devinfo_callback(Res, m_sess, jsondata);
			}
			else if(m_type==1 && m_getdevinfo_callback!=null)
			{
				m_getdevinfo_callback.on_get_devinfo_callback(Res, m_sess, jsondata);
			}
		}
		
	}
	
	//获取注册邮箱验证码
	private class get_email_vcode_thread implements Runnable
	{

		
		private String email=null;
		private int isCheckExist=0;
		get_email_vcode_thread(boolean ischeck,String m_email)
		{
			
			if(ischeck)
				isCheckExist=1;
			else
				isCheckExist=0;
			
			email=m_email;
			
		}

		@Override
		public void run() {
			
			long timestamp=System.currentTimeMillis()/1000;
			

			c2s_get_email_vcode curitem = new c2s_get_email_vcode();
			curitem.msg="c2s.get_email_vcode";
			curitem.timestamp=timestamp;
			curitem.app_key=mSharedData.m_appkey;
			curitem.email=email;
			curitem.checkexist=isCheckExist;
			
			//生成key
			
			String temp_key=curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"
			+curitem.email;
			
			
			curitem.key=tool_md5.getMD5Str(temp_key);
			
			String country=Locale.getDefault().getLanguage(); 
			if(country.equals("zh"))
				curitem.lang="zh_cn";
			else
				curitem.lang="en";
			
			//json格式化
			Gson gson = new GsonBuilder().create();
			String jsonstr=gson.toJson(curitem);
			
			//创建post请求，并尝试连接服务器
			int myresult=tool_http.PostJsonReq_int(jsonstr);
			
			if(m_register_callback!=null)
				  m_register_callback.on_get_email_vcode_callback(myresult);
			
		}
		
	}
	
	private class get_pic_vcode_thread implements Runnable
	{

		private String mysession="";
		get_pic_vcode_thread(String session)
		{
			mysession=session;
			
		}

		@Override
		public void run() {
			
			long timestamp=System.currentTimeMillis()/1000;
			

			c2s_get_pic_vcode curitem = new c2s_get_pic_vcode();
			curitem.msg="c2s.get_pic_vcode";
			curitem.timestamp=timestamp;
			curitem.app_key=mSharedData.m_appkey;
			
			curitem.sess=mysession;
			
			//生成key
			
			String temp_key=curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"
			+curitem.sess;
			
			
			curitem.key=tool_md5.getMD5Str(temp_key);
			
			//json格式化
			Gson gson = new GsonBuilder().create();
			String jsonstr=gson.toJson(curitem);
			
			//创建post请求，并尝试连接服务器
			tool_http_result_bitmap myresult=tool_http.PostJsonReq_img(jsonstr);
			
			if(myresult.result!=200)
			{
				if(m_getAndCheckPic_callback!=null)
					m_getAndCheckPic_callback.on_get_pic_vcode_callback(myresult.result,mysession, null);
				return;
			}

			Bitmap bm=myresult.bm; 
			if(m_getAndCheckPic_callback!=null)
				m_getAndCheckPic_callback.on_get_pic_vcode_callback(1,mysession, bm);
        }
		
	}
	
	private class get_sms_vcode_thread implements Runnable
	{

		private String mobile=null;
		private int isCheckExist=0;
		get_sms_vcode_thread(boolean ischeck,String m_mobile)
		{
			
			if(ischeck)
				isCheckExist=1;
			else
				isCheckExist=0;
			
			mobile=m_mobile;
			
			
		}

		@Override
		public void run() {
			
			long timestamp=System.currentTimeMillis()/1000;
			

			c2s_get_sms_vcode curitem = new c2s_get_sms_vcode();
			curitem.msg="c2s.get_sms_vcode";
			curitem.timestamp=timestamp;
			curitem.app_key=mSharedData.m_appkey;
			curitem.mobile=mobile;
			curitem.checkexist=isCheckExist;
			
			//生成key
			
			String temp_key=curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"
			+curitem.mobile;
			
			
			curitem.key=tool_md5.getMD5Str(temp_key);
			
			
			//json格式化
			Gson gson = new GsonBuilder().create();
			String jsonstr=gson.toJson(curitem);
			
			//创建post请求，并尝试连接服务器
			int myresult=tool_http.PostJsonReq_int(jsonstr);
			
			if(m_register_callback!=null)
				  m_register_callback.on_get_sms_vcode_callback(myresult);
			
		}
		
	}
	
	//获取注册验证方式
	private class get_regverify_type_thread implements Runnable
	{
		@Override
		public void run() {
			
			long timestamp=System.currentTimeMillis()/1000;
			
			c2s_get_regverify_type curitem = new c2s_get_regverify_type();
			curitem.msg="c2s.get_regverify_type";
			curitem.timestamp=timestamp;
			curitem.app_key=mSharedData.m_appkey;
			
			//生成key
			String temp_key=curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass;
			
			curitem.key=tool_md5.getMD5Str(temp_key);
			
			//json格式化
			Gson gson = new GsonBuilder().create();
			String jsonstr=gson.toJson(curitem);
			
			//创建post请求，并尝试连接服务器
			tool_http_result_json myresult=tool_http.PostJsonReq_json(jsonstr);
			
			if(myresult.result!=200)
			{
				if(m_registertype_callback!=null)
					m_registertype_callback.on_get_regverify_type_callback(myresult.result, -1);
				return;
			}
			
			String resultstr=myresult.jsonstr;
			s2c_regverify_type tmp=gson.fromJson(resultstr, s2c_regverify_type.class);
			int iResult=-1;
			if(tmp!=null)
			{
				iResult=tmp.type;
			}
			
			if(m_registertype_callback!=null)
				m_registertype_callback.on_get_regverify_type_callback(1, iResult);
			
		}
		
	}
	

	//获取摄像头列表线程
	private class get_dev_list_thread implements Runnable
	{

		private String m_user=null;
		private String m_pass=null;
		private Object m_obj=null;
		get_dev_list_thread(String user,String pass,Object usertag)
		{
			m_user=user;
			m_pass=pass;
			m_obj=usertag;
		}
		@Override
		public void run() {
			
			String wtk=tool_md5.getMD5Str(UUID.randomUUID().toString());
			long timestamp=System.currentTimeMillis()/1000;
			
			c2s_get_dev_list curitem = new c2s_get_dev_list();
			curitem.msg="c2s.get_dev_list";
			curitem.timestamp=timestamp;
			curitem.app_key=mSharedData.m_appkey;
			curitem.user=m_user;
			
			//生成密码摘要
			String pass=tool_md5.getMD5Str(m_pass);
			//生成密钥密文
			curitem.pkey_pass=onvif_zxy.c2sencrypt(wtk);
			
			//生成key
			String temp_key=curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"
			+pass+"|"+curitem.pkey_pass;
			
			curitem.key=tool_md5.getMD5Str(temp_key);
			
			//json格式化
			Gson gson = new GsonBuilder().create();
			String jsonstr=gson.toJson(curitem);
			
			//创建post请求，并尝试连接服务器
			tool_http_result_json myresult=tool_http.PostJsonReq_json(jsonstr);
			
			if(myresult.result!=200)
			{
				if(m_devlist_callback!=null)
					m_devlist_callback.on_devlist_callback(myresult.result, null,m_obj);
				return;
			}
			
			if(m_devlist_callback!=null)
			{
				String resultstr=decode_dev_list(myresult.jsonstr,wtk);
				
				m_devlist_callback.on_devlist_callback(1, resultstr ,m_obj);
			}
			
		}
		
	}
	
	//获取通过心跳服务器的摄像头列表线程
	private class get_dev_list_sp_thread implements Runnable
	{

		private String m_user=null;
		private String m_pass=null;
		private Object m_obj=null;
		get_dev_list_sp_thread(String user,String pass,Object usertag)
		{
			m_user=user;
			m_pass=pass;
			m_obj=usertag;
		}
		@Override
		public void run() {
			
			String wtk=tool_md5.getMD5Str(UUID.randomUUID().toString());
			long timestamp=System.currentTimeMillis()/1000;
			
			c2s_get_dev_list curitem = new c2s_get_dev_list();
			curitem.msg="c2s.get_dev_list_sp";//通过心跳服务器的摄像头消息
			curitem.timestamp=timestamp;
			curitem.app_key=mSharedData.m_appkey;
			curitem.user=m_user;
			
			//生成密码摘要
			String pass=tool_md5.getMD5Str(m_pass);
			//生成密钥密文
			curitem.pkey_pass=onvif_zxy.c2sencrypt(wtk);
			
			//生成key
			String temp_key=curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"
			+pass+"|"+curitem.pkey_pass;
			
			curitem.key=tool_md5.getMD5Str(temp_key);
			
			//json格式化
			Gson gson = new GsonBuilder().create();
			String jsonstr=gson.toJson(curitem);
			
			//创建post请求，并尝试连接服务器
			tool_http_result_json myresult=tool_http.PostJsonReq_json(jsonstr);
			
			if(myresult.result!=200)
			{
				if(m_devlistSP_callback!=null)
					m_devlistSP_callback.on_devlistSP_callback(myresult.result, null,m_obj);
				return;
			}
			
			String resultstr=decode_dev_list_sp(myresult.jsonstr,wtk);
			
			if(m_devlistSP_callback!=null)
			{
				m_devlistSP_callback.on_devlistSP_callback(myresult.result, resultstr ,m_obj);
			}
			
		}
		
	}
	
	//获取通过心跳服务器的摄像头列表的版本号
	private class get_list_sp_sn_thread implements Runnable
	{

		private String m_user=null;
		private String m_pass=null;
		private String m_usrtag_list_sp_sn;
		get_list_sp_sn_thread(String user,String pass,String usrtag_list_sp_sn)
		{
			m_user=user;
			m_pass=pass;
			m_usrtag_list_sp_sn=usrtag_list_sp_sn;
		}
		@Override
		public void run() {
			
			
			long timestamp=System.currentTimeMillis()/1000;
			
			c2s_get_camlist_sn curitem = new c2s_get_camlist_sn();
			curitem.msg="c2s.get_list_sn_sp";
			curitem.timestamp=timestamp;
			curitem.app_key=mSharedData.m_appkey;
			curitem.user=m_user;
			
			//生成密码摘要
			String pass=tool_md5.getMD5Str(m_pass);
			
			//生成key
			String temp_key=curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"
			+pass;
			
			curitem.key=tool_md5.getMD5Str(temp_key);
			
			//json格式化
			Gson gson = new GsonBuilder().create();
			String jsonstr=gson.toJson(curitem);
			
			//创建post请求，并尝试连接服务器
			tool_http_result_json myresult=tool_http.PostJsonReq_json(jsonstr);
			
			short iCam_sn=-1;
			short idev_sn=-1;
			if(myresult.result!=200)
			{
				if(m_list_sp_sn_callback!=null)
					m_list_sp_sn_callback.on_splist_sn_callback(myresult.result,iCam_sn,idev_sn,m_usrtag_list_sp_sn);
				return;
			}
			
			String resultstr=myresult.jsonstr;
			s2c_get_list_sp_sn tmp=gson.fromJson(resultstr, s2c_get_list_sp_sn.class);
			if(tmp!=null)
			{
				iCam_sn=tmp.cams_sn;
				idev_sn=tmp.devs_sn;
			}
		
			
			if(m_list_sp_sn_callback!=null)
				m_list_sp_sn_callback.on_splist_sn_callback(1,iCam_sn,idev_sn,m_usrtag_list_sp_sn);
			
		}
		
	}
	
	//获取事件在云服务器列表线程
	private class get_event_list_thread implements Runnable
	{
		private String m_user=null;
		private String m_pass=null;
		private int m_getCount = 0;
		private String m_eventId = "";
		get_event_list_thread(String user,String pass,String eventId,int getCount)
		{
			m_user=user;
			m_pass=pass;
			m_eventId = eventId;
			m_getCount = getCount;
		}
		
		@Override
		public void run() {
			long timestamp=System.currentTimeMillis()/1000;
			
			c2s_get_event_list curitem = new c2s_get_event_list();
			curitem.msg="c2s.get_event_list";
			curitem.timestamp=timestamp;
			curitem.app_key=mSharedData.m_appkey;
			curitem.user=m_user;
			curitem.event_id = m_eventId;
			curitem.items_count = m_getCount;
			//生成密码摘要
			String pass=tool_md5.getMD5Str(m_pass);
			
			//生成key
			String temp_key=curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"
			+pass+"|"+curitem.event_id +"|"+curitem.items_count ;

			
			curitem.key=tool_md5.getMD5Str(temp_key);
			
			//json格式化
			Gson gson = new GsonBuilder().create();
			String jsonstr=gson.toJson(curitem);
			
			//创建post请求，并尝试连接服务器
			tool_http_result_json myresult=tool_http.PostJsonReq_json(jsonstr);
			
			if(myresult.result!=200)
			{
				if(onC2sGetEventList!=null)
					onC2sGetEventList.on_c2s_get_event_list(myresult.result, null,m_eventId);
				return;
			}
			
			String resultstr=myresult.jsonstr;
			
			if(onC2sGetEventList!=null)
				onC2sGetEventList.on_c2s_get_event_list(myresult.result, resultstr,m_eventId);
		}
		
		
	}
	
	//获取所有未读事件列表线程
		private class get_new_event_list_thread implements Runnable
		{
			private String m_user=null;
			private String m_pass=null;
			private String m_eventId = "";
			get_new_event_list_thread(String user,String pass,String eventId)
			{
				m_user=user;
				m_pass=pass;
				m_eventId = eventId;
			}
			
			@Override
			public void run() {
				long timestamp=System.currentTimeMillis()/1000;
				
				c2s_get_new_event_list curitem = new c2s_get_new_event_list();
				curitem.msg="c2s.get_new_event_list";
				curitem.timestamp=timestamp;
				curitem.app_key=mSharedData.m_appkey;
				curitem.user=m_user;
				curitem.event_id = m_eventId;
				//生成密码摘要
				String pass=tool_md5.getMD5Str(m_pass);
				
				//生成key
				String temp_key=curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"
				+pass+"|"+curitem.event_id;

				
				curitem.key=tool_md5.getMD5Str(temp_key);
				
				//json格式化
				Gson gson = new GsonBuilder().create();
				String jsonstr=gson.toJson(curitem);
				
				//创建post请求，并尝试连接服务器
				tool_http_result_json myresult=tool_http.PostJsonReq_json(jsonstr);
				
				if(myresult.result!=200)
				{
					if(onC2sGetNewEventList!=null)
						onC2sGetNewEventList.on_c2s_get_new_event_list(myresult.result, null);
					return;
				}
				
				String resultstr=myresult.jsonstr;
				
				if(onC2sGetNewEventList!=null)
					onC2sGetNewEventList.on_c2s_get_new_event_list(myresult.result, resultstr);
				
			}
			
		}
		
		//获取未读事件数量线程
		private class get_unread_event_count_thread implements Runnable
		{
			private String m_user=null;
			private String m_pass=null;
			get_unread_event_count_thread(String user,String pass)
			{
				m_user=user;
				m_pass=pass;
			}
			
			@Override
			public void run() {
				long timestamp=System.currentTimeMillis()/1000;
				
				c2s_get_unread_event_count curitem = new c2s_get_unread_event_count();
				curitem.msg="c2s.get_unread_event_count";
				curitem.timestamp=timestamp;
				curitem.app_key=mSharedData.m_appkey;
				curitem.user=m_user;
				//生成密码摘要
				String pass=tool_md5.getMD5Str(m_pass);
				
				//生成key
				String temp_key=curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"
				+pass;

				
				curitem.key=tool_md5.getMD5Str(temp_key);
				
				//json格式化
				Gson gson = new GsonBuilder().create();
				String jsonstr=gson.toJson(curitem);
				
				//创建post请求，并尝试连接服务器
				tool_http_result_json myresult=tool_http.PostJsonReq_json(jsonstr);
				
				int unread_count = -1;
				if(myresult.result!=200)
				{
					if(onC2sGetUnreadCount!=null)
						onC2sGetUnreadCount.on_c2s_get_unread_event_count_callback(myresult.result, 0);
					return;
				}
				
				String resultstr=myresult.jsonstr;
				s2c_unread_event_count tmp = gson.fromJson(resultstr, s2c_unread_event_count.class);
				
			
				if(tmp!=null)
				{
				unread_count = tmp.unread_count;
				}
				if(onC2sGetUnreadCount!=null)
					onC2sGetUnreadCount.on_c2s_get_unread_event_count_callback(myresult.result, unread_count);
				
			}
			
		}
}
