package vv.p2ponvif_libinterface;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import vv.android.libonvif.CCommonParams;
import vv.android.libonvif.PlaybackGetDateListItem;
import vv.android.libonvif.PlaybackGetMinListItem;
import vv.p2ponvif_lib.gsonclass.EventListItem;
import vv.p2ponvif_lib.gsonclass.item_cams;
import vv.p2ponvif_lib.gsonclass.item_sharelist;
import vv.p2ponvif_lib.gsonclass.s2c_user_relations;
import vv.p2ponvif_lib.share.CShareData;
import vv.p2ponvif_lib.tool.tool_md5;

/**
 * Client-to-server interface: callback interfaces, request methods that run in background
 * threads, page URL building and decoding of server push messages.
 */
public class onvif_c2s_interface {

	// 回调==========================================================================================
	// 1. 设置所有事件为已读
	public interface OnC2sSetAllEventsReadedCallback
	{
		void on_c2s_set_all_events_readed(int eCode);

	}

	private OnC2sSetAllEventsReadedCallback onC2sSetAllEventsReaded = null;

	// 2. 获取新事件列表
	public interface OnC2sGetCamNewEventListCallback
	{
		void on_c2s_get_cam_new_event_list(int eCode, String jsonData);

	}

	private OnC2sGetCamNewEventListCallback onC2sGetCamNewEventList = null;

	// 3. 获取摄像机事件列表
	public interface OnC2sGetCamEventListCallback
	{
		void on_c2s_get_cam_event_list(int eCode, String jsonData, Object userdata);

	}

	private OnC2sGetCamEventListCallback onC2sGetCamEventList = null;

	// 4. 获取摄像机报警状态
	public interface OnC2sGetCamAlertStatusCallback
	{
		void on_c2s_get_cam_alert_status(int eCode, String devid, int status);

	}

	private OnC2sGetCamAlertStatusCallback onC2sGetCamAlertStatusCallback = null;

	// 5.设置摄像机报警
	public interface OnC2sSetCamAlertStatusCallback
	{
		void on_c2s_set_cam_alert_status(int eCode, String devid, int status);
		/**
		 * Reply to c2s_set_cams_alert_status_fun, carrying the list that was sent.
		 */
		void on_c2s_set_cams_alert_status(int eCode, ArrayList<item_cams> cams, int status);
	}

	private OnC2sSetCamAlertStatusCallback onC2sSetCamAlertStatusCallback = null;

	// 6.推送回调
	public interface OnS2CPushCallback
	{

		/**
		 * The combined listener receives every decoded push type. The single-type interfaces below
		 * cover only the first six.
		 */
		void on_s2c_dev_status(String devId, int status);

		void on_s2c_dev_list_changed();

		void on_s2c_cam_list_changed(int camsSn);

		void on_s2c_event(EventListItem item);

		void on_s2c_cam_alert_status_changed(String devid, String camid, String camname, int status);

		void on_s2c_event_pic_uploaded(String eventId);

		void on_s2c_friend_list_changed(int eventType, String relation_user, int relation_type);

		void on_s2c_disable_alert_event(String camid);

		void on_s2c_disable_low_power(String camid);

		void on_s2c_req_cam_share(int num);

		void on_s2c_cam_private_status_changed(String devid, String camid, int chlId, int status);
	}

	private OnS2CPushCallback onS2CPushCallback = null;

	// onC2SonS2C推送的接口
	// 1.
	public interface OnS2cDevStatusCallback
	{
		/**
		 * Single-type listeners are called after OnS2CPushCallback for the same message, with the
		 * same arguments.
		 */
		void on_s2c_dev_status(String devId, int status);

	}

	private OnS2cDevStatusCallback onS2cDevStatusCallback = null;

	// 2.
	public interface OnS2cDevListChangedCallback
	{
		void on_s2c_dev_list_changed();

	}

	private OnS2cDevListChangedCallback onS2cDevListChangedCallback = null;

	// 3.
	public interface OnS2cCamListChangedCallback
	{
		void on_s2c_cam_list_changed(int camsSn);

	}

	private OnS2cCamListChangedCallback onS2cCamListChangedCallback = null;

	// 4.
	public interface OnS2cEventCallback
	{
		void on_s2c_event(EventListItem item);

	}

