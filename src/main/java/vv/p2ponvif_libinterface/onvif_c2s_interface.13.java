package vv.p2ponvif_libinterface;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.ArrayList;
import java.util.Locale;
import vv.jnilib.onviflib;
import vv.p2ponvif_lib.gsonclass.c2s_get_cam_share_req_list;
import vv.p2ponvif_lib.gsonclass.c2s_get_cam_share_req_list_ret;
import vv.p2ponvif_lib.gsonclass.c2s_modify_pass;
import vv.p2ponvif_lib.gsonclass.c2s_req_dev_share;
import vv.p2ponvif_lib.gsonclass.c2s_set_cam_share_list;
import vv.p2ponvif_lib.gsonclass.c2s_set_cam_shared_userlist;
import vv.p2ponvif_lib.gsonclass.c2s_sms_vcode_check;
import vv.p2ponvif_lib.gsonclass.c2s_user_check;
import vv.p2ponvif_lib.gsonclass.c2s_user_regist;
import vv.p2ponvif_lib.gsonclass.c2s_user_resetpass_email;
import vv.p2ponvif_lib.gsonclass.c2s_user_resetpass_emailv2;
import vv.p2ponvif_lib.gsonclass.c2s_user_resetpass_sms;
import vv.p2ponvif_lib.gsonclass.item_share_reqs;
import vv.p2ponvif_lib.gsonclass.item_sharelist;
import vv.p2ponvif_lib.gsonclass.user;
import vv.p2ponvif_lib.share.CShareData;
import vv.p2ponvif_lib.tool.tool_http;
import vv.p2ponvif_lib.tool.tool_http_result_json;
import vv.p2ponvif_lib.tool.tool_md5;

/**
 * Client-to-server cloud interface. The background request threads build, sign and send
 * cloud calls for sharing, registration, user and password handling, and Wi-Fi
 * configuration, then report the results through callbacks.
 */
public class onvif_c2s_interface {

	private static final String TAG = onvif_c2s_interface.class.getSimpleName();

	private OnRegisterCallbackListener m_register_callback = null;

	private OnUserCallbackListener m_user_callback = null;

	CShareData mSharedData          = CShareData.getInstance();

	private onviflib onvif_zxy      = onviflib.getInstance();

    private OnC2sShareCallback onC2sShareCallback                 = null;

    private OnC2sRequestShareCallback onC2sRequestShareCallback   = null;
	
	// 处理共享的线程
    private class share_getRequestCamShareList_thread implements Runnable {
    	
		String username ;
		String m_pass ;
		
		public share_getRequestCamShareList_thread(String user, String pass) {
			username = user;
			m_pass = pass;
		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000L;
	    	c2s_get_cam_share_req_list curitem = new c2s_get_cam_share_req_list();
			curitem.msg = "c2s.get_cam_share_req_list";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = username;
	    	String pass = tool_md5.getMD5Str(m_pass);
			curitem.key  = tool_md5.getMD5Str(curitem.msg +"|"+ curitem.app_key +"|"+ timestamp +"|"+
											  mSharedData.m_pass +"|" + pass);
		
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			tool_http_result_json myresult_json = tool_http.PostJsonReq_json(jsonstr);
			ArrayList<item_share_reqs> requestShareList = null;
			if (myresult_json.result == 200) {
				String resultstr = myresult_json.jsonstr;
				Log.e(TAG, resultstr);
				c2s_get_cam_share_req_list_ret tmp = gson.fromJson(resultstr,c2s_get_cam_share_req_list_ret.class);
				if (tmp != null) {
					requestShareList = tmp.share_reqs;
				}
			}

			if (onC2sShareCallback != null) {
				onC2sShareCallback.on_c2s_get_cam_requestshare_list(myresult_json.result, requestShareList);
			}
		}
    }
    
    private class share_reqDevShare_thread implements Runnable {
    	
		String username ;
		String m_pass ;
		String devid;
		String memo;
		
