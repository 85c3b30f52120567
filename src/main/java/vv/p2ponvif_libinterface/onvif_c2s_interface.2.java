package vv.p2ponvif_libinterface;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import vv.android.libonvif.CAudioParams;
import vv.android.libonvif.CCStreamStatParams;
import vv.android.libonvif.CVideoStreamParams;
import vv.jnilib.onviflib;
import vv.p2ponvif_lib.gsonclass.c2s_get_cam_pic;
import vv.p2ponvif_lib.share.CShareData;
import vv.p2ponvif_lib.tool.tool_http;
import vv.p2ponvif_lib.tool.tool_md5;

public class onvif_c2s_interface
{
	private static final String TAG = onvif_c2s_interface.class.getSimpleName();
	private HashMap<String, Integer> playerHashMap = new HashMap<String, Integer>();

	private OnGetUsrinfoByMobileCallback get_usrinfo_by_mobile_callback = null;
	private OnCamListSPCallbackListener m_camlistSP_callback = null;
	private OnDevListCallbackListener m_devlist_callback = null;
	private OnDevListSPCallbackListener m_devlistSP_callback = null;
	private OnCamListChangeCallbackListener m_camlist_change_callback = null;
	private OnDevSetCallbackListener m_dev_set_callback = null;

	private boolean bInited = false;

	CShareData mSharedData = CShareData.getInstance();
	private onviflib onvif_zxy = onviflib.getInstance();

	public interface OnCamListSPCallbackListener {
		void on_camlistSP_callback(int ret, String usrtag, short cur_sn);
	}

	public void setOnCamListSPCallback(OnCamListSPCallbackListener cb) {
		m_camlistSP_callback = cb;
	}

	public interface OnCamListChangeCallbackListener {
		void on_camlist_sn_callback(int ret, short cur_sn);
		void on_new_group_callback(int ret, String user, String pass, short cur_sn, String usrtag);
		void on_rename_group_callback(int ret, String user, short cur_sn, String usrtag);
		void on_move_group_callback(int ret, String user, String pass, String group_name, short cur_sn, String cam_id);
		void on_delete_group_callback(int ret, String user, String pass, short cur_sn, String usrtag);
		void on_rename_camera_callback(int ret, String user, short cur_sn, String usrtag);
		void on_move_camera_callback(int ret, String user, String pass, short cur_sn, String usrtag);
		void on_move_cam_new_group_callback(int ret, String user, String pass, String new_group_name, String new_group_parent, short cur_sn);
		void on_move_group_new_group_callback(int ret, String user, String pass, String new_group_name, String new_group_parent, String old_group_parent, short cur_sn);
	}

	public void setOnCamListChangeCallback(OnCamListChangeCallbackListener cb) {
		m_camlist_change_callback = cb;
	}

	public interface OnDevListCallbackListener {
		void on_devlist_callback(int ret, String usrtag, Object usertag);
	}

	public void setOnDevListCallback(OnDevListCallbackListener cb) {
		m_devlist_callback = cb;
	}

	public interface OnDevListSPCallbackListener {
		void on_devlistSP_callback(int ret, String usrtag, Object usertag);
	}

	public void setOnDevListSPCallback(OnDevListSPCallbackListener cb) {
		m_devlistSP_callback = cb;
	}

	public interface OnDevSetCallbackListener {
		void on_setpass_callback(int ret, Object usrtag);
	}

	public void setOnDevSetCallback(OnDevSetCallbackListener cb) {
		m_dev_set_callback = cb;
	}

	public interface OnGetUsrinfoByMobileCallback {
		void on_get_usrinfo_by_mobile_callback(int ret, String user, String usrinfo);
	}

	public void setOnGetUsrinfoByMobileCallback(OnGetUsrinfoByMobileCallback cb) {
		get_usrinfo_by_mobile_callback = cb;
	}

	public int c2s_get_regverify_type_fun(){
		if (!bInited)
			return -1;

		get_regverify_type_thread curthread = new get_regverify_type_thread();
		(new Thread(curthread)).start();
		return 1;
	}

	public int c2s_get_pic_vcode_fun(String session){
		if (!bInited)
			return -1;

		get_pic_vcode_thread curthread = new get_pic_vcode_thread(session);
		(new Thread(curthread)).start();
		return 1;
	}

	public int c2s_pic_vcode_check_fun(String session, String vcode){
		if (!bInited)
			return -1;

		pic_vcode_check_thread curthread = new pic_vcode_check_thread(session, vcode);
		(new Thread(curthread)).start();
		return 1;
	}