	private OnS2cEventCallback onS2cEventCallback = null;

	// 5.
	public interface OnS2cCamAlertStatusChangedCallback
	{
		void on_s2c_cam_alert_status_changed(String devid, String camid, String camname, int status);

	}

	private OnS2cCamAlertStatusChangedCallback onS2cCamAlertStatusChangedCallback = null;

	// 6.
	public interface OnS2cEventPicUploadedCallback
	{
		void on_s2c_event_pic_uploaded(String eventId);

	}

	private OnS2cEventPicUploadedCallback onS2cEventPicUploadedCallback = null;



	// 历史回放相关的接口
	public interface OnC2dPlaybackGetCapCallback {
		void on_c2d_PlaybackGetCap(int eCode, String jsonData);
	}

	private OnC2dPlaybackGetCapCallback onC2dPlaybackGetCapCallback = null;

	public interface OnC2dPlaybackGetDateListCallback {
		void on_c2d_PlaybackGetDateList(int eCode, ArrayList<PlaybackGetDateListItem> item);
	}

	private OnC2dPlaybackGetDateListCallback onC2dPlaybackGetDateListCallback = null;

	public interface OnC2dPlaybackGetMinListCallback {
		void on_c2d_PlaybackGetMinList(int eCode, ArrayList<PlaybackGetMinListItem> item);
	}

	private OnC2dPlaybackGetMinListCallback onC2dPlaybackGetMinListCallback = null;



	/**
	 * isPlay is static, so stopPlayInfo on any instance clears it for every instance.
	 */
	private static boolean isPlay = false;

	private boolean bInited = false;

	/**
	 * Singleton supplying the app key, shared m_pass and eventUrl used by the page links.
	 */
	CShareData mSharedData = CShareData.getInstance();

	// 页面地址==========================================================================================
	// 签名: md5(msg|app_key|timestamp|app_pass|md5(pass)|id)
	public String c2s_get_page_event_url(String eventid, String user, String pass) {
		String m_msg = "c2s.page_event";
		// Seconds, not milliseconds: 1234567 ms becomes 1234. The same value goes into the
		// signature and into the timestamp parameter.
		long m_timestamp = System.currentTimeMillis() / 1000;
		String m_app_key = mSharedData.m_appkey;
		String m_user = user;
		String m_pass = tool_md5.getMD5Str(pass);
		String m_eventid = eventid;
		// The key is md5 of msg, app key, timestamp, the shared m_pass, md5 of the user's password
		// and the id, joined with "|". The server can only match it if each part equals what the
		// query below carries. Changing msg or the id in one place but not the other breaks the
		// check.
		String m_key = tool_md5.getMD5Str(m_msg + "|" + m_app_key + "|" + m_timestamp + "|" + mSharedData.m_pass
				+ "|" + m_pass + "|" + m_eventid);

		// The user's password never appears in the URL; only key, which folds in its hash, is
		// sent.
		return mSharedData.eventUrl + "?msg=" + m_msg + "&" + "timestamp=" + m_timestamp + "&" + "app_key="
				+ m_app_key + "&" + "user=" + m_user + "&" + "key=" + m_key + "&" + "event_id=" + m_eventid;
	}

	public String c2s_get_generat_parameter_url(String cam_id, String user, String pass) {
		String m_msg = "c2s.page_modbus_parameter";
		long m_timestamp = System.currentTimeMillis() / 1000;
		String m_app_key = mSharedData.m_appkey;
		String m_user = user;
		String m_pass = tool_md5.getMD5Str(pass);
		String m_camid = cam_id;
		// Same scheme as the event page, but here the signed and sent id is cam_id, not event_id.
		String m_key = tool_md5.getMD5Str(m_msg + "|" + m_app_key + "|" + m_timestamp + "|" + mSharedData.m_pass
				+ "|" + m_pass + "|" + m_camid);

		// All three page links share eventUrl as the base; only msg and the id parameter differ.
		return mSharedData.eventUrl + "?msg=" + m_msg + "&" + "timestamp=" + m_timestamp + "&" + "app_key="
				+ m_app_key + "&" + "user=" + m_user + "&" + "key=" + m_key + "&" + "cam_id=" + m_camid;
	}