		public share_reqDevShare_thread(String user, String pass,String devid,String memo) {
			username = user;
			m_pass = pass;
			this.devid = devid;
			this.memo = memo;
		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000L;
			c2s_req_dev_share curitem = new c2s_req_dev_share();
			curitem.msg     = "c2s.req_dev_share";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = username;
			String pass = tool_md5.getMD5Str(m_pass);
			curitem.dev_id = devid;
			curitem.memo = memo;
			curitem.key  = tool_md5.getMD5Str(curitem.msg +"|"+ curitem.app_key +"|"+ timestamp +"|"+
					mSharedData.m_pass +"|" + pass+"|"+curitem.dev_id);
			
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			int myresult = tool_http.PostJsonReq_int(jsonstr);
			
			if(null != onC2sRequestShareCallback)onC2sRequestShareCallback.on_c2s_req_dev_share(myresult,devid);
		}
    }
    
    private class share_setCamShareList_thread implements Runnable {
    	
		String username ;
		String m_pass ;
		String relation_user;
		ArrayList<item_sharelist> sharelist;
		
		public share_setCamShareList_thread(String user, String pass,String relation_user,ArrayList<item_sharelist> sharelist) {
			this.username = user;
			this.m_pass = pass;
			this.relation_user = relation_user;
			this.sharelist = sharelist;
		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000L;
			c2s_set_cam_share_list curitem = new c2s_set_cam_share_list();
			curitem.msg     = "c2s.set_cam_share_list";
			curitem.timestamp = timestamp;
			curitem.user = username;
			curitem.app_key = mSharedData.m_appkey;
			curitem.relation_user = relation_user;
			curitem.shares = sharelist;
			String pass = tool_md5.getMD5Str(m_pass);
			Gson gson = new GsonBuilder().create();
			String strShares = "";
			try {
				strShares = gson.toJson(curitem.shares);
			} catch (Exception e) {
				if(onC2sShareCallback != null){
					onC2sShareCallback.on_c2s_set_cam_share_list(203);
				}
				return;
			}
			if (strShares != null && !"".equals(strShares.trim())
					&& !strShares.equals("null")) {
				strShares = tool_md5.getMD5Str(replaceBlank(strShares));
			} else {
				strShares = "";
			}
			curitem.key  = tool_md5.getMD5Str(curitem.msg +"|"+ curitem.app_key +"|"+ timestamp +"|"+
					mSharedData.m_pass +"|" + pass+"|" + curitem.relation_user 
					+"|"+ strShares);
			
			String jsonstr = gson.toJson(curitem);
			int myresult = tool_http.PostJsonReq_int(jsonstr);
			if (onC2sShareCallback != null) {
				onC2sShareCallback.on_c2s_set_cam_share_list(myresult);
			}
			
		}
    }
    
    private class share_setCamSharedUserList_thread implements Runnable {
		String username ;
		String m_pass ;
		String devid;
		String camid;
		ArrayList<user> userList;
		
		public share_setCamSharedUserList_thread(String user, String pass,String devid,String camid,ArrayList<user> userList) {
			this.username = user;
			this.m_pass = pass;
			this.devid = devid;
			this.camid = camid;
			this.userList = userList;
		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000L;
			c2s_set_cam_shared_userlist curitem = new c2s_set_cam_shared_userlist();
			curitem.msg     = "c2s.set_cam_shared_userlist";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = username;
			curitem.dev_id = devid;
			curitem.cam_id = camid;
			curitem.users = userList;
			String pass = tool_md5.getMD5Str(m_pass);
			Gson gson = new GsonBuilder().create();
			String strUsers = "";
			try {
				strUsers = gson.toJson(curitem.users);
			} catch (Exception e) {
				if(onC2sRequestShareCallback != null){
					onC2sRequestShareCallback.on_c2s_set_cam_shared_userlist(203,null);
				}
				return;
			}
			if (strUsers != null && !"".equals(strUsers.trim())
					&& !strUsers.equals("null")) {
				strUsers = tool_md5.getMD5Str(replaceBlank(strUsers));
			} else {
				strUsers = "";
			}
			curitem.key  = tool_md5.getMD5Str(curitem.msg +"|"+ curitem.app_key +"|"+ timestamp +"|"+
					mSharedData.m_pass +"|" + pass+"|"+curitem.dev_id+"|"+curitem.cam_id
					+"|"+ strUsers);
			
			String jsonstr = gson.toJson(curitem);
			Log.e(TAG, jsonstr);
			int myresult = tool_http.PostJsonReq_int(jsonstr);
			if(null != onC2sRequestShareCallback)onC2sRequestShareCallback.on_c2s_set_cam_shared_userlist(myresult,userList);
		}
    }