	public int c2s_get_sms_vcode_fun(boolean ischeck, String mobile){
		if (!bInited)
			return -1;

		get_sms_vcode_thread curthread = new get_sms_vcode_thread(ischeck, mobile);
		(new Thread(curthread)).start();
		return 1;
	}

	public int c2s_get_email_vcode_fun(boolean ischeck, String email){
		if (!bInited)
			return -1;

		get_email_vcode_thread curthread = new get_email_vcode_thread(ischeck, email);
		(new Thread(curthread)).start();
		return 1;
	}

	public int c2s_get_usrinfo_thread(String user){
		if (!bInited)
			return -1;

		get_usrinfo_thread curthread = new get_usrinfo_thread(user);
		(new Thread(curthread)).start();
		return 1;
	}

	public int c2s_get_usrinfo_by_mobile_thread(String user){
		if (!bInited)
			return -1;

		get_usrinfo_by_mobile_thread curthread = new get_usrinfo_by_mobile_thread(user);
		(new Thread(curthread)).start();
		return 1;
	}

	public int c2s_sms_vcode_check_fun(String mobile, String vcode){
		if (!bInited)
			return -1;

		sms_vcode_check_thread curthread = new sms_vcode_check_thread(mobile, vcode);
		(new Thread(curthread)).start();
		return 1;
	}

	public int c2s_user_check_fun(String user){
		if (!bInited)
			return -1;

		user_check_thread curthread = new user_check_thread(user);
		(new Thread(curthread)).start();
		return 1;
	}

	public int c2s_user_regist_fun(String user, String pass, String nick, String email, String mobile, String sess, String vcode){
		if (!bInited)
			return -1;

		user_regist_thread curthread = new user_regist_thread(user, pass, nick, email, mobile, sess, vcode);
		(new Thread(curthread)).start();
		return 1;
	}

	public int c2s_user_resetpass_email_fun(String email, String sess, String vcode){
		if (!bInited)
			return -1;

		user_resetpass_email_thread curthread = new user_resetpass_email_thread(email, sess, vcode);
		(new Thread(curthread)).start();
		return 1;
	}

	public int c2s_user_resetpass_sms_fun(String mobile, String vcode, String newpass){
		if (!bInited)
			return -1;

		user_resetpass_sms_thread curthread = new user_resetpass_sms_thread(mobile, vcode, newpass);
		(new Thread(curthread)).start();
		return 1;
	}

	public int c2s_user_resetpass_emailv2_fun(String email){
		if (!bInited)
			return -1;

		user_resetpass_emailv2_thread curthread = new user_resetpass_emailv2_thread(email);
		(new Thread(curthread)).start();
		return 1;
	}

	public int c2s_user_modify_pass_fun(String user, String oldpass, String newpass){
		if (!bInited)
			return -1;

		user_modify_pass_thread curthread = new user_modify_pass_thread(user, oldpass, newpass);
		(new Thread(curthread)).start();
		return 1;
	}

	public int c2s_user_modify_nick_fun(String user, String pass, String newnick){
		if (!bInited)
			return -1;

		modifyNickInfo_thread curthread = new modifyNickInfo_thread(user, pass, newnick);
		(new Thread(curthread)).start();
		return 1;
	}

	public int c2s_user_modify_email_fun(String user, String pass, String newemail){
		if (!bInited)
			return -1;

		modifyEmailInfo_thread curthread = new modifyEmailInfo_thread(user, pass, newemail);
		(new Thread(curthread)).start();
		return 1;
	}

	public int c2s_get_dev_list_fun(String user, String pass, Object usertag){
		if (!bInited)
			return -1;

		get_dev_list_thread curthread = new get_dev_list_thread(user, pass, usertag);
		(new Thread(curthread)).start();
		return 1;
	}

	public int c2s_get_dev_list_sp_fun(String user, String pass, Object usertag){
		if (!bInited)
			return -1;

		get_dev_list_sp_thread curthread = new get_dev_list_sp_thread(user, pass, usertag);
		(new Thread(curthread)).start();
		return 1;
	}

	public int c2s_set_dev_list_sp_fun(String user, String pass, String dev_json, String usrtag){
		if (!bInited)
			return -1;

		set_dev_list_sp_thread curthread = new set_dev_list_sp_thread(user, pass, dev_json, usrtag);
		(new Thread(curthread)).start();
		return 1;
	}

	public int c2s_get_cam_list_fun(String user, String pass, short currentSN){
		if (!bInited)
			return -1;

		get_cam_list_thread curthread = new get_cam_list_thread(user, pass, currentSN);
		(new Thread(curthread)).start();
		return 1;
	}

