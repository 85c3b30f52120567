package vv.p2ponvif_libinterface;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import vv.android.libonvif.CCommonParams;
import vv.jnilib.onviflib;
import vv.p2ponvif_lib.gsonclass.c2s_get_usrinfo;
import vv.p2ponvif_lib.gsonclass.c2s_get_usrinfo_by_mobile;
import vv.p2ponvif_lib.gsonclass.c2s_get_usrinfo_by_mobile_ret;
import vv.p2ponvif_lib.gsonclass.c2s_modify_email;
import vv.p2ponvif_lib.gsonclass.c2s_modify_nick;
import vv.p2ponvif_lib.gsonclass.c2s_move_cam;
import vv.p2ponvif_lib.gsonclass.c2s_move_cam_to_new_group;
import vv.p2ponvif_lib.gsonclass.c2s_move_group;
import vv.p2ponvif_lib.gsonclass.c2s_move_group_to_new_group;
import vv.p2ponvif_lib.gsonclass.c2s_new_group;
import vv.p2ponvif_lib.gsonclass.c2s_vcode_check;
import vv.p2ponvif_lib.gsonclass.s2c_new_group;
import vv.p2ponvif_lib.share.CShareData;
import vv.p2ponvif_lib.tool.tool_http;
import vv.p2ponvif_lib.tool.tool_http_result_json;
import vv.p2ponvif_lib.tool.tool_md5;

public class onvif_c2s_interface {

	private onviflib onvif_zxy = onviflib.getInstance();

	// -------------------------------------------------------------------------//
	private OnUserCallbackListener m_user_callback = null;

	private OnGetUsrinfoCallback get_usrinfo_callback = null;

	// -------------------------------------------------------------------------//
	private OnGetUsrinfoByMobileCallback get_usrinfo_by_mobile_callback = null;

	// -------------------------------------------------------------------------//
	private OnGetAndSetPicCodeCallback m_getAndCheckPic_callback = null;

	// -------------------------------------------------------------------------//
	private OnCamListChangeCallbackListener m_camlist_change_callback = null;

	// -------------------------------------------------------------------------//
	CShareData mSharedData = CShareData.getInstance();	

	// -------------------------------------------------------------------------//
	private class modifyEmailInfo_thread implements Runnable {

		String emailString;
		String username;
		String m_pass;

		public modifyEmailInfo_thread(String user, String pass,
				String emailString) {
			this.username = user;
			this.emailString = emailString;
			this.m_pass = pass;
		}

		public void run() {

			long timestamp = System.currentTimeMillis() / 1000;

			c2s_modify_email curitem = new c2s_modify_email();

			curitem.msg = "c2s.user_modify_email";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = username;
			String pass = tool_md5.getMD5Str(m_pass);
			curitem.email = emailString;
			// request signature: md5 over the '|'-joined request fields
			String tomd5 = curitem.msg + "|" + curitem.app_key + "|"
					+ timestamp + "|" + mSharedData.m_pass + "|" + pass + "|"
					+ curitem.email;
			curitem.key = tool_md5.getMD5Str(tomd5);

			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			int myresult = tool_http.PostJsonReq_int(jsonstr);
			if (m_user_callback != null) {
				m_user_callback.on_modify_email_callback(myresult, emailString);
			}
		}

	}

	// -------------------------------------------------------------------------//
	private class modifyNickInfo_thread implements Runnable {

		String nickString;
		String username;
		String m_pass;

		public modifyNickInfo_thread(String user, String pass, String nickString) {
			this.username = user;
			this.nickString = nickString;
			this.m_pass = pass;
		}

		public void run() {

			long timestamp = System.currentTimeMillis() / 1000;

			c2s_modify_nick curitem = new c2s_modify_nick();

			curitem.msg = "c2s.user_modify_nick";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = username;
			String pass = tool_md5.getMD5Str(m_pass);
			curitem.nick = nickString;
			String tomd5 = curitem.msg + "|" + curitem.app_key + "|"
					+ timestamp + "|" + mSharedData.m_pass + "|" + pass + "|"
					+ curitem.nick;
			curitem.key = tool_md5.getMD5Str(tomd5);

			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			int myresult = tool_http.PostJsonReq_int(jsonstr);
			if (m_user_callback != null) {
				m_user_callback.on_modify_nick_callback(myresult, nickString);
			}
		}

	}

    @SuppressWarnings("unused")
    private class get_usrinfo_by_mobile_thread implements Runnable {

		private String mobile = "";

		get_usrinfo_by_mobile_thread(String mob) {
			mobile = mob;
		}

		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;
			c2s_get_usrinfo_by_mobile curitem = new c2s_get_usrinfo_by_mobile();