	private class user_check_thread implements Runnable {
		private String m_user = "";
		
		user_check_thread (String user) {
			m_user = user;
		}
		
		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000L;
	    	c2s_user_check curitem = new c2s_user_check();
			curitem.msg     = "c2s.user_check";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user    = m_user;
			curitem.key  = tool_md5.getMD5Str(curitem.msg +"|"+ curitem.app_key +"|"+ timestamp +"|"+
											mSharedData.m_pass +"|"+ curitem.user);
			
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			int myresult = tool_http.PostJsonReq_int(jsonstr);
			if ( myresult != 200 ) {
				if ( m_register_callback != null) {
					m_register_callback.on_check_usr_callback(myresult);
				}
			} else {
				if ( m_register_callback != null) {
					m_register_callback.on_check_usr_callback(1);
				}
			}
		}
	}

	private class user_regist_thread implements Runnable {
		private String m_user = "";
		private String m_pass_md5 = "";
		private String m_nick = "";
		private String m_email = "";
		private String m_mobile= "";
		private String m_sess = "";
		private String m_vercode = "";
		
		user_regist_thread (String user, String pass, String nick, String email, String mobile, String sess,String vcode) {
			m_user = user;
			m_pass_md5  = tool_md5.getMD5Str(pass);
			m_nick = nick;
			m_email = email;
			m_mobile = mobile;
			m_sess = sess;
			m_vercode = vcode;
		}
		
		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000L;
	    	c2s_user_regist curitem = new c2s_user_regist();
			curitem.msg     = "c2s.user_regist";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user    = m_user;
            curitem.pass =  onvif_zxy.c2sencrypt(m_pass_md5);
			curitem.key  = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" +
					mSharedData.m_pass + "|" + m_pass_md5);
			curitem.nick = m_nick;
			curitem.email = m_email;
			curitem.mobile = m_mobile;
			curitem.sess = m_sess;
			curitem.vcode = m_vercode;
			
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			
			int myresult = tool_http.PostJsonReq_int(jsonstr);
			if ( myresult != 200 ) {
				if ( m_register_callback != null) {
					m_register_callback.on_user_regist_callback(myresult);
				}
			} else {
				if ( m_register_callback != null ) {
					m_register_callback.on_user_regist_callback(1);
				}
			}
		}
	}

	private class user_modify_pass_thread implements Runnable {
		private String m_user = "";
		private String m_oldpass = "";
		private String m_newpass = "";
		private String m_newpass_md5 = "";

		user_modify_pass_thread (String user, String oldpass, String newpass) {
			m_user = user;
			m_oldpass = tool_md5.getMD5Str(oldpass);
			m_newpass_md5 = tool_md5.getMD5Str(newpass);
			m_newpass = newpass;
		}
		
		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000L;
	    	c2s_modify_pass curitem = new c2s_modify_pass();
			curitem.msg     = "c2s.user_modify_pass";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user    = m_user;
			curitem.pass    = onvif_zxy.c2sencrypt(m_newpass_md5);
			curitem.key     = tool_md5.getMD5Str(curitem.msg      +"|"+ curitem.app_key +"|"+ timestamp +"|"+
					mSharedData.m_pass +"|"+ m_oldpass +"|"+ m_newpass_md5);

			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			
			int myresult = tool_http.PostJsonReq_int(jsonstr);
			if ( myresult != 200) {
				if (m_user_callback != null) {
					m_user_callback.on_modify_pass_callback(myresult, m_newpass);
				}
			} else {
				if ( m_user_callback != null ) {
					m_user_callback.on_modify_pass_callback(1, m_newpass);
				}
			}
			
		}
	}

	private class user_resetpass_email_thread implements Runnable {
		private String m_user = "";
		private String m_sess = "";
		private String m_vcode = "";
		
		user_resetpass_email_thread (String user, String sess, String vcode) {
			m_user = user;
			m_sess = sess;
			m_vcode = vcode;
		}
		
		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000L;
	    	c2s_user_resetpass_email curitem = new c2s_user_resetpass_email();
			curitem.msg     = "c2s.user_resetpass_email";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user    = m_user;
			curitem.sess    = m_sess;
			curitem.vcode   = m_vcode;
			curitem.key     = tool_md5.getMD5Str(curitem.msg +"|"+ curitem.app_key +"|"+ timestamp +"|"+
					mSharedData.m_pass +"|"+ curitem.user +"|"+ curitem.sess +"|"+ curitem.vcode);

			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			
			int myresult = tool_http.PostJsonReq_int(jsonstr);
			// reset type 0: by e-mail
			if ( myresult != 200) {
				if (m_user_callback != null) {
					m_user_callback.on_reset_pass_callback(myresult, 0, m_sess);
				}
			} else {
				if (m_user_callback != null) {
					m_user_callback.on_reset_pass_callback(1, 0, m_sess);
				}
			}
		}
	}
	
	private class user_resetpass_emailv2_thread implements Runnable {
		private String m_email = "";

		user_resetpass_emailv2_thread (String email) {
			m_email = email;
		}
		
		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000L;
	    	c2s_user_resetpass_emailv2 curitem = new c2s_user_resetpass_emailv2();
			curitem.msg     = "c2s.user_resetpass_email_v2";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.email   = m_email;
			curitem.key     = tool_md5.getMD5Str(curitem.msg +"|"+ curitem.app_key +"|"+ timestamp +"|"+
					mSharedData.m_pass +"|"        + curitem.email);

			if (Locale.getDefault().getLanguage().equals("zh")) {
				curitem.lang  = "zh_cn";
			} else {
				curitem.lang  = "en";
			}
			
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			
			int myresult = tool_http.PostJsonReq_int(jsonstr);
			if ( myresult != 200) {
				if (m_user_callback != null) {
					m_user_callback.on_reset_pass_callback(myresult, 0, m_email);
				}
			} else {
				if (m_user_callback != null) {
					m_user_callback.on_reset_pass_callback(1, 0, m_email);
				}
			}
		}
	}
	
	private class user_resetpass_sms_thread implements Runnable {
		private String m_mobile = "";
		private String m_vcode  = "";
		private String m_newpass = "";
		
		user_resetpass_sms_thread (String mobile, String vcode, String newpass) {
			m_mobile = mobile;
			m_vcode = vcode;
			m_newpass = newpass;
		}
		
		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000L;
	    	c2s_user_resetpass_sms curitem = new c2s_user_resetpass_sms();
			curitem.msg     = "c2s.user_resetpass_sms";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.mobile  = m_mobile;
			curitem.vcode   = m_vcode;
			curitem.pass    = tool_md5.getMD5Str(m_newpass);
			curitem.key     = tool_md5.getMD5Str(curitem.msg +"|"+ curitem.app_key +"|"+ timestamp +"|"+
					mSharedData.m_pass +"|"        + curitem.mobile +"|"+ curitem.pass);

			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			
			int myresult = tool_http.PostJsonReq_int(jsonstr);
			// reset type 1: by SMS
			if ( myresult != 200) {
				if (m_user_callback != null) {
					m_user_callback.on_reset_pass_callback(myresult, 1, m_mobile);
				}
			} else {
				if (m_user_callback != null) {
					m_user_callback.on_reset_pass_callback(1, 1, m_mobile);
				}
			}
		}
	}


	private class sms_vcode_check_thread implements Runnable {
		private String  mobile        = "";
		private String  m_vercode     = "";

		sms_vcode_check_thread (String mobile,  String vercode) {
			this.mobile      = mobile;
			m_vercode        = vercode;
		}
		
		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000L;
	    	c2s_sms_vcode_check curitem = new c2s_sms_vcode_check();
			curitem.msg     = "c2s.sms_vcode_check";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.mobile = mobile;
			curitem.key  = tool_md5.getMD5Str(curitem.msg +"|"+ curitem.app_key +"|"+ timestamp +"|"+
					mSharedData.m_pass +"|" + curitem.mobile);
			curitem.vcode = m_vercode;
			
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			
			int myresult = tool_http.PostJsonReq_int(jsonstr);
			if ( m_register_callback != null) {
				m_register_callback.on_check_sms_vcode_callback(myresult);
			}
		}
	}

	/**
	 * 设备WIFI配网
	 */
	private class wificonfig_thread implements Runnable {
		private String m_ssid         = "";
		private String m_pass         = "";
		wificonfig_thread (String ssid, String pass) {
			m_ssid = ssid;
			m_pass = pass;
		}
		@Override
		public void run() {
			onvif_zxy.wifistartconfig(m_ssid, m_pass);
		}
	}
}