	public int c2s_get_cam_list_sp_fun(String user, String pass, short currentSN){
		if (!bInited)
			return -1;

		get_cam_list_sp_thread curthread = new get_cam_list_sp_thread(user, pass, currentSN);
		(new Thread(curthread)).start();
		return 1;
	}

	public int c2s_set_cam_list_sp_fun(String user, String pass, String cam_json, String usrtag){
		if (!bInited)
			return -1;

		set_cam_list_sp_thread curthread = new set_cam_list_sp_thread(user, pass, cam_json, usrtag);
		(new Thread(curthread)).start();
		return 1;
	}

	public int c2s_get_camlist_sn_fun(String user, String pass){
		if (!bInited)
			return -1;

		get_camlist_sn_thread curthread = new get_camlist_sn_thread(user, pass);
		(new Thread(curthread)).start();
		return 1;
	}

	public int c2s_get_list_sp_sn_fun(String user, String pass, String usrtag){
		if (!bInited)
			return -1;

		get_list_sp_sn_thread curthread = new get_list_sp_sn_thread(user, pass, usrtag);
		(new Thread(curthread)).start();
		return 1;
	}

	public int c2s_new_group_fun(String user, String pass, short currentSN, String groupname, String to_group, String usrtag){
		if (!bInited)
			return -1;

		new_group_thread curthread = new new_group_thread(user, pass, currentSN, groupname, to_group, usrtag);
		(new Thread(curthread)).start();
		return 1;
	}

	public int c2s_rename_group_fun(String user, String pass, short currentSN, String groupname, String groupid, String usertag){
		if (!bInited)
			return -1;

		rename_group_thread curthread = new rename_group_thread(user, pass, currentSN, groupname, groupid, usertag);
		(new Thread(curthread)).start();
		return 1;
	}

	public int c2s_move_group_fun(String user, String pass, short currentSN, String groupname, String to_groupid, String old_groupid, String usertag){
		if (!bInited)
			return -1;

		move_group_thread curthread = new move_group_thread(user, pass, currentSN, groupname, to_groupid, old_groupid, usertag);
		(new Thread(curthread)).start();
		return 1;
	}

	public int c2s_move_cam_new_group_fun(String user, String pass, short currentSN, String new_group_name, String new_group_parent, String move_cam_id){
		if (!bInited)
			return -1;

		move_cam_to_new_group_thread curthread = new move_cam_to_new_group_thread(user, pass, currentSN, new_group_name, new_group_parent, move_cam_id);
		(new Thread(curthread)).start();
		return 1;
	}

	public int c2s_move_group_new_group_fun(String user, String pass, short currentSN, String new_group_name, String new_group_parent, String old_group_parent, String move_group_id){
		if (!bInited)
			return -1;

		move_group_to_new_group_thread curthread = new move_group_to_new_group_thread(user, pass, currentSN, new_group_name, new_group_parent, old_group_parent, move_group_id);
		(new Thread(curthread)).start();
		return 1;
	}

	public int c2s_delete_group_fun(String user, String pass, short currentSN, String groupname, String to_groupid, String usrtag){
		if (!bInited)
			return -1;

		delete_group_thread curthread = new delete_group_thread(user, pass, currentSN, groupname, to_groupid, usrtag);
		(new Thread(curthread)).start();
		return 1;
	}

	public int c2s_delete_dev_fun(String user, String pass, String devid, Object usrtag){
		if (!bInited)
			return -1;

		delete_dev_thread curthread = new delete_dev_thread(user, pass, devid, usrtag);
		(new Thread(curthread)).start();
		return 1;
	}

	public int c2s_rename_cam_fun(String user, String pass, short currentSN, String camname, String camid, String usrtag){
		if (!bInited)
			return -1;

		rename_cam_thread curthread = new rename_cam_thread(user, pass, currentSN, camname, camid, usrtag);
		(new Thread(curthread)).start();
		return 1;
	}

	public int c2s_move_cam_fun(String user, String pass, short currentSN, String camid, String to_groupid, String usrtag, int type){
		if (!bInited)
			return -1;

		move_camera_thread curthread = new move_camera_thread(user, pass, currentSN, camid, to_groupid, usrtag, type);
		(new Thread(curthread)).start();
		return 1;
	}