	public String c2s_get_generat_alarm_url(String event_id, String user, String pass) {
		String m_msg = "c2s.page_modbus_alarm";
		long m_timestamp = System.currentTimeMillis() / 1000;
		String m_app_key = mSharedData.m_appkey;
		String m_user = user;
		String m_pass = tool_md5.getMD5Str(pass);
		String m_eventid = event_id;
		// Same signature as c2s_get_page_event_url, with msg c2s.page_modbus_alarm and the event
		// id.
		String m_key = tool_md5.getMD5Str(m_msg + "|" + m_app_key + "|" + m_timestamp + "|" + mSharedData.m_pass
				+ "|" + m_pass + "|" + m_eventid);

		return mSharedData.eventUrl + "?msg=" + m_msg + "&" + "timestamp=" + m_timestamp + "&" + "app_key="
				+ m_app_key + "&" + "user=" + m_user + "&" + "key=" + m_key + "&" + "event_id=" + m_eventid;
	}

	// 事件与报警请求==========================================================================================
	// 1
	public int c2s_set_all_events_readed(String user, String pass) {
		// Returns 1 as soon as the worker thread is started. If bInited is false it returns -1 and
		// starts nothing. The real result arrives later through the callback, on the worker thread
		// rather than the caller's. The other c2s_ request methods follow the same contract.
		int iRet = 1;
		if (!bInited) {
			iRet = -1;
		} else {
			new Thread(new set_all_events_readed_thread(user, pass)).start();
		}

		return iRet;
	}

	public void SetOnC2sSetAllEventsReadedCallback(OnC2sSetAllEventsReadedCallback cb) {
		this.onC2sSetAllEventsReaded = cb;
	}

	// 2
	public int c2s_get_cam_new_event_list(String user, String pass, String camId, String eventId) {
		int iRet = 1;
		if (!bInited) {
			iRet = -1;
		} else {
			new Thread(new get_cam_new_event_list_thread(user, pass, camId, eventId)).start();
		}

		return iRet;
	}

	public void SetOnC2sGetCamNewEventListCallback(OnC2sGetCamNewEventListCallback cb) {
		this.onC2sGetCamNewEventList = cb;
	}

	// 3
	public int c2s_get_cam_event_list(String user, String pass, String camId, String eventId, int getCount) {
		int iRet = 1;
		if (!bInited) {
			iRet = -1;
		} else {
			new Thread(new get_cam_event_list_thread(user, pass, camId, eventId, getCount)).start();
		}

		return iRet;
	}

	public void SetOnC2sGetCamEventListCallback(OnC2sGetCamEventListCallback cb) {
		this.onC2sGetCamEventList = cb;
	}

	// 4
	public int c2s_get_cam_alert_status_fun(String user, String pass, String devId, String camId) {
		int iRet = 1;
		if (!bInited) {
			iRet = -1;
		} else {
			new Thread(new get_cam_alert_status_thread(user, pass, devId, camId)).start();
		}

		return iRet;
	}

	public void SetOnC2sGetCamAlertStatusCallback(OnC2sGetCamAlertStatusCallback cb) {
		this.onC2sGetCamAlertStatusCallback = cb;
	}

	// 5
	public int c2s_set_cam_alert_status_fun(String user, String pass, String devId, String camId, int status) {
		int iRet = 1;
		if (!bInited) {
			iRet = -1;
		} else {
			new Thread(new set_cam_alert_status_thread(user, pass, devId, camId, status)).start();
		}

		return iRet;
	}

	public void SetOnC2sSetCamAlertStatusCallback(OnC2sSetCamAlertStatusCallback cb) {
		this.onC2sSetCamAlertStatusCallback = cb;
	}

	public int c2s_set_cams_alert_status_fun(String user, String pass, ArrayList<item_cams> cams, int status) {
		int iRet = 1;
		if (!bInited) {
			iRet = -1;
		} else {
			// One thread handles the whole list. Its answer comes through
			// on_c2s_set_cams_alert_status of the same callback as the single-camera call.
			new Thread(new set_cams_alert_status_thread(user, pass, cams, status)).start();
		}

		return iRet;
	}