			curitem.msg = "c2s.get_username_by_mobile";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.mobile = mobile;
			String tomd5 = curitem.msg + "|" + curitem.app_key + "|"
					+ timestamp + "|" + mSharedData.m_pass + "|" + curitem.mobile;
			curitem.key = tool_md5.getMD5Str(tomd5);

			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);

			tool_http_result_json myresult = tool_http
					.PostJsonReq_json(jsonstr);
			if (get_usrinfo_by_mobile_callback != null) {
				if (myresult.result == 200) {
					String resultstr = myresult.jsonstr;
					c2s_get_usrinfo_by_mobile_ret ret = gson.fromJson(
							resultstr, c2s_get_usrinfo_by_mobile_ret.class);
					get_usrinfo_by_mobile_callback
							.on_get_usrinfo_by_mobile_callback(myresult.result,
									ret != null ? ret.username : null,
									ret != null ? ret.email : null);
				} else {
					get_usrinfo_by_mobile_callback
							.on_get_usrinfo_by_mobile_callback(myresult.result,
									null, null);
				}
			}
		}
	};

	// -------------------------------------------------------------------------//

	private class get_usrinfo_thread implements Runnable {

		private String user = "";

		get_usrinfo_thread(String mob) {
			user = mob;
		}

		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;
			c2s_get_usrinfo curitem = new c2s_get_usrinfo();

			curitem.msg = "c2s.get_usrinfo";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = user;

			String tomd5 = curitem.msg + "|" + curitem.app_key + "|"
					+ timestamp + "|" + mSharedData.m_pass + "|" + curitem.user;
			curitem.key = tool_md5.getMD5Str(tomd5);

			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);

			tool_http_result_json myresult = tool_http
					.PostJsonReq_json(jsonstr);

			if (get_usrinfo_callback != null) {
				String resultstr = myresult.jsonstr;
				get_usrinfo_callback
						.on_get_usrinfo_callback(myresult.result, resultstr);
			}
		}
	};

	// -------------------------------------------------------------------------//

	private class pic_vcode_check_thread implements Runnable {

		private String mysession = "";
		private String m_vercode = "";

		pic_vcode_check_thread(String session, String vercode) {
			mysession = session;
			m_vercode = vercode;
		}

		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;
			c2s_vcode_check curitem = new c2s_vcode_check();

			curitem.msg = "c2s.pic_vcode_check";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.sess = mysession;
			String tomd5 = curitem.msg + "|" + curitem.app_key + "|"
					+ timestamp + "|" + mSharedData.m_pass + "|" + curitem.sess;
			curitem.key = tool_md5.getMD5Str(tomd5);
			curitem.vcode = m_vercode;

			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);

			int myresult = tool_http.PostJsonReq_int(jsonstr);
			if (myresult != 200) {
				if (m_getAndCheckPic_callback != null) {
					m_getAndCheckPic_callback.on_check_pic_vcode_callback(
							myresult, mysession);
				}
			} else {
				if (m_getAndCheckPic_callback != null) {
					m_getAndCheckPic_callback.on_check_pic_vcode_callback(1,
							mysession);
				}
			}

		}
	};

	// -------------------------------------------------------------------------//
	private class new_group_thread implements Runnable {
		private String m_user = "";
		private String m_pass = "";
		private short m_sn = 0;
		private String m_groupname = "";
		private String m_to_group = "";
		private String m_usrtag = "";

		new_group_thread(String user, String pass, short cur_sn,
				String groupname, String to_group, String usrtag) {
			m_user = user;
			m_pass = pass;
			m_sn = cur_sn;
			m_groupname = groupname;
			m_to_group = to_group;
			m_usrtag = usrtag;
		}

		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;
			c2s_new_group curitem = new c2s_new_group();

			curitem.msg = "c2s.new_group";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			String pass = tool_md5.getMD5Str(m_pass);
			curitem.sn = m_sn;
			curitem.group_name = m_groupname;
			curitem.to_group_id = m_to_group;

			String tomd5 = curitem.msg + "|" + curitem.app_key + "|"
					+ timestamp + "|" + mSharedData.m_pass + "|" + pass + "|"
					+ curitem.group_name + "|" + curitem.to_group_id;

			curitem.key = tool_md5.getMD5Str(tomd5);

			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);

			tool_http_result_json myresult = tool_http
					.PostJsonReq_json(jsonstr);
			if (myresult.result != 200) {
				if (m_camlist_change_callback != null) {
					m_camlist_change_callback.on_new_group_callback(
							myresult.result, null, m_to_group, m_sn, m_usrtag);
				}
			} else {
				String resultstr = myresult.jsonstr;

				s2c_new_group tmp = gson.fromJson(resultstr,
						s2c_new_group.class);
				String groupid = "";
				if (null != tmp) {
					groupid = tmp.group_id;
				}

				if (m_camlist_change_callback != null) {
					m_camlist_change_callback.on_new_group_callback(1,
							groupid, m_to_group, m_sn, m_usrtag);
				}
			}
		}
	};

	// -------------------------------------------------------------------------//
	private class move_camera_thread implements Runnable {
		private String m_user = "";
		private String m_pass = "";
		private short m_sn = 0;
		private String m_to_group = "";
		private String m_camid = "";
		private String m_usrtag = "";
		private int m_type = 0;

		move_camera_thread(String user, String pass, short cur_sn,
				String camid, String to_groupid, String usrtag, int type) {
			m_user = user;
			m_pass = pass;
			m_sn = cur_sn;
			m_to_group = to_groupid;
			m_camid = camid;
			m_usrtag = usrtag;
			m_type = type;
		}

		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;
			c2s_move_cam curitem = new c2s_move_cam();

			curitem.msg = "c2s.move_cam";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			String pass = tool_md5.getMD5Str(m_pass);
			curitem.sn = m_sn;
			curitem.to_group_id = m_to_group;
			curitem.cam_id = m_camid;
			curitem.type = m_type;
			String tomd5 = curitem.msg + "|" + curitem.app_key + "|"
					+ timestamp + "|" + mSharedData.m_pass + "|" + pass + "|"
					+ curitem.cam_id + "|" + curitem.to_group_id;

			curitem.key = tool_md5.getMD5Str(tomd5);

			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);

			int myresult = tool_http.PostJsonReq_int(jsonstr);
			if (myresult != 200) {
				if (m_camlist_change_callback != null) {
					m_camlist_change_callback.on_move_camera_callback(
							myresult, m_camid, m_to_group, m_sn, m_usrtag);
				}
			} else {
				if (m_camlist_change_callback != null) {
					m_camlist_change_callback
							.on_move_camera_callback(1, m_camid, m_to_group,
									m_sn, m_usrtag);
				}
			}
		}
	};

	// -------------------------------------------------------------------------//
	private class move_group_thread implements Runnable {
		private String m_user = "";
		private String m_pass = "";
		private short m_sn = 0;
		private String m_to_group = "";
		private String m_old_group = "";
		private String m_groupid = "";
		private String m_usrtag = "";

		move_group_thread(String user, String pass, short cur_sn,
				String groupid, String to_groupid, String old_groupid,
				String usrtag) {
			m_user = user;
			m_pass = pass;
			m_sn = cur_sn;
			m_to_group = to_groupid;
			m_old_group = old_groupid;
			m_groupid = groupid;
			m_usrtag = usrtag;
		}

		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;
			c2s_move_group curitem = new c2s_move_group();

			curitem.msg = "c2s.move_group";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			String pass = tool_md5.getMD5Str(m_pass);
			curitem.sn = m_sn;
			curitem.to_group_id = m_to_group;
			curitem.group_id = m_groupid;
			String tomd5 = curitem.msg + "|" + curitem.app_key + "|"
					+ timestamp + "|" + mSharedData.m_pass + "|" + pass + "|" + m_sn
					+ "|" + curitem.group_id + "|" + curitem.to_group_id;

			curitem.key = tool_md5.getMD5Str(tomd5);

			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);

			int myresult = tool_http.PostJsonReq_int(jsonstr);
			if (myresult != 200) {
				if (m_camlist_change_callback != null) {
					m_camlist_change_callback.on_move_group_callback(myresult,
							m_groupid, m_to_group, m_old_group, m_sn, m_usrtag);
				}
			} else {
				if (m_camlist_change_callback != null) {
					m_camlist_change_callback.on_move_group_callback(1,
							m_groupid, m_to_group, m_old_group, m_sn, m_usrtag);
				} else {
					System.out.println("m_camlist_change_callback==null");
				}
			}
		}
	};

	// -------------------------------------------------------------------------//
	private class move_cam_to_new_group_thread implements Runnable {
		private String m_user = "";
		private String m_pass = "";
		private short m_sn = 0;
		private String m_new_group_name = "";
		private String m_new_group_parent = "";
		private String m_move_cam_id = "";

		move_cam_to_new_group_thread(String user, String pass, short cur_sn,
				String new_group_name, String new_group_parent,
				String move_cam_id) {
			m_user = user;
			m_pass = pass;
			m_sn = cur_sn;
			m_new_group_name = new_group_name;
			m_new_group_parent = new_group_parent;
			m_move_cam_id = move_cam_id;
		}

		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;
			c2s_move_cam_to_new_group curitem = new c2s_move_cam_to_new_group();

			curitem.msg = "c2s.move_cam_to_new_group";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			String pass = tool_md5.getMD5Str(m_pass);
			curitem.sn = m_sn;
			curitem.new_group_name = m_new_group_name;
			curitem.new_group_parent = m_new_group_parent;
			curitem.move_cam_id = m_move_cam_id;

			String tomd5 = curitem.msg + "|" + curitem.app_key + "|"
					+ timestamp + "|" + mSharedData.m_pass + "|" + pass + "|"
					+ m_new_group_name + "|" + m_new_group_parent + "|"
					+ m_move_cam_id;
			curitem.key = tool_md5.getMD5Str(tomd5);

			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);

			tool_http_result_json myresult = tool_http
					.PostJsonReq_json(jsonstr);
			if (myresult.result != 200) {
				if (m_camlist_change_callback != null) {
					m_camlist_change_callback.on_move_cam_new_group_callback(
							myresult.result, null, m_new_group_name,
							m_new_group_parent, m_move_cam_id, m_sn);
				}
			} else {
				String resultstr = myresult.jsonstr;

				s2c_new_group tmp = gson.fromJson(resultstr,
						s2c_new_group.class);
				String groupid = "";
				if (null != tmp) {
					groupid = tmp.group_id;
				}

				if (m_camlist_change_callback != null) {
					m_camlist_change_callback.on_move_cam_new_group_callback(
							myresult.result, groupid, m_new_group_name,
							m_new_group_parent, m_move_cam_id, m_sn);
				}
			}
		}
	};

	// -------------------------------------------------------------------------//
	private class move_group_to_new_group_thread implements Runnable {
		private String m_user = "";
		private String m_pass = "";
		private short m_sn = 0;
		private String m_new_group_name = "";
		private String m_new_group_parent = "";
		private String m_move_group_id = "";
		private String m_old_group_parent = "";

		move_group_to_new_group_thread(String user, String pass, short cur_sn,
				String new_group_name, String new_group_parent,
				String old_group_parent, String move_group_id) {
			m_user = user;
			m_pass = pass;
			m_sn = cur_sn;
			m_new_group_name = new_group_name;
			m_new_group_parent = new_group_parent;
			m_move_group_id = move_group_id;
			m_old_group_parent = old_group_parent;
		}

		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;
			c2s_move_group_to_new_group curitem = new c2s_move_group_to_new_group();

			curitem.msg = "c2s.move_group_to_new_group";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			String pass = tool_md5.getMD5Str(m_pass);
			curitem.sn = m_sn;
			curitem.new_group_name = m_new_group_name;
			curitem.new_group_parent = m_new_group_parent;
			curitem.move_group_id = m_move_group_id;

			String tomd5 = curitem.msg + "|" + curitem.app_key + "|"
					+ timestamp + "|" + mSharedData.m_pass + "|" + pass + "|"
					+ m_new_group_name + "|" + m_new_group_parent + "|"
					+ m_move_group_id;

			curitem.key = tool_md5.getMD5Str(tomd5);

			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);

			tool_http_result_json myresult = tool_http
					.PostJsonReq_json(jsonstr);
			if (myresult.result != 200) {
				if (m_camlist_change_callback != null) {
					m_camlist_change_callback.on_move_group_new_group_callback(
							myresult.result, null, m_new_group_name,
							m_new_group_parent, m_old_group_parent,
							m_move_group_id, m_sn);
				}
			} else {
				String resultstr = myresult.jsonstr;

				s2c_new_group tmp = gson.fromJson(resultstr,
						s2c_new_group.class);
				String groupid = "";
				if (null != tmp) {
					groupid = tmp.group_id;
				}

				if (m_camlist_change_callback != null) {
					m_camlist_change_callback.on_move_group_new_group_callback(
							myresult.result, groupid, m_new_group_name,
							m_new_group_parent, m_old_group_parent,
							m_move_group_id, m_sn);
				}
			}
		}
	};

	
	// -------------------------------------------------------------------------//
	private OnC2dPlaybackGetCapCallback onC2dPlaybackGetCapCallback = null;

	private class playbackGetCap_thread implements Runnable
	{
		private long m_connector = 0;
		
		playbackGetCap_thread(long hconnector) {
			m_connector = hconnector;
		}

		public void run() {
			byte[] out_data = new byte[2048];
			String jsondata = null;
			
			CCommonParams common_params = new CCommonParams();			
			
			int Res = onvif_zxy.playbackGetCap(m_connector, common_params, out_data);
			if (Res == 200) {
				jsondata = new String(out_data, 0, common_params.len);
			}
			
			if (null != onC2dPlaybackGetCapCallback) {
				onC2dPlaybackGetCapCallback.on_c2d_PlaybackGetCap(Res, jsondata);
			}
		}
	};
		
	// -------------------------------------------------------------------------//	
	
}