	public Bitmap c2s_get_cam_pic(String user, String pass, String piccid){
		long timestamp = System.currentTimeMillis()/1000;

		c2s_get_cam_pic curitem =  new c2s_get_cam_pic();
		curitem.msg = "c2s.get_cam_pic";
		curitem.timestamp = timestamp;
		curitem.app_key = mSharedData.m_appkey;
		curitem.user = user;

		String pass_temp = tool_md5.getMD5Str(pass);
		curitem.cam_id = piccid;

		// 密匙格式   MD5("c2s.get_cam_pic|app_key|timestamp|your_app_secret|your_password_md5|cid")
		StringBuilder SignStr = new StringBuilder();
		SignStr.append(curitem.msg).append("|").append(curitem.app_key).append("|")
				.append(timestamp).append("|").append(mSharedData.m_pass).append("|")
				.append(pass_temp).append("|").append(curitem.cam_id);
		curitem.key = tool_md5.getMD5Str(SignStr.toString());

		Gson gson = new GsonBuilder().create();
		String jsonstr = gson.toJson(curitem);

		Bitmap bm = tool_http.PostJsonReq_bitmap(jsonstr);
		return bm;
	}

	public int c2s_get_access_url_fun(String user, String svrurl, Object usrtag){
		get_access_url_thread curthread = new get_access_url_thread(user, svrurl, usrtag);
		(new Thread(curthread)).start();
		return 1;
	}

	public int c2d_get_devinfo_fun(long hconnector, String dev_user, String dev_pass, String sess, int type){
		get_devinfo_thread curthread = new get_devinfo_thread(hconnector, dev_user, dev_pass, sess, type);
		(new Thread(curthread)).start();
		return 1;
	}

	public int c2d_yuv420_to_jpg_fun(int width, int height, int stride, byte[] yData, byte[] uData, byte[] vData, byte[] out){
		return onvif_zxy.yuv420jpg(width, height, stride, yData, uData, vData, out);
	}

	public int c2d_rgb565_to_jpg_fun(int width, int height, int stride, byte[] Data, byte[] out){
		return onvif_zxy.rgb565jpg(width, height, stride, Data, out);
	}

	public int c2d_yuv420_to_jpgfile_fun(int width, int height, int stride, byte[] yData, byte[] uData, byte[] vData, String filename){
		return onvif_zxy.yuv420jpgfile(width, height, stride, yData, uData, vData, filename);
	}

	public int c2d_rgb565_to_jpgfile_fun(int width, int height, int stride, byte[] Data, String filename){
		return onvif_zxy.rgb565jpgfile(width, height, stride, Data, filename);
	}

	private class set_pass_thread implements Runnable {
		private long m_connector;
		private String m_dev_user;
		private String m_dev_pass;
		private String m_dev_newpass;
		private Object m_usr_tag;

		set_pass_thread(long hconnector, String dev_user, String dev_pass, String new_pass, Object usr_tag){
			m_connector = hconnector;
			m_dev_user = dev_user;
			m_dev_pass = dev_pass;
			m_dev_newpass = new_pass;
			m_usr_tag = usr_tag;
		}

		@Override
		public void run() {
			int Res = onvif_zxy.cliSetpass(m_connector, m_dev_user, m_dev_pass, m_dev_newpass);
			if (m_dev_set_callback != null){
				m_dev_set_callback.on_setpass_callback(Res, m_usr_tag);
			}
		}
	}

	public int c2d_set_pass_fun(long hconnector, String dev_user, String dev_pass, String new_pass, Object usrtag){
		set_pass_thread curthread = new set_pass_thread(hconnector, dev_user, dev_pass, new_pass, usrtag);
		(new Thread(curthread)).start();
		return 1;
	}

	//rtsp player interface
	public int createRtspClient(String rtsp_url, String dev_id, String user, String pass,
								int stream_format, int nPlayMode){
		return onvif_zxy.createRtspClient(rtsp_url, dev_id, user, pass, stream_format, nPlayMode);
	}

	public int setRtspClientFramerate(int player_handle, int frame_rate){
		return onvif_zxy.setRtspClientFramerate(player_handle, frame_rate);
	}

	public int StartPlayUrlEx(int player_handle){
		return onvif_zxy.StartPlayUrlEx(player_handle);
	}

	public int SuspendPlay(int player_handle){
		return onvif_zxy.SuspendPlay(player_handle);
	}

	public int StopPlay(int player_handle){
		int nRes = onvif_zxy.StopPlay(player_handle);
		return nRes;
	}