	// 6
	public void SetOnS2CPushCallback(OnS2CPushCallback cb) {
		this.onS2CPushCallback = cb;
	}

	// 推送消息==========================================================================================

	public void decode_push_s2c_json(String jsonMsg) {
		try {

			// Text that does not parse into a JSON object, such as an array or malformed input, is
			// dropped silently by the inner catch.
			JSONTokener tokener = new JSONTokener(jsonMsg);
			// 此时还未读取任何json文本，直接读取就是一个JsonObject对象。
			// 如果这个对象是集合，则会返回JsonArray对象
			JSONObject person;
			try {
				person = (JSONObject) tokener.nextValue();
			} catch (Exception e) {
				return;
			}

			// Every field of a message is read before any callback runs. A missing or mistyped
			// field, or a missing "msg", throws JSONException, which is printed below, so no
			// listener hears about that message.
			String msg = person.getString("msg");
			if (msg.equals("s2c.dev_status")) {
				String devId = person.getString("dev_id");
				int status = person.getInt("status");

				// For the six types that have their own listener, the combined OnS2CPushCallback
				// is called first, then the single-type one. Both may be set, and both get the
				// same values. A message whose msg matches no branch is ignored.
				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_dev_status(devId, status);
				}

				if (onS2cDevStatusCallback != null) {
					onS2cDevStatusCallback.on_s2c_dev_status(devId, status);
				}

			} else if (msg.equals("s2c.dev_list_changed")) {

				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_dev_list_changed();
				}

				if (onS2cDevListChangedCallback != null) {
					onS2cDevListChangedCallback.on_s2c_dev_list_changed();
				}

			} else if (msg.equals("s2c.cam_list_changed")) {
				int camsSn = person.getInt("cams_sn");

				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_cam_list_changed(camsSn);
				}