	//p2p player interface
	public int CreatePlayer(String dev_id, String user, String pass, int chl_id, int Video_pix_format){
		int handler = 0;
		String key =dev_id+chl_id;
		if(playerHashMap.containsKey(key)){
			handler = playerHashMap.get(key);
		}else{
			handler = onvif_zxy.CreatePlayer(dev_id, user, pass, chl_id, Video_pix_format);
			if(handler>0){
				playerHashMap.put(key, handler);
			}
		}
		return handler;
	}

	public int ReleasePlayer() {
		Iterator<Map.Entry<String, Integer>> iter = playerHashMap.entrySet().iterator();
		Map.Entry<String, Integer> entry;
		while (iter.hasNext()) {
			entry = iter.next();
			int handle=entry.getValue();
			onvif_zxy.ReleasePlayer(handle);
		}
		playerHashMap.clear();
		return 0;
	}

	public int StartPlay(String dev_id, int chl_id, int Stream_id) {
		String key =dev_id+chl_id;
		int handler = 0;
		int nRes = 1;
		if (playerHashMap.containsKey(key)){
			handler =playerHashMap.get(key);
			nRes = onvif_zxy.StartPlay(handler, Stream_id);
		}
		return nRes;
	}

	public int PlayerSuspend(String dev_id, int chl_id){
		String key =dev_id+chl_id;
		if (playerHashMap.containsKey(key)){
			int handler =playerHashMap.get(key);
			onvif_zxy.PlayerSuspend(handler);
		}
		return 1;
	}

	public int PlayerStop(String dev_id, int chl_id) {
		String key =dev_id+chl_id;
		int handler = 0;
		int nRes = 1;
		if (playerHashMap.containsKey(key)) {
			handler =playerHashMap.get(key);
			nRes = onvif_zxy.PlayerStop(handler);
		}
		return nRes;
	}

	public long getPlayHandler(String dev_id, int chl_id){
		String key =dev_id+chl_id;
		return 	playerHashMap.containsKey(key)?playerHashMap.get(key):-1;
	}

	public CCStreamStatParams playerGetStreamStat(long handler){
		CCStreamStatParams params = new CCStreamStatParams();
		int ret = onvif_zxy.playerGetStreamStat(handler, params);
		if(ret != 0){
			params = null;
		}
		return params;
	}

	public int PlayerPtz(String dev_id, int cid, int sid, int cmd, int param1, int param2) {
		String key =dev_id+cid;
		int handler = 0;
		int nRes = 1;
		if (playerHashMap.containsKey(key)) {
			handler = playerHashMap.get(key);
			Log.e(TAG,"playerPtz     cmd="+cmd);
			nRes = onvif_zxy.playerPtz(handler, cid, sid, cmd, param1, param2);
		}
		Log.i(TAG,"ptzCtrl    handler="+handler+"    devid="+dev_id+"   cid="+cid+"     sid="+sid+"    cmd="+cmd);
		return nRes;
	}

	public int PlayerHasAudio(String dev_id, int chl_id) {
		String key =dev_id+chl_id;
		int handler = 0;
		int nRes = 1;
		if (playerHashMap.containsKey(key)){
			handler =playerHashMap.get(key);
			nRes = onvif_zxy.PlayeHasAudio(handler);
		}
		return nRes;
	}

	public int SetAudioStatus(String dev_id, int chl_id, int enabled) {
		String key =dev_id+chl_id;
		int handler = 0;
		int nRes = 1;
		if (playerHashMap.containsKey(key)){
			handler =playerHashMap.get(key);
			nRes = onvif_zxy.SetAudioStatus(handler,enabled);
		}
		return nRes;
	}

	public int GetAudioStatus(String dev_id, int chl_id) {
		String key =dev_id+chl_id;
		int handler = 0;
		int nRes = 1;
		if (playerHashMap.containsKey(key)){
			handler =playerHashMap.get(key);
			nRes = onvif_zxy.GetAudioStatus(handler);
		}
		return nRes;
	}

	//replayer interface
	public int ReplayeGetVideoFrame(int hPlayerHandle, CVideoStreamParams params, byte[] out0, byte[] out1, byte[] out2,
										  int cur_width, int cur_height) {
		int  nRes = onvif_zxy.ReplayeGetVideoFrame(hPlayerHandle, params, out0, out1, out2, cur_width, cur_height);
		return nRes;
	}

	public int ReplayeGetAudioFrame(int hPlayerHandle, CAudioParams params, byte[] out) {
		int  nRes = onvif_zxy.ReplayeGetAudioFrame(hPlayerHandle, params, out);
		return nRes;
	}

	public int Streamexists(int hPlayerHandle) {
		int  nRes = onvif_zxy.Streamexists(hPlayerHandle);
		return nRes;
	}

}