				if (onS2cCamListChangedCallback != null) {
					onS2cCamListChangedCallback.on_s2c_cam_list_changed(camsSn);
				}

			} else if (msg.equals("s2c.event")) {
				JSONObject event = person.getJSONObject("event");
				Gson gson = new GsonBuilder().create();
				// The event object is turned back into text so Gson can bind it to EventListItem.
				// Neither listener is called if Gson yields null.
				EventListItem eventItem = gson.fromJson(event.toString(), EventListItem.class);

				if (eventItem != null) {
					if (onS2CPushCallback != null) {
						onS2CPushCallback.on_s2c_event(eventItem);
					}

					if (onS2cEventCallback != null) {
						onS2cEventCallback.on_s2c_event(eventItem);
					}
				}
			} else if (msg.equals("s2c.cam_alert_status_changed")) {
				int status = person.getInt("status");
				String dev_id = person.getString("dev_id");
				String cam_id = person.getString("cam_id");
				String cam_name = person.getString("cam_name");

				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_cam_alert_status_changed(dev_id, cam_id, cam_name, status);
				}

				if (onS2cCamAlertStatusChangedCallback != null) {
					onS2cCamAlertStatusChangedCallback.on_s2c_cam_alert_status_changed(dev_id, cam_id, cam_name, status);
				}
			} else if (msg.equals("s2c.event_pic_uploaded")) {
				String event_id = person.getString("event_id");
				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_event_pic_uploaded(event_id);
				}

				if (onS2cEventPicUploadedCallback != null) {
					onS2cEventPicUploadedCallback.on_s2c_event_pic_uploaded(event_id);
				}
			} else if (msg.equals("s2c.user_relations")) {
				// The body is parsed only when the combined listener is set, because this type has
				// no single-type listener.
				if (onS2CPushCallback != null) {
					JSONObject event = person.getJSONObject("event");
					Gson gson = new GsonBuilder().create();
					s2c_user_relations eventItem = gson.fromJson(event.toString(), s2c_user_relations.class);

					if (eventItem != null) {
						if (onS2CPushCallback != null) {
							onS2CPushCallback.on_s2c_friend_list_changed(eventItem.event_type, eventItem.relation_user,
									eventItem.relation_type);
						}
					}
				}
			} else if (msg.equals("s2c.req_cam_share")) {
				// req_cam_share, disable_alert_event, disable_cam_low_power and
				// cam_private_status_changed reach only the combined listener.
				int new_req_num = person.getInt("new_req_num");
				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_req_cam_share(new_req_num);
				}
			} else if (msg.equals("s2c.disable_alert_event")) {
				String cam_id = person.getString("cam_id");
				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_disable_alert_event(cam_id);
				}
			} else if (msg.equals("s2c.disable_cam_low_power")) {
				String cam_id = person.getString("cam_id");
				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_disable_low_power(cam_id);
				}
			} else if (msg.equals("s2c.cam_private_status_changed")) {
				String cam_id = person.getString("cam_id");
				String dev_id = person.getString("dev_id");
				int chl_id = person.getInt("chl_id");
				int status = person.getInt("status");

				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_cam_private_status_changed(dev_id, cam_id, chl_id, status);
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}

	};

	// 1
	public void SetOnS2cDevStatusCallback(OnS2cDevStatusCallback cb) {
		this.onS2cDevStatusCallback = cb;
	}

	// 2
	public void SetOnS2cDevListChangedCallback(OnS2cDevListChangedCallback cb) {
		this.onS2cDevListChangedCallback = cb;
	}

	// 3
	public void SetOnS2cCamListChangedCallback(OnS2cCamListChangedCallback cb) {
		this.onS2cCamListChangedCallback = cb;
	}

	// 4
	public void SetOnS2cEventCallback(OnS2cEventCallback cb) {
		this.onS2cEventCallback = cb;
	}

	// 5
	public void SetOnS2cCamAlertStatusChangedCallback(OnS2cCamAlertStatusChangedCallback cb) {
		this.onS2cCamAlertStatusChangedCallback = cb;
	}

	// 6
	public void SetOnS2cEventPicUploadedCallback(OnS2cEventPicUploadedCallback cb) {
		this.onS2cEventPicUploadedCallback = cb;
	}

	public void startPlayInfo(String info) {
		new PlayInfo(info).start();
	}

	public void stopPlayInfo() {
		isPlay = false;
	}

	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// "\\s*" also matches empty runs, and replacing those with "" changes nothing, so the
			// effect is that all whitespace is removed: " a b\n" gives "ab". A null input gives
			// "".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	private class playbackGetCap_thread implements Runnable {

		private long m_connector;

		playbackGetCap_thread(long hconnector) {
			this.m_connector = hconnector;
		}

		@Override
		public void run() {
			// The reply is read into a fixed 2048-byte buffer, and common_params.len says how many
			// bytes were filled.
			byte[] out_data = new byte[2048];
			String jsondata = null;
			CCommonParams common_params = new CCommonParams();
			final int Res = onvif_zxy.playbackGetCap(m_connector, common_params, out_data);

			// jsondata stays null unless the call returned 200. The callback gets Res either way,
			// so listeners must check eCode before using the data. The bytes are decoded with the
			// platform default charset.
			if (Res == 200) {
				jsondata = new String(out_data, 0, common_params.len);
			}

			if (onC2dPlaybackGetCapCallback != null) {
				onC2dPlaybackGetCapCallback.on_c2d_PlaybackGetCap(Res, jsondata);
			}
		}
	}

	public int c2d_playbackGetCap_fun(long hconnector) {
		// Unlike the c2s_ requests, the playback calls do not check bInited and always return 1.
		int iRet = 1;

		new Thread(new playbackGetCap_thread(hconnector)).start();

		return iRet;
	}

	public void setOnC2dPlaybackGetCapCallback(OnC2dPlaybackGetCapCallback cb) {
		this.onC2dPlaybackGetCapCallback = cb;
	}

	public int c2d_playbackGetDateList_fun(long hconnector, int chl_id, int rec_type, String month) {
		int iRet = 1;

		new Thread(new playbackGetDateList_thread(hconnector, chl_id, rec_type, month)).start();

		return iRet;
	}

	public void setOnC2dPlaybackGetDateListCallback(OnC2dPlaybackGetDateListCallback cb) {
		this.onC2dPlaybackGetDateListCallback = cb;
	}

	public int c2d_playbackGetMinList_fun(long hconnector, int chl_id, int rec_type, String date) {
		int iRet = 1;

		new Thread(new playbackGetMinList_thread(hconnector, chl_id, rec_type, date)).start();

		return iRet;
	}

	public void setOnC2dPlaybackGetMinListCallback(OnC2dPlaybackGetMinListCallback cb) {
		this.onC2dPlaybackGetMinListCallback = cb;
	}

	public void setOnC2sFriendCallback(OnC2sFriendCallback cb) {
		this.onC2sFriendCallback = cb;
	}

	public int c2s_get_user_relations_fun(String user, String pass) {
		int iRet = 1;
		if (!bInited) {
			iRet = -1;
		} else {
			new Thread(new friend_getfriendList_thread(user, pass)).start();
		}

		return iRet;
	}

	public int c2s_add_user_relation_fun(String user, String pass, String relation_user, int relation_type) {
		int iRet = 1;
		if (!bInited) {
			iRet = -1;
		} else {
			new Thread(new friend_addFriendRelation_thread(user, pass, relation_user, relation_type)).start();
		}

		return iRet;
	}

	public int c2s_modify_user_relation_fun(String user, String pass, String relation_user, int relation_type,
			String memo) {
		int iRet = 1;
		if (!bInited) {
			iRet = -1;
		} else {
			new Thread(new friend_modifyFriendRelation_thread(user, pass, relation_user, relation_type, memo)).start();
		}

		return iRet;
	}

	public int c2s_remove_user_relation_fun(String user, String pass, String relation_user) {
		int iRet = 1;
		if (!bInited) {
			iRet = -1;
		} else {
			new Thread(new friend_removeFriendRelation_thread(user, pass, relation_user)).start();
		}

		return iRet;
	}

	public void setOnC2sShareCallback(OnC2sShareCallback cb) {
		this.onC2sShareCallback = cb;
	}

	public int c2s_share_setShareCamList_fun(String user, String pass, String relation_user,
			ArrayList<item_sharelist> sharelist) {
		int iRet = 1;
		if (!bInited) {
			iRet = -1;
		} else {
			new Thread(new share_setCamShareList_thread(user, pass, relation_user, sharelist)).start();
		}

		return iRet;
	}

	public int c2s_share_getShareCamList_fun(String user, String pass, String relation_user) {
		int iRet = 1;
		if (!bInited) {
			iRet = -1;
		} else {
			new Thread(new share_getCamShareList_thread(user, pass, relation_user)).start();
		}

		return iRet;
	}

	public int c2s_share_getRequestShareCamList_fun(String user, String pass) {
		int iRet = 1;
		if (!bInited) {
			iRet = -1;
		} else {
			new Thread(new share_getRequestCamShareList_thread(user, pass)).start();
		}

		return iRet;
	}

	public int c2s_share_ResponseCamShare_fun(String user, String pass, String req_id, int cmd) {
		int iRet = 1;
		if (!bInited) {
			iRet = -1;
		} else {
			new Thread(new share_ReponseCamShareList_thread(user, pass, req_id, cmd)).start();
		}

		return iRet;
	}

	public int c2s_share_DisableShareCam_fun(String user, String pass, String devid, String camid) {
		int iRet = 1;
		if (!bInited) {
			iRet = -1;
		} else {
			new Thread(new share_DisableShareCam_thread(user, pass, devid, camid)).start();
		}

		return iRet;
	}

	public void setOnC2sRequestShareCallback(OnC2sRequestShareCallback cb) {
		this.onC2sRequestShareCallback = cb;
	}

	public int c2s_share_getDevOwner_fun(String user, String pass, String devid) {
		int iRet = 1;
		if (!bInited) {
			iRet = -1;
		} else {
			new Thread(new share_getDevOwner_thread(user, pass, devid)).start();
		}

		return iRet;
	}

	public int c2s_share_reqDevShare_fun(String user, String pass, String devid, String memo) {
		int iRet = 1;
		if (!bInited) {
			iRet = -1;
		} else {
			new Thread(new share_reqDevShare_thread(user, pass, devid, memo)).start();
		}

		return iRet;
	}

	public int c2s_share_getCamSharedUserList_fun(String user, String pass, String devid, String camid) {
		int iRet = 1;
		if (!bInited) {
			iRet = -1;
		} else {
			new Thread(new share_getCamSharedUserList_thread(user, pass, devid, camid)).start();
		}

		return iRet;
	}

}
