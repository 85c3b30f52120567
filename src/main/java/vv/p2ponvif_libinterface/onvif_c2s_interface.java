/*
 * Wraps a native device library (onviflib), a push library and an HTTP JSON cloud service behind
 * one shared object that Android screens call. Public methods either call the native library
 * directly, or start a new thread whose Runnable builds a request, signs it with MD5 over
 * '|'-joined fields plus the app password, posts it through tool_http (or makes a blocking native
 * call) and reports through a listener field. SetAppInfo has to succeed first: it fills CShareData
 * and sets bInited, and most request starters return -1 until then. Asynchronous native events
 * arrive through onMessageCallback and server push text through decode_push_s2c_json, and both fan
 * out to whatever listeners are registered at that moment. Live and playback player handles are
 * cached per device and channel in two maps so repeated create calls reuse one native player.
 */
package vv.p2ponvif_libinterface;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import vv.jnilib.onviflib;
import vv.p2ponvif_lib.share.CShareData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.Iterator;
import java.util.Map;
import vv.android.libonvif.CAudioParams;
import vv.android.libonvif.CCStreamStatParams;
import vv.android.libonvif.CVideoStreamParams;
import vv.p2ponvif_lib.gsonclass.c2s_get_cam_pic;
import vv.p2ponvif_lib.tool.tool_http;
import vv.p2ponvif_lib.tool.tool_md5;
import vv.android.libonvif.CVoiceParams;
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
import android.net.wifi.WifiInfo;
import vv.jnilib.pushlib;
import vv.p2ponvif_lib.gsonclass.c2d_netif_info;
import vv.p2ponvif_lib.gsonclass.c2d_rec_schedules;
import vv.p2ponvif_lib.gsonclass.c2d_setPreConnectUUID;
import vv.p2ponvif_lib.gsonclass.item_alarm_cfg;
import vv.p2ponvif_lib.gsonclass.item_c2devents;
import vv.p2ponvif_lib.gsonclass.item_netif;
import vv.p2ponvif_lib.gsonclass.item_sensorinfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import cn.jpush.android.api.TagAliasCallback;
import vv.p2ponvif_lib.gsonclass.c2s_delete_group;
import vv.p2ponvif_lib.gsonclass.c2s_disable_cam_alert_event;
import vv.p2ponvif_lib.gsonclass.c2s_remove_dev;
import vv.p2ponvif_lib.gsonclass.item_firmware_info;
import vv.p2ponvif_lib.gsonclass.item_relations;
import vv.p2ponvif_lib.gsonclass.item_sdcard_info;
import vv.p2ponvif_lib.gsonclass.item_share_reqs;
import vv.p2ponvif_lib.gsonclass.item_wifi;
import vv.p2ponvif_lib.gsonclass.c2d_events;
import vv.p2ponvif_lib.gsonclass.c2d_sensor_info;
import vv.p2ponvif_lib.gsonclass.c2s_add_user_relation;
import vv.p2ponvif_lib.gsonclass.c2s_get_user_relations;
import vv.p2ponvif_lib.gsonclass.c2s_get_user_relations_ret;
import vv.p2ponvif_lib.gsonclass.c2s_modify_user_relation;
import vv.p2ponvif_lib.gsonclass.c2s_remove_user_relation;
import vv.p2ponvif_lib.tool.tool_http_result_json;
import java.util.UUID;
import vv.p2ponvif_lib.gsonclass.c2s_get_access_url;
import vv.p2ponvif_lib.gsonclass.c2s_get_cam_alert_status;
import vv.p2ponvif_lib.gsonclass.c2s_get_cam_event_list;
import vv.p2ponvif_lib.gsonclass.c2s_get_cam_list;
import vv.p2ponvif_lib.gsonclass.c2s_get_cam_new_event_list;
import vv.p2ponvif_lib.gsonclass.c2s_get_camlist_sn;
import vv.p2ponvif_lib.gsonclass.c2s_get_dev_firmware_info;
import vv.p2ponvif_lib.gsonclass.s2c_cam_alert_status;
import vv.p2ponvif_lib.gsonclass.s2c_get_access_url;
import vv.p2ponvif_lib.gsonclass.s2c_get_camlist_sn;
import vv.p2ponvif_lib.gsonclass.c2s_get_dev_list;
import vv.p2ponvif_lib.gsonclass.c2s_get_email_vcode;
import vv.p2ponvif_lib.gsonclass.c2s_get_pic_vcode;
import vv.p2ponvif_lib.gsonclass.c2s_get_regverify_type;
import vv.p2ponvif_lib.gsonclass.c2s_get_sms_vcode;
import vv.p2ponvif_lib.gsonclass.s2c_get_list_sp_sn;
import vv.p2ponvif_lib.gsonclass.s2c_regverify_type;
import vv.p2ponvif_lib.gsonclass.s2c_unread_event_count;
import vv.p2ponvif_lib.tool.tool_http_result_bitmap;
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
import vv.p2ponvif_lib.gsonclass.c2d_playbackGetDateList;
import vv.p2ponvif_lib.gsonclass.c2d_playbackGetMinList;
import vv.p2ponvif_lib.gsonclass.c2s_rename_cam;
import vv.p2ponvif_lib.gsonclass.c2s_rename_group;
import vv.p2ponvif_lib.gsonclass.c2s_set_all_events_readed;
import vv.p2ponvif_lib.gsonclass.c2s_set_cam_alert_status;
import vv.p2ponvif_lib.gsonclass.c2s_disable_share_cam;
import vv.p2ponvif_lib.gsonclass.c2s_get_cam_share_list_ret;
import vv.p2ponvif_lib.gsonclass.c2s_get_cam_share_req_count_ret;
import vv.p2ponvif_lib.gsonclass.c2s_get_cam_share_req_list;
import vv.p2ponvif_lib.gsonclass.c2s_get_cam_shared_userlist_ret;
import vv.p2ponvif_lib.gsonclass.c2s_get_dev_owner;
import vv.p2ponvif_lib.gsonclass.c2s_get_dev_owner_ret;
import vv.p2ponvif_lib.gsonclass.c2s_reponse_cam_share;
import vv.p2ponvif_lib.gsonclass.c2s_set_cam_private_status;
import vv.p2ponvif_lib.gsonclass.c2s_set_cams_alert_status;
import vv.p2ponvif_lib.gsonclass.c2s_set_dev_list_sp;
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

/**
 * getInstance keeps one shared instance, but the constructor is public as well, and because
 * bJniInited belongs to the instance, every extra instance runs init again and calls onvifinit and
 * setOnMessageCallback once more.
 */
public class onvif_c2s_interface {
    private static final String TAG = onvif_c2s_interface.class.getSimpleName();

    /**
     * Created lazily inside the synchronized getInstance, so concurrent first calls still end up
     * with a single instance.
     */
    private static onvif_c2s_interface instance = null;

    /**
     * Connect listeners can be many at once, unlike the single-slot listeners below; a
     * CopyOnWriteArrayList lets the native dispatcher iterate while screens add or remove
     * listeners on other threads. It is created in init, so it exists once the constructor has
     * returned.
     */
    private CopyOnWriteArrayList<OnDevConnectCallbackListener> g_connect_callback_array;

    /**
     * Key is dev_id and chl_id joined as text, for example "dev01" and channel 2 give "dev012";
     * the value is the native live-player handle. CreatePlayer stores only handles above zero, so
     * a failed create is retried on the next call. The map has no locking of its own.
     */
    private HashMap<String, Integer> playerHashMap = new HashMap<String, Integer>();
    // key: 设备id + 通道号，value: 回放句柄
    private HashMap<String, Integer> replayerHashMap = new HashMap<String, Integer>();
    /**
     * Remembers the param1 of the last PTZ command actually sent. It is static, so the comparison
     * is shared by every connector and channel, and since it starts at 0, a first call whose
     * param1 is 0 is dropped and returns 0.
     */
    private static int mCmd = 0;
    /**
     * Loop flag of the PlayInfo thread; stopPlayInfo clears it and the loop ends after its current
     * buffer write. It is static, so one stop ends any running PlayInfo thread.
     */
    private static boolean isPlay = false;

    /**
     * Receives the UTF-8 text of native message id 0x0000 from onMessageCallback.
     */
    public interface OnDebugMsgCallbackListener {
        void on_debugmsg_callback(String msg);
    }

    /**
     * on_get_dev_netif_callback is fed by native id 0x0003 with tag1 as the result and the decoded
     * info text (null when info is null); on_set_dev_netif_callback by id 0x0004 with tag1 only.
     */
    public interface OnDevNetIfCallbackListener {
        void on_set_dev_netif_callback(int res);
        void on_get_dev_netif_callback(int res, String netif);
    }

    /**
     * Called for native ids 0x100 and 0x0FF; the int tag1 from the native side is widened to long
     * here.
     */
    public interface OnDevConnectCallbackListener {
        void on_connect_callback(int id, long tag1, int tag2);
    }

    /**
     * Used by get_devinfo_thread only when the request type is 1; the devid argument carries the
     * sess string given to c2d_get_devinfo_fun, and devinfo is null unless the native result was
     * 200.
     */
    public interface OnGetDevInfoCallbackListener {
        void on_get_devinfo_callback(int res, String devid, String devinfo);
    }

    /**
     * res is 1 when the HTTP result was 200 and the HTTP result otherwise; userTag is the object
     * given to c2s_delete_dev_fun.
     */
    public interface OnDeleteDevCallbackListener {
        void on_delete_dev_callback(int res, String devid, Object userTag);
    }

    /**
     * res is the unchanged return value of native cliSetpass; userTag is echoed from
     * c2d_set_pass_fun.
     */
    public interface OnDevSetCallbackListener {
        void on_setpass_callback(int res, Object userTag);
    }

    /**
     * One listener serves several flows: search results (id 0x0001), transparent-channel bytes (id
     * 0x0010), device info when type is 0, Bind and Bind_Lang results, and the handle made by
     * CreateConnectIP.
     */
    public interface OnC2DCallbackListener {
        void on_vv_search_dev_callback(String devlist);
        void on_transparent_chl_callback(byte[] data, int len);
        void on_get_devinfo_callback(int res, String devid, String devinfo);
        void on_bind_ip(int res, long connector);
        void on_create_connect_ip(long connector, String user, String password, Object userTag);
    }

    /**
     * On HTTP 200 res is 1 and type is the server's value, or -1 if the reply did not parse; on
     * failure res is the HTTP result and type is -1.
     */
    public interface OnRegisterTypeCallbackListener {
        void on_get_regverify_type_callback(int res, int type);
    }

    /**
     * SMS code, e-mail code and SMS code check pass the raw HTTP result (200 on success), while
     * user registration and user check turn 200 into 1, so listeners must test each method
     * differently.
     */
    public interface OnRegisterCallbackListener {
        void on_get_sms_vcode_callback(int res);
        void on_get_email_vcode_callback(int res);
        void on_check_sms_vcode_callback(int res);
        void on_user_regist_callback(int res);
        void on_check_usr_callback(int res);
    }

    /**
     * Receives the HTTP result and the raw reply body for every outcome, failures included.
     */
    public interface OnGetUsrinfoCallback {
        void on_get_usrinfo_callback(int res, String base64str);
    }

    /**
     * username and email come from the reply on HTTP 200 (null if it does not parse) and are both
     * null on failure.
     */
    public interface OnGetUsrinfoByMobileCallback {
        void on_get_usrinfo_by_mobile_callback(int res, String username, String email);
    }

    /**
     * Both methods report 1 on success and the HTTP result otherwise; the picture is only non-null
     * on success, and session echoes the caller's value so replies can be matched.
     */
    public interface OnGetAndSetPicCodeCallback {
        void on_get_pic_vcode_callback(int res, String session, Bitmap bmp);
        void on_check_pic_vcode_callback(int res, String session);
    }

    /**
     * Nick and e-mail changes pass the raw HTTP result; password change and the three reset flows
     * turn 200 into 1. For reset, nsendmail is 0 for the e-mail flows and 1 for SMS, and
     * finduserid carries the sess, e-mail or mobile that was sent.
     */
    public interface OnUserCallbackListener {
        void on_get_acesssvr_url_callback(int res, String accessUrl, String deviceUrl, String eventUrl, Object userTag);
        void on_modify_nick_callback(int res, String nick);
        void on_modify_pass_callback(int res, String newpass);
        void on_modify_email_callback(int res, String email);
        void on_reset_pass_callback(int res, int nsendmail, String finduserid);
    }

    /**
     * res is 1 with the decrypted list JSON on success; sn is the currentSN the caller passed in,
     * echoed unchanged, not a value read from the server.
     */
    public interface OnCamListCallbackListener {
        void on_camlist_callback(int res, String camlist, short sn);
    }

    /**
     * Same contract as OnCamListCallbackListener, fed from the second-generation list whose device
     * ids are decrypted as well.
     */
    public interface OnCamListSPCallbackListener {
        void on_camlistSP_callback(int res, String camlist, short sn);
    }

    /**
     * res is 1 and devlist is the decrypted JSON on success; devlist is null with the HTTP result
     * on failure.
     */
    public interface OnDevListCallbackListener {
        void on_devlist_callback(int res, String devlist, Object userTag);
    }

    /**
     * Unlike OnDevListCallbackListener, success is reported as the raw result 200, not 1.
     */
    public interface OnDevListSPCallbackListener {
        void on_devlistSP_callback(int res, String devlist, Object userTag);
    }

    /**
     * The device variant reports success as 1, the camera variant as the raw result 200; on
     * failure sn is -1, on success it is the server's sn or -1 when the reply lacks one.
     */
    public interface OnSetListSPCallbackListener {
        void on_set_cam_list_callback(int res, short sn, String usrtag);
        void on_set_dev_list_callback(int res, short sn, String usrtag);
    }

    /**
     * On success res is 1 and both serial numbers come from the reply, each -1 if the reply did
     * not parse; on failure both are -1.
     */
    public interface OnListSPSnCallbackListener {
        void on_splist_sn_callback(int res, short cams_sn, short devs_sn, String usrtag);
    }

    /**
     * Every sn argument echoes the currentSN given by the caller. Most methods turn HTTP 200 into
     * 1; the two move-to-new-group methods pass the raw result, and their extra string arguments
     * are filled positionally by the worker threads, not by these parameter names.
     */
    public interface OnCamListChangeCallbackListener {
        void on_camlist_sn_callback(int res, short sn);
        void on_new_group_callback(int res, String group, String parentid, short sn, String usrtag);
        void on_delete_group_callback(int res, String group, String parentid, short sn, String usrtag);
        void on_rename_group_callback(int res, String group, short sn, String usrtag);
        void on_rename_camera_callback(int res, String camid, short sn, String usrtag);
        void on_move_group_callback(int res, String group, String p_id, String dst_pid, short sn, String usrtag);
        void on_move_camera_callback(int res, String camid, String group, short sn, String usrtag);
        void on_move_group_new_group_callback(int res, String group, String p_id, String dst_pid, String newgroup, String status, short sn);
        void on_move_cam_new_group_callback(int res, String camid, String dst_p_id, String group, String status, short sn);
    }

    /**
     * count is -1 when a 200 reply does not parse and 0 when the request fails.
     */
    public interface OnC2sGetUnreadEventCountCallback { // c2s
        void on_c2s_get_unread_event_count_callback(int res, int count);
    }

    /**
     * msg is the raw reply JSON on HTTP 200 and null otherwise; res is the raw HTTP result.
     */
    public interface OnC2sGetNewEventListCallback { // c2s
        void on_c2s_get_new_event_list(int res, String msg);
    }

    /**
     * The userTag slot receives the event_id that was requested, so a caller paging through events
     * can tell which page a reply answers.
     */
    public interface OnC2sGetEventListCallback { // c2s
        void on_c2s_get_event_list(int res, String msg, Object userTag);
    }

    /**
     * Only called on HTTP 200, with res 200; a failed request produces no call at all.
     */
    public interface OnC2sSetAllEventsReadedCallback { // c2s
        void on_c2s_set_all_events_readed(int res);
    }

    public interface OnC2sGetCamNewEventListCallback { // c2s
        void on_c2s_get_cam_new_event_list(int res, String msg);
    }

    /**
     * As with OnC2sGetEventListCallback, userTag carries the requested event_id and msg is null on
     * failure.
     */
    public interface OnC2sGetCamEventListCallback { // c2s
        void on_c2s_get_cam_event_list(int res, String msg, Object userTag);
    }

    protected static final String ONVIF_MULTICAST_ADDR = "239.255.255.255";
    protected static final int ONVIF_MULTICAST_PORT = 60321;
    /**
     * AudioTrack built by each PlayInfo run; it is static, so a second PlayInfo started before the
     * first ends replaces the shared reference.
     */
    protected static AudioTrack m_out_trk = null;
    /**
     * Minimum buffer size for 44100 Hz mono 16-bit output; the AudioTrack itself is given ten
     * times this value.
     */
    protected static int m_out_buf_size = 0;
    /**
     * Created on first use by vv_startsearch or wifistartconfig, with the tag of whichever ran
     * first. Both flows share it, so vv_stopsearch also releases a lock taken by wifistartconfig
     * and the other way round.
     */
    private WifiManager.MulticastLock multicastLock;

    /**
     * Each listener slot holds one object and its setter overwrites it. Worker threads read the
     * slot when they finish, so the listener present at completion time, not the one present when
     * the request started, receives the result.
     */
    private OnRegisterTypeCallbackListener m_registertype_callback;
    private OnRegisterCallbackListener m_register_callback=null;
    private OnGetUsrinfoCallback get_usrinfo_callback=null;
    private OnGetUsrinfoByMobileCallback get_usrinfo_by_mobile_callback=null;
    private OnGetAndSetPicCodeCallback m_getAndCheckPic_callback=null;
    private OnUserCallbackListener m_user_callback=null;
    private OnCamListCallbackListener m_camlist_callback=null;
    private OnCamListSPCallbackListener m_camlistSP_callback=null;
    private OnDevListCallbackListener m_devlist_callback=null;
    private OnDevListSPCallbackListener m_devlistSP_callback=null;
    private OnSetListSPCallbackListener m_listSp_set_callback=null;
    private OnCamListChangeCallbackListener m_camlist_change_callback=null;
    private OnListSPSnCallbackListener m_list_sp_sn_callback=null;
    private OnC2DCallbackListener m_c2d_callback=null;
    private OnGetDevInfoCallbackListener m_getdevinfo_callback=null;
    private OnDeleteDevCallbackListener m_dev_delete_callback=null;
    private OnDevSetCallbackListener m_dev_set_callback=null;
    private OnDebugMsgCallbackListener m_debug_msg_callback=null;
    private OnDevNetIfCallbackListener m_dev_netif_callback=null;


    /**
     * Set by SetAppInfo when its four required values are non-null and cleared when any is null;
     * most request starters return -1 while it is false.
     */
    private boolean bInited = false;
    /**
     * Holds the app key, app password (m_pass) and server URLs that every request and signature
     * reads.
     */
    CShareData mSharedData = CShareData.getInstance();

    /**
     * Single native library object; all device, player, crypto and conversion calls go through it.
     */
    private onviflib onvif_zxy = onviflib.getInstance();
    /**
     * Guards init so onvifinit and listener registration run once per instance.
     */
    private boolean bJniInited = false;

    /**
     * Held by push_init_thread and push_uninit_thread across the native call and its callback, so
     * an init and an uninit never overlap and their callbacks arrive in the order the calls ran.
     */
    private Lock pushlock = new ReentrantLock();

    private OnC2sGetUnreadEventCountCallback onC2sGetUnreadCount = null;
    private OnC2sGetNewEventListCallback onC2sGetNewEventList = null;
    private OnC2sGetEventListCallback onC2sGetEventList = null;
    private OnC2sSetAllEventsReadedCallback onC2sSetAllEventsReaded = null;
    private OnC2sGetCamNewEventListCallback onC2sGetCamNewEventList = null;
    private OnC2sGetCamEventListCallback onC2sGetCamEventList = null;
    private OnC2sGetCamAlertStatusCallback onC2sGetCamAlertStatusCallback = null;
    private OnC2sSetCamAlertStatusCallback onC2sSetCamAlertStatusCallback = null;
    /**
     * Combined push listener: receives every push message type, while the single-type slots below
     * only get the first six types.
     */
    private OnS2CPushCallback onS2CPushCallback = null;
    private OnS2cDevStatusCallback onS2cDevStatusCallback = null;
    private OnS2cDevListChangedCallback onS2cDevListChangedCallback = null;
    private OnS2cCamListChangedCallback onS2cCamListChangedCallback = null;
    private OnS2cEventCallback onS2cEventCallback = null;
    private OnS2cCamAlertStatusChangedCallback onS2cCamAlertStatusChangedCallback = null;
    private OnS2cEventPicUploadedCallback onS2cEventPicUploadedCallback = null;
    private OnC2dPlaybackGetCapCallback onC2dPlaybackGetCapCallback = null;
    private OnC2dPlaybackGetDateListCallback onC2dPlaybackGetDateListCallback = null;
    private OnC2dPlaybackGetMinListCallback onC2dPlaybackGetMinListCallback = null;
    private OnC2sFriendCallback onC2sFriendCallback = null;
    private OnC2sShareCallback onC2sShareCallback = null;
    private OnC2sRequestShareCallback onC2sRequestShareCallback = null;
    private OnC2sGetCamShareReqCountCallback onC2sGetCamShareReqCountCallback = null;
    private OnC2sDisableCamAlertEventCallback onC2sDisableCamAlertEvent = null;
    private OnC2dSensorCallback onC2dSensorCallback = null;
    private OnC2sVVPushCallback onC2sVVPushCallback = null;
    private OnC2dCustomerCmdCallback onC2dCustomerCmdCallback = null;
    private OnC2dAlarmCfgCallback onC2dAlarmCfgCallback = null;
    private OnC2dSDCardCallback onC2dSDCardCallback = null;
    private OnC2dUpgradeFirmwareCallback onC2dUpgradeFirmwareCallback = null;
    private OnC2dEventCallback onC2dEventCallback = null;
    private OnC2dRectrlScheduleCallback onC2dRectrlScheduleCallback = null;
    private OnRecPlayerCallback onRecPlayerCallback = null;
    private OnC2sDisableCamLowPowerCallback onC2sDisableCamLowPowerCallback = null;
    private OnC2sSetCamPrivateStatusCallback onC2sSetCamPrivateStatusCallback = null;
    private OnC2sGetDevFirmwareInfoCallback onC2sGetDevFirmwareInfoCallback = null;
    private OnC2dSetWifiCallback onC2dSetWifiCallback = null;
    private OnC2dSetNetifCallback onC2dSetNetifCallback = null;
    private OnC2dGetNetifCallback onC2dGetNetifCallback = null;
    private OnC2dImageMirrorCallback onC2dImageMirrorCallback = null;
    private OnC2dTimeZoneCallback onC2dTimeZoneCallback = null;

    /**
     * Creating an instance initialises the native library immediately, before SetAppInfo is
     * called.
     */
    public onvif_c2s_interface() {
        init();
    }

    /**
     * Runs the native initialisation, routes native messages to onMessageCallback and creates the
     * connect-listener list, all only once for this instance.
     */
    private void init() {
        if (!bJniInited) {
            onvif_zxy.onvifinit();
            onvif_zxy.setOnMessageCallback(onMessageCallback);
            g_connect_callback_array = new CopyOnWriteArrayList<OnDevConnectCallbackListener>();
            bJniInited = true;
        }
    }

    /**
     * Undoes onvifinit on the native side; bJniInited stays true, so this instance does not
     * initialise the native library again afterwards.
     */
    public void release() {
        onvif_zxy.onvifuninit();
    }

    /**
     * A null P2P password is sent as an empty string, so the native call never receives null for
     * it; the returned long is the connector handle used by the c2d methods.
     */
    public long createConnectDH(String cid,int timeout,String str_p2p_pass) {
        String str_pass = "";
        if (str_p2p_pass != null)
            str_pass = str_p2p_pass;
        return onvif_zxy.createConnectDH(cid,timeout,str_pass);
    }

    /**
     * Plain connect by id with device credentials; returns the native connector handle.
     */
    public long createConnect(String cid, String user, String pass) {
        return onvif_zxy.createConnect(cid, user, pass);
    }

    /**
     * Returns the native result of releasing the connector handle.
     */
    public long releaseConnect(long connector) {
        return onvif_zxy.releaseConnect(connector);
    }

    // A PTZ command is only sent when it differs from the last one sent
    public int ptzCtrl(long connector, int ch, int op, int param1, int param2) {
        int ret = 0;
        // Comparison is on param1 only, so two different op values with the same param1 in a row
        // send just the first; a skipped call returns 0.
        if (mCmd != param1) {
            mCmd = param1;
            ret = onvif_zxy.ptzCtrl(connector, ch, op, param1, param2);
        }
        return ret;
    }



    // 获取实例
    public static synchronized onvif_c2s_interface getInstance() {
        // Lazy creation under the class lock; the first call also runs the constructor and thus
        // the native initialisation.
        if (instance == null) {
            instance = new onvif_c2s_interface();
        }
        return instance;
    }


    /**
     * Enables JPush debug output, starts JPush with the context, and registers tags only when a
     * device name string is given.
     */
    public void init_push(Context context, String deviceName, PushInitCallback initCallback) {
        //初始化Push
        JPushInterface.setDebugMode(true);
        JPushInterface.init(context);
        if (!TextUtils.isEmpty(deviceName)) {
            // deviceName is a comma-separated list; the LinkedHashSet drops repeats and keeps
            // first-seen order, so "a,b,a" becomes the tag set [a, b].
            String sArray[] = deviceName.split(",");
            Set<String> tagSet = new LinkedHashSet<String>();
            for (String sTagItme : sArray) {
                tagSet.add(sTagItme);
            }
            // initCallback is a PushInitCallback, which extends TagAliasCallback, so JPush reports
            // the tag result through it.
            JPushInterface.setTags(context, tagSet, initCallback);
        }
    }

    public void stop_push(Context context) {
        JPushInterface.stopPush(context);
    }

    public void resume_push(Context context) {
        JPushInterface.resumePush(context);
    }

    /**
     * Direct query of JPush's stopped state for this context.
     */
    public boolean isPushStopped(Context context) {
        return JPushInterface.isPushStopped(context);
    }
    /**
     * Must be called before the c2s request starters: it stores the server URLs, app key, app
     * password and P2P settings in CShareData and initialises the native client once.
     */
    public boolean SetAppInfo(String webUrl, String appkey, String pass,
    		String boundUrl, String p2p_addr, int p2p_port, String p2p_secret, String eventUrl) {
        boolean bRet = false;
        // Only webUrl, appkey, pass and boundUrl are required; eventUrl and the P2P values are
        // stored even when null.
        if (webUrl != null && appkey != null && pass != null && boundUrl != null) {
        	mSharedData.webUrl = webUrl;
            mSharedData.m_appkey = appkey;
            mSharedData.m_pass = pass;
            mSharedData.boundUrl = boundUrl;
            mSharedData.eventUrl = eventUrl;
            mSharedData.str_p2p_svr = p2p_addr;
            mSharedData.m_p2p_port = p2p_port;
            mSharedData.str_p2p_secret = p2p_secret;
            // cliinitex runs only on the first successful call; later calls update the stored
            // values but leave the native client as first configured.
            if(!bInited)
            	onvif_zxy.cliinitex(mSharedData.str_p2p_svr, mSharedData.m_p2p_port,
            			mSharedData.str_p2p_secret);
            bInited  = true;
            bRet = true;
        } else {
            // A call with a missing required value disables the request starters again, even after
            // an earlier successful call.
            bInited = false;
        }
        return bRet;
    }

    // onvif_zxy之新建IP连接
    public long CreateConnectIP(String ip, String user, String password, Object userTag) {
        // Copies to final locals so the anonymous Runnable can read them on the worker thread.
        final String m_devip = ip;
        final String m_devuser = user;
        final String m_devpass = password;
        final Object m_userTag = userTag;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The blocking native connect runs on the new thread; the method itself has
                // already returned 0, so the handle only reaches the caller through
                // on_create_connect_ip together with the user, password and userTag.
                long m_handler = onvif_zxy.createConnectIP(m_devip, m_devuser, m_devpass);
                if (m_c2d_callback != null)
                    m_c2d_callback.on_create_connect_ip(m_handler, m_devuser, m_devpass, m_userTag);
            }
        }).start();
        // Always 0; it says nothing about whether the connection succeeded.
        return 0;
    }

    /**
     * Starts a thread for the blocking native bind and returns 0 at once; the result and the
     * connector it belongs to arrive through on_bind_ip.
     */
    public int Bind(final long connector, final String svraddr, final String devName, final String devUser, final String devPass, final String bindUser, final String bindPass, final int onvifport) {
        final String m_svraddr = svraddr;
        final String m_devName = devName;
        final long m_hconnector = connector;
        final String m_devPass = devPass;
        final String m_devUser = devUser;
        final String m_binduser = bindUser;
        final String m_bindpass = bindPass;
        final int m_onvifport = onvifport;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int nResult = onvif_zxy.bind(m_hconnector, m_svraddr, m_devName, m_devUser, m_devPass, m_binduser, m_bindpass, m_onvifport);
                if (m_c2d_callback != null)
                    m_c2d_callback.on_bind_ip(nResult, m_hconnector);
            }
        }).start();
        return 0;
    }

    /**
     * Same as Bind but also tells the native bind which language to use.
     */
    public int Bind_Lang(final long connector, final String svraddr, final String devName, final String devUser, final String devPass, final String bindUser, final String bindPass, final int onvifport) {
        final String m_svraddr = svraddr;
        final String m_devName = devName;
        final long m_hconnector = connector;
        final String m_devPass = devPass;
        final String m_devUser = devUser;
        final String m_binduser = bindUser;
        final String m_bindpass = bindPass;
        final int m_onvifport = onvifport;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String strLang;
                // Any default locale language other than "zh" is sent as "en", so for example "ja"
                // or "fr" both become "en".
                if (!Locale.getDefault().getLanguage().equals("zh")) {
                    strLang = "en";
                } else {
                    strLang = "zh";
                }
                int nResult = onvif_zxy.bindLang(m_hconnector, m_svraddr, m_devName, m_devUser, m_devPass, m_binduser, m_bindpass, m_onvifport, strLang);
                if (m_c2d_callback != null)
                    m_c2d_callback.on_bind_ip(nResult, m_hconnector);
            }
        }).start();
        return 0;
    }

    /**
     * Passing null to any of these setters clears the slot. The dispatcher checks for null before
     * calling the netif, debug, search, transparent-channel, upgrade and SD card listeners. A
     * removeOn...Callback clears its slot only while it still holds the listener given, so a screen
     * that goes away leaves the listener of a newer screen in place.
     */
    public void setOnDevNetIfCallback(OnDevNetIfCallbackListener callback) {
        m_dev_netif_callback = callback;
    }

    public void setOnDebugMsgCallback(OnDebugMsgCallbackListener callback) {
        m_debug_msg_callback = callback;
    }

    /**
     * Adds rather than replaces; registering the same listener twice makes it receive each event
     * twice, and removeOndevConnectCallback takes out one occurrence per call.
     */
    public void setOndevConnectCallback(OnDevConnectCallbackListener callback) {
        g_connect_callback_array.add(callback);
    }

    /**
     * Matches by equals, as CopyOnWriteArrayList.remove does; removing a listener that was never
     * added does nothing.
     */
    public void removeOndevConnectCallback(OnDevConnectCallbackListener callback) {
        g_connect_callback_array.remove(callback);
    }

    public void setOnDevDeleteCallback(OnDeleteDevCallbackListener callback) {
        m_dev_delete_callback = callback;
    }

    public void setOnGetDevinfoCallback(OnGetDevInfoCallbackListener callback) {
        m_getdevinfo_callback = callback;
    }

    public void setOnC2DCallback(OnC2DCallbackListener callback) {
        m_c2d_callback = callback;
    }

    public void setOnRegisterTypeCallback(OnRegisterTypeCallbackListener callback) {
        m_registertype_callback = callback;
    }

    public void removeOnRegisterTypeCallback(OnRegisterTypeCallbackListener callback) {
        if (m_registertype_callback == callback)
            m_registertype_callback = null;
    }

    public void setOnRegisterCallback(OnRegisterCallbackListener callback) {
        m_register_callback  = callback;
    }

    public void removeOnRegisterCallback(OnRegisterCallbackListener callback) {
        if (m_register_callback == callback)
            m_register_callback = null;
    }

    public void setOnGetUsrinfoCallback(OnGetUsrinfoCallback callback) {
        get_usrinfo_callback  = callback;
    }

    public void removeOnGetUsrinfoCallback(OnGetUsrinfoCallback callback) {
        if (get_usrinfo_callback == callback)
            get_usrinfo_callback = null;
    }

    public void setOnGetAndCheckPicCodeCallback(OnGetAndSetPicCodeCallback callback) {
        m_getAndCheckPic_callback  = callback;
    }

    public void removeOnGetAndCheckPicCodeCallback(OnGetAndSetPicCodeCallback callback) {
        if (m_getAndCheckPic_callback == callback)
            m_getAndCheckPic_callback = null;
    }

    public void setOnResetPassCallback(OnUserCallbackListener callback) {
        m_user_callback  = callback;
    }

    public void removeOnResetPassCallback(OnUserCallbackListener callback) {
        if (m_user_callback == callback)
            m_user_callback = null;
    }

    public void setOnCamListCallback(OnCamListCallbackListener callback) {
        m_camlist_callback  = callback;
    }

    public void removeOnCamListCallback(OnCamListCallbackListener callback) {
        if (m_camlist_callback == callback)
            m_camlist_callback = null;
    }

    // Dispatches native library messages to the registered listeners by message id
    private onviflib.OnMessageCallbackListener onMessageCallback = new onviflib.OnMessageCallbackListener() {
        @Override
        public void on_message_callback(int id, int tag1, int tag2, byte[] info, int info_len) {
            // Ids 0x100 and 0x0FF are handled identically and are skipped when no connect listener
            // is registered.
            if (id == 0x100 && g_connect_callback_array.size()>0) {
                try {
                    // Every delivery of these two ids is delayed 30 ms on the native caller's
                    // thread before the listeners run.
                    Thread.sleep(30);
                    for(OnDevConnectCallbackListener curCallBack:g_connect_callback_array){
                        if (curCallBack != null)
                            curCallBack.on_connect_callback(id, tag1, tag2);
                    }
                } catch (InterruptedException e) {
                    // An interrupt during the sleep skips the whole delivery for this message; no
                    // listener sees it.
                    e.printStackTrace();
                }
            }
            else if (id == 0x0FF && g_connect_callback_array.size()>0) {
                try {
                    Thread.sleep(30);
                    for(OnDevConnectCallbackListener curCallBack:g_connect_callback_array){
                        if (curCallBack != null)
                            curCallBack.on_connect_callback(id, tag1, tag2);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }else if (id == 0x0000) {
                // Decodes the native text as UTF-8 and passes it to the debug listener; the
                // listener gets null if the encoding is rejected.
                String m_str = null;
                try {
                    m_str = new String(info, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if(m_debug_msg_callback != null)
                    m_debug_msg_callback.on_debugmsg_callback(m_str);
            }else if(id == 0x0003){
                // info may be null here, in which case the get-netif listener receives null text
                // with the tag1 result.
                String m_str = null;
                if(info != null) {
                    try {
                        m_str = new String(info, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if(m_dev_netif_callback != null)
                    m_dev_netif_callback.on_get_dev_netif_callback(tag1, m_str);
            }else if(id == 0x0004){
                // For id 0x0004 only tag1 is used; info is ignored.
                Log.i("info","onMessageCallback, id=0x004, res="+tag1);
                if(m_dev_netif_callback != null)
                    m_dev_netif_callback.on_set_dev_netif_callback(tag1);
            } else if(id == 0x0001) {
                // Device search results (started by vv_startsearch) arrive as UTF-8 text through
                // the C2D listener; without a listener the result is dropped after a console line.
                String devlist = null;
                if(info != null) {
                    try {
                        devlist = new String(info, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if(m_c2d_callback != null)
                    m_c2d_callback.on_vv_search_dev_callback(devlist);
                else
                    System.out.println("search_thread to on_search_dev_callback--1");
            } else if(id == 0x0010) {
                // Raw transparent-channel bytes are forwarded as they are, with info_len telling
                // how many bytes of info are valid.
                if(m_c2d_callback != null)
                    m_c2d_callback.on_transparent_chl_callback(info, info_len);
            } else if(id == 0x102){
                // Ids 0x102 and 0x104 forward tag1 as a progress value to the upgrade listener.
                if(onC2dUpgradeFirmwareCallback != null)
                    onC2dUpgradeFirmwareCallback.on_c2d_DownloadProgressCallBack(tag1);
            } else if(id == 0x103){
                // Ids 0x103 and 0x105 report a fixed 200 and ignore tag1 and tag2.
                if(onC2dUpgradeFirmwareCallback != null)
                    onC2dUpgradeFirmwareCallback.on_c2d_DownloadResultCallBack(200);
            } else if(id == 0x104){
                if(onC2dUpgradeFirmwareCallback != null)
                    onC2dUpgradeFirmwareCallback.on_c2d_UpgradeProgressCallBack(tag1);
            } else if(id == 0x105){
                if(onC2dUpgradeFirmwareCallback != null)
                    onC2dUpgradeFirmwareCallback.on_c2d_UpgradeFirmwareCallBack(200);
            } else if (id == 0x106) {
                // Id 0x106 forwards format progress in tag1; the final format result comes
                // separately from formatSdcard_thread. Ids not listed here are ignored.
                if(onC2dSDCardCallback != null)
                    onC2dSDCardCallback.on_c2d_formatSdcardProCallBack(tag1);
            }
        }
    };

	public void setOnCamListSPCallback(OnCamListSPCallbackListener cb) {
		m_camlistSP_callback = cb;
	}

	public void setOnCamListChangeCallback(OnCamListChangeCallbackListener cb) {
		m_camlist_change_callback = cb;
	}

	public void setOnDevListCallback(OnDevListCallbackListener cb) {
		m_devlist_callback = cb;
	}

	public void setOnDevListSPCallback(OnDevListSPCallbackListener cb) {
		m_devlistSP_callback = cb;
	}

	public void setOnDevSetCallback(OnDevSetCallbackListener cb) {
		m_dev_set_callback = cb;
	}

	public void setOnGetUsrinfoByMobileCallback(OnGetUsrinfoByMobileCallback cb) {
		get_usrinfo_by_mobile_callback = cb;
	}

	public void removeOnGetUsrinfoByMobileCallback(OnGetUsrinfoByMobileCallback cb) {
		if (get_usrinfo_by_mobile_callback == cb)
			get_usrinfo_by_mobile_callback = null;
	}

	/**
	 * Returns -1 before SetAppInfo has succeeded, otherwise 1 once the thread has started; 1 only
	 * means the request was started, and the server's answer comes through
	 * OnRegisterTypeCallbackListener.
	 */
	public int c2s_get_regverify_type_fun(){
		if (!bInited)
			return -1;

		get_regverify_type_thread curthread = new get_regverify_type_thread();
		(new Thread(curthread)).start();
		return 1;
	}

	/**
	 * session is sent with the request and echoed back so the caller can match the picture to its
	 * session; the same session must later be given to c2s_pic_vcode_check_fun.
	 */
	public int c2s_get_pic_vcode_fun(String session){
		if (!bInited)
			return -1;

		get_pic_vcode_thread curthread = new get_pic_vcode_thread(session);
		(new Thread(curthread)).start();
		return 1;
	}

	/**
	 * Checks the text the user read from the picture against session; the answer goes to
	 * on_check_pic_vcode_callback.
	 */
	public int c2s_pic_vcode_check_fun(String session, String vcode){
		if (!bInited)
			return -1;

		pic_vcode_check_thread curthread = new pic_vcode_check_thread(session, vcode);
		(new Thread(curthread)).start();
		return 1;
	}

	/**
	 * ischeck becomes checkexist 1 when true and 0 when false in the request body.
	 */
	public int c2s_get_sms_vcode_fun(boolean ischeck, String mobile){
		if (!bInited)
			return -1;

		get_sms_vcode_thread curthread = new get_sms_vcode_thread(ischeck, mobile);
		(new Thread(curthread)).start();
		return 1;
	}

	/**
	 * Same flow as the SMS version but for e-mail; the request also carries a language field
	 * chosen from the device locale.
	 */
	public int c2s_get_email_vcode_fun(boolean ischeck, String email){
		if (!bInited)
			return -1;

		get_email_vcode_thread curthread = new get_email_vcode_thread(ischeck, email);
		(new Thread(curthread)).start();
		return 1;
	}

	/**
	 * Starts the thread despite its name ending in _thread; the reply body reaches
	 * OnGetUsrinfoCallback whatever the HTTP result.
	 */
	public int c2s_get_usrinfo_thread(String user){
		if (!bInited)
			return -1;

		get_usrinfo_thread curthread = new get_usrinfo_thread(user);
		(new Thread(curthread)).start();
		return 1;
	}

	/**
	 * Looks up the account registered for a mobile number; the result goes to
	 * OnGetUsrinfoByMobileCallback.
	 */
	public int c2s_get_usrinfo_by_mobile_thread(String user){
		if (!bInited)
			return -1;

		get_usrinfo_by_mobile_thread curthread = new get_usrinfo_by_mobile_thread(user);
		(new Thread(curthread)).start();
		return 1;
	}

	/**
	 * The SMS code check reports the raw HTTP result, not 1.
	 */
	public int c2s_sms_vcode_check_fun(String mobile, String vcode){
		if (!bInited)
			return -1;

		sms_vcode_check_thread curthread = new sms_vcode_check_thread(mobile, vcode);
		(new Thread(curthread)).start();
		return 1;
	}

	/**
	 * Asks whether a user name can be used; on_check_usr_callback receives 1 on HTTP 200.
	 */
	public int c2s_user_check_fun(String user){
		if (!bInited)
			return -1;

		user_check_thread curthread = new user_check_thread(user);
		(new Thread(curthread)).start();
		return 1;
	}

	/**
	 * All seven values go into one registration request; the password is hashed in the worker's
	 * constructor, before the thread starts.
	 */
	public int c2s_user_regist_fun(String user, String pass, String nick, String email, String mobile, String sess, String vcode){
		if (!bInited)
			return -1;

		user_regist_thread curthread = new user_regist_thread(user, pass, nick, email, mobile, sess, vcode);
		(new Thread(curthread)).start();
		return 1;
	}

	/**
	 * Resets the password by e-mail for a user, using a session and code from an earlier
	 * verification step.
	 */
	public int c2s_user_resetpass_email_fun(String user, String sess, String vcode){
		if (!bInited)
			return -1;

		user_resetpass_email_thread curthread = new user_resetpass_email_thread(user, sess, vcode);
		(new Thread(curthread)).start();
		return 1;
	}

	/**
	 * newpass is sent as its MD5 digest; the mobile number and that digest are part of the
	 * signature.
	 */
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

	/**
	 * Both passwords are hashed before the thread starts; the listener gets the plain new password
	 * back on completion.
	 */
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

	/**
	 * usertag is any caller object and comes back unchanged in on_devlist_callback, together with
	 * the decrypted device list.
	 */
	public int c2s_get_dev_list_fun(String user, String pass, Object usertag){
		if (!bInited)
			return -1;

		get_dev_list_thread curthread = new get_dev_list_thread(user, pass, usertag);
		(new Thread(curthread)).start();
		return 1;
	}

	/**
	 * Second-generation device list; decrypted device ids, users and passwords come back through
	 * OnDevListSPCallbackListener.
	 */
	public int c2s_get_dev_list_sp_fun(String user, String pass, Object usertag){
		if (!bInited)
			return -1;

		get_dev_list_sp_thread curthread = new get_dev_list_sp_thread(user, pass, usertag);
		(new Thread(curthread)).start();
		return 1;
	}

	/**
	 * dev_json must be JSON that parses as s2c_get_dev_list_sp; its ids and credentials are
	 * encrypted before sending.
	 */
	public int c2s_set_dev_list_sp_fun(String user, String pass, String dev_json, String usrtag){
		if (!bInited)
			return -1;

		set_dev_list_sp_thread curthread = new set_dev_list_sp_thread(user, pass, dev_json, usrtag);
		(new Thread(curthread)).start();
		return 1;
	}

	/**
	 * currentSN is not sent to the server; it is only echoed in on_camlist_callback so the caller
	 * can tell which refresh finished.
	 */
	public int c2s_get_cam_list_fun(String user, String pass, short currentSN){
		if (!bInited)
			return -1;

		get_cam_list_thread curthread = new get_cam_list_thread(user, pass, currentSN);
		(new Thread(curthread)).start();
		return 1;
	}

	/**
	 * Second-generation camera list; device ids are decrypted along with credentials.
	 */
	public int c2s_get_cam_list_sp_fun(String user, String pass, short currentSN){
		if (!bInited)
			return -1;

		get_cam_list_sp_thread curthread = new get_cam_list_sp_thread(user, pass, currentSN);
		(new Thread(curthread)).start();
		return 1;
	}

	/**
	 * cam_json must parse as s2c_get_cam_list_sp; its devid, user and pass fields are encrypted
	 * before sending.
	 */
	public int c2s_set_cam_list_sp_fun(String user, String pass, String cam_json, String usrtag){
		if (!bInited)
			return -1;

		set_cam_list_sp_thread curthread = new set_cam_list_sp_thread(user, pass, cam_json, usrtag);
		(new Thread(curthread)).start();
		return 1;
	}

	/**
	 * Fetches the server's camera-list serial number so a caller can compare it with its own and
	 * decide whether to reload.
	 */
	public int c2s_get_camlist_sn_fun(String user, String pass){
		if (!bInited)
			return -1;

		get_camlist_sn_thread curthread = new get_camlist_sn_thread(user, pass);
		(new Thread(curthread)).start();
		return 1;
	}

	/**
	 * Returns both the camera and the device serial numbers of the second-generation lists in one
	 * reply.
	 */
	public int c2s_get_list_sp_sn_fun(String user, String pass, String usrtag){
		if (!bInited)
			return -1;

		get_list_sp_sn_thread curthread = new get_list_sp_sn_thread(user, pass, usrtag);
		(new Thread(curthread)).start();
		return 1;
	}

	/**
	 * to_group is the parent group id; the new group's id comes back in on_new_group_callback, and
	 * to_group is echoed as the parentid argument.
	 */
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

	/**
	 * old_groupid is never sent to the server; it is only echoed to on_move_group_callback.
	 */
	public int c2s_move_group_fun(String user, String pass, short currentSN, String groupid, String to_groupid, String old_groupid, String usertag){
		if (!bInited)
			return -1;

		move_group_thread curthread = new move_group_thread(user, pass, currentSN, groupid, to_groupid, old_groupid, usertag);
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

	/**
	 * old_group_parent, like old_groupid in c2s_move_group_fun, is only echoed and never sent.
	 */
	public int c2s_move_group_new_group_fun(String user, String pass, short currentSN, String new_group_name, String new_group_parent, String old_group_parent, String move_group_id){
		if (!bInited)
			return -1;

		move_group_to_new_group_thread curthread = new move_group_to_new_group_thread(user, pass, currentSN, new_group_name, new_group_parent, old_group_parent, move_group_id);
		(new Thread(curthread)).start();
		return 1;
	}

	/**
	 * parid is echoed to on_delete_group_callback; the server only receives the group id and sn.
	 */
	public int c2s_delete_group_fun(String user, String pass, short currentSN, String groupid, String parid, String usrtag){
		if (!bInited)
			return -1;

		delete_group_thread curthread = new delete_group_thread(user, pass, currentSN, groupid, parid, usrtag);
		(new Thread(curthread)).start();
		return 1;
	}

	/**
	 * The listener receives 1 on HTTP 200 and the HTTP result otherwise, plus devid and usrtag.
	 */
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

	/**
	 * type is sent in the body but is not part of the signature, which covers cam_id and
	 * to_group_id only.
	 */
	public int c2s_move_cam_fun(String user, String pass, short currentSN, String camid, String to_groupid, String usrtag, int type){
		if (!bInited)
			return -1;

		move_camera_thread curthread = new move_camera_thread(user, pass, currentSN, camid, to_groupid, usrtag, type);
		(new Thread(curthread)).start();
		return 1;
	}

	/**
	 * Runs on the calling thread and blocks until the HTTP reply, and it does not check bInited;
	 * it returns whatever PostJsonReq_bitmap gives back.
	 */
	public Bitmap c2s_get_cam_pic(String user, String pass, String piccid){
		long timestamp = System.currentTimeMillis()/1000;

		c2s_get_cam_pic curitem =  new c2s_get_cam_pic();
		curitem.msg = "c2s.get_cam_pic";
		curitem.timestamp = timestamp;
		curitem.app_key = mSharedData.m_appkey;
		curitem.user = user;

		// Only the MD5 of the user's password goes into the signature; the password itself is
		// never sent.
		String pass_temp = tool_md5.getMD5Str(pass);
		curitem.cam_id = piccid;

		// 密匙格式   MD5("c2s.get_cam_pic|app_key|timestamp|your_app_secret|your_password_md5|cid")
		StringBuilder SignStr = new StringBuilder();
		SignStr.append(curitem.msg).append("|").append(curitem.app_key).append("|")
				.append(timestamp).append("|").append(mSharedData.m_pass).append("|")
				.append(pass_temp).append("|").append(curitem.cam_id);
		// The signature input follows the pattern in the comment above, for example
		// "c2s.get_cam_pic|K|T|S|md5(pass)|cid" with app key K, timestamp T in seconds and app
		// password S, and its MD5 becomes key.
		curitem.key = tool_md5.getMD5Str(SignStr.toString());

		Gson gson = new GsonBuilder().create();
		String jsonstr = gson.toJson(curitem);

		return tool_http.PostJsonReq_bitmap(jsonstr);
	}

	/**
	 * Unlike most request starters it does not check bInited, because it posts to the caller's
	 * svrurl instead of the configured web URL.
	 */
	public int c2s_get_access_url_fun(String user, String svrurl, Object usrtag){
		get_access_url_thread curthread = new get_access_url_thread(user, svrurl, usrtag);
		(new Thread(curthread)).start();
		return 1;
	}

	/**
	 * type selects the listener: 0 goes to OnC2DCallbackListener, 1 to
	 * OnGetDevInfoCallbackListener, any other value reaches neither. sess comes back as the devid
	 * argument.
	 */
	public int c2d_get_devinfo_fun(long hconnector, String dev_user, String dev_pass, String sess, int type){
		get_devinfo_thread curthread = new get_devinfo_thread(hconnector, dev_user, dev_pass, sess, type);
		(new Thread(curthread)).start();
		return 1;
	}

	/**
	 * out must be large enough for the encoded JPEG; the return value comes straight from the
	 * native encoder.
	 */
	public int c2d_yuv420_to_jpg_fun(int width, int height, int stride, byte[] yData, byte[] uData, byte[] vData, byte[] out){
		return onvif_zxy.yuv420jpg(width, height, stride, yData, uData, vData, out);
	}

	public int c2d_rgb565_to_jpg_fun(int width, int height, int stride, byte[] Data, byte[] out){
		return onvif_zxy.rgb565jpg(width, height, stride, Data, out);
	}

	/**
	 * Same conversion as c2d_yuv420_to_jpg_fun but the native side writes the JPEG to filename.
	 */
	public int c2d_yuv420_to_jpgfile_fun(int width, int height, int stride, byte[] yData, byte[] uData, byte[] vData, String filename){
		return onvif_zxy.yuv420jpgfile(width, height, stride, yData, uData, vData, filename);
	}

	public int c2d_rgb565_to_jpgfile_fun(int width, int height, int stride, byte[] Data, String filename){
		return onvif_zxy.rgb565jpgfile(width, height, stride, Data, filename);
	}

	/**
	 * Worker for c2d_set_pass_fun: one blocking native password change per thread.
	 */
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
			// Uses the current device user and password to set the new one; the listener receives
			// the native result unchanged.
			int Res = onvif_zxy.cliSetpass(m_connector, m_dev_user, m_dev_pass, m_dev_newpass);
			if (m_dev_set_callback != null){
				m_dev_set_callback.on_setpass_callback(Res, m_usr_tag);
			}
		}
	}

	/**
	 * Does not check bInited, since the change goes straight to the device through the connector.
	 */
	public int c2d_set_pass_fun(long hconnector, String dev_user, String dev_pass, String new_pass, Object usrtag){
		set_pass_thread curthread = new set_pass_thread(hconnector, dev_user, dev_pass, new_pass, usrtag);
		(new Thread(curthread)).start();
		return 1;
	}

	//rtsp player interface
	public int createRtspClient(String rtsp_url, String dev_id, String user, String pass,
								int stream_format, int nPlayMode){
		// Returns a player handle for an RTSP URL; these handles are not stored in playerHashMap.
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
		return onvif_zxy.StopPlay(player_handle);
	}


	//p2p player interface
	public int CreatePlayer(String dev_id, String user, String pass, int chl_id, int Video_pix_format){
		// Repeated calls for the same device and channel return the cached handle without creating
		// another native player, even if user, pass or pixel format differ.
		int handler = 0;
		String key =dev_id+chl_id;
		if(playerHashMap.containsKey(key)){
			handler = playerHashMap.get(key);
		}else{
			handler = onvif_zxy.CreatePlayer(dev_id, user, pass, chl_id, Video_pix_format);
			// Zero or negative means creation failed; it is returned as is and not cached.
			if(handler>0){
				playerHashMap.put(key, handler);
			}
		}
		return handler;
	}

	/**
	 * Releases every cached live player and empties the map; the return value is always 0.
	 */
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

	// Releases only the player of this device channel; the others keep playing.
	public int ReleasePlayer(String dev_id, int chl_id) {
		// Removes the entry first and then releases it; if no player was cached, 1 is returned and
		// nothing is released.
		Integer handle = playerHashMap.remove(dev_id + chl_id);
		return handle != null ? onvif_zxy.ReleasePlayer(handle) : 1;
	}

	/**
	 * Returns 1 without a native call when no player is cached, so callers cannot tell that case
	 * from a native result of 1.
	 */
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

	/**
	 * The native result is ignored and 1 is always returned.
	 */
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

	/**
	 * Returns -1 when no player is cached for this device and channel, widened to long.
	 */
	public long getPlayHandler(String dev_id, int chl_id){
		String key =dev_id+chl_id;
		return 	playerHashMap.containsKey(key)?playerHashMap.get(key):-1;
	}

	/**
	 * Returns null when the native call returns anything other than 0, otherwise the filled
	 * statistics object.
	 */
	public CCStreamStatParams playerGetStreamStat(long handler){
		CCStreamStatParams params = new CCStreamStatParams();
		int ret = onvif_zxy.playerGetStreamStat(handler, params);
		if(ret != 0){
			params = null;
		}
		return params;
	}

	/**
	 * cid serves both as the channel part of the key and as the channel passed to the native PTZ
	 * call.
	 */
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

	/**
	 * Returns 1 when no player is cached; otherwise the native answer for this player.
	 */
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

	/**
	 * enabled is passed unchanged to the native SetAudioStatus for the cached player.
	 */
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
		// Takes a replayer handle directly rather than device and channel; the caller supplies the
		// three plane buffers.
		return onvif_zxy.ReplayeGetVideoFrame(hPlayerHandle, params, out0, out1, out2, cur_width, cur_height);
	}

	public int ReplayeGetAudioFrame(int hPlayerHandle, CAudioParams params, byte[] out) {
		return onvif_zxy.ReplayeGetAudioFrame(hPlayerHandle, params, out);
	}

	/**
	 * Asks the native side whether a stream exists for the handle.
	 */
	public int Streamexists(int hPlayerHandle) {
		return onvif_zxy.Streamexists(hPlayerHandle);
	}

	/**
	 * 设备WIFI配网
	 */
	private class wificonfig_thread implements Runnable {
		private String m_ssid;
		private String m_pass;
		wificonfig_thread(String ssid, String pass){
			m_ssid = ssid;
			m_pass = pass;
		}
		@Override
		public void run() {
			// The native Wi-Fi configuration runs until it returns on this worker thread; no
			// listener is told of its result.
			onvif_zxy.wifistartconfig(m_ssid, m_pass);
		}
	}

	/**
	 * 创建录像回放句柄
	 */
	public int ReplayerCreate(String dev_id, String user, String pass, int chl_id, int Video_pix_format) {
		int handler;

		String key = dev_id + chl_id;
		// A cached handle is returned even if user, pass or pixel format differ from the first
		// call.
		if (replayerHashMap.containsKey(key)) {
			//已经存在，直接返回之前的handler
			handler = replayerHashMap.get(key);
		} else {
			handler = onvif_zxy.ReplayerCreate(dev_id, user, pass, chl_id, Video_pix_format);
			// Only positive handles are cached, so a failed create is tried again on the next
			// call.
			if (handler > 0) {
				replayerHashMap.put(key, handler);
			}
		}

		return handler;
	}

	public int ReplayerRelease()
	{
		// Releases every cached replayer and empties the map; always returns 0.
		Iterator<Map.Entry<String, Integer>> iter = replayerHashMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Integer> entry = iter.next();
			int handle = entry.getValue();
			onvif_zxy.ReplayerRelease(handle);
		}
		replayerHashMap.clear();
		return 0;
	}

	public int ReplayerRelease(String dev_id, int chl_id) {
		// Returns 1 without a native call when nothing was cached for this device and channel.
		Integer handle = replayerHashMap.remove(dev_id + chl_id);
		return handle != null ? onvif_zxy.ReplayerRelease(handle) : 1;
	}

	/**
	 * 录像启动
	 */
	public int ReplayerStartBytime(String dev_id, int chl_id, String rectime) {
		int nRes = 1;
		String key = dev_id + chl_id;
		if (replayerHashMap.containsKey(key)) {
			int handler = replayerHashMap.get(key);
			// rectime is handed to the native replayer unchanged; its format is defined by the
			// native side.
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
			// The native suspend result is ignored; the method always returns 1.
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

		// player_type lets one frame method serve different player kinds; the handle and buffers
		// pass straight through.
		return onvif_zxy.GetVideoFrame(player_type, hPlayerHandle, params, y, u, v, cur_width, cur_height);
	}


	// P2P 音频
	public int GetAudioFrame(int player_type, int hPlayerHandle, CAudioParams params, byte[] pAudioData) {

		return onvif_zxy.GetAudioFrame(player_type, hPlayerHandle, params, pAudioData);
	}


	public int Setaudiostatus(int hPlayerHandle, int status) {

		// Sets audio state by handle, unlike SetAudioStatus which looks the handle up by device
		// and channel.
		return onvif_zxy.Setaudiostatus(hPlayerHandle, status);
	}

/////////////////////////////////////
	public int p2ptalkenable(int hPlayerHandle){

		// Talk-back calls work on a player handle; p2psendsize and sendaudio return the native
		// values directly.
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

	/**
	 * The result does not come back here but through native message id 0x0003, which
	 * onMessageCallback sends to OnDevNetIfCallbackListener; the three-argument overload passes a
	 * null devip.
	 */
	public int getnetifsettings(String devid, String devuser, String devpass, String devip) {

		return onvif_zxy.getnetifsettings(devid, devuser, devpass, devip);
	}

	public int stopgetnetifsettings() {

		return onvif_zxy.stopgetnetifsettings();
	}

	public int setnetifsettings(String devuser, String devpass, String setjson) { return setnetifsettings(devuser, devpass, null, setjson); }

	/**
	 * Completion arrives as native message id 0x0004; the three-argument overload passes a null
	 * devip.
	 */
	public int setnetifsettings(String devuser, String devpass, String devip, String setjson) {
		return onvif_zxy.setnetifsettings(devuser, devpass, devip, setjson);
	}

	public int stopsetnetifsettings() {
		return onvif_zxy.stopsetnetifsettings();
	}

	/**
	 * The multicast lock is created once and acquired before searching, since Android Wi-Fi drops
	 * multicast packets unless a lock is held; results arrive as native id 0x0001.
	 */
	public int vv_startsearch(Context context) {
		if (multicastLock == null) {
			WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			multicastLock = manager.createMulticastLock("multicast.test");
		}
		// Acquiring only when not held keeps at most one acquisition, so the single release in
		// vv_stopsearch or wifistopconfig balances it.
		if (!multicastLock.isHeld()) {
			multicastLock.acquire();
		}

		return onvif_zxy.startsearch();
	}

	public int vv_stopsearch() {
		// Stops the native search first and then releases the shared multicast lock if it is held.
		int ret = onvif_zxy.stopsearch();
		if (multicastLock != null) {
			if (multicastLock.isHeld()) {
				multicastLock.release();
			}
		}
		return ret;
	}

	/**
	 * Voice talk works on a connector and channel rather than a player handle; the other voicetalk
	 * methods take no handle and act on the talk session the native side has open.
	 */
	public int vv_voicetalk_start(long connector, int chl_id, String devuser, String devpass) { return onvif_zxy.voicetalkstart(connector, chl_id, devuser, devpass); }

	public int vv_voicetalk_getparam(CVoiceParams out_params) { return onvif_zxy.voicetalkgetparam(out_params); }

	public int vv_voicetalk_send(byte[] audioData, int datalen) { return onvif_zxy.voicetalksend(audioData, datalen); }

	public int vv_voicetalk_get(byte[] pChalAudioFrameBuf) { return onvif_zxy.voicetalkget(pChalAudioFrameBuf); }

	public int vv_voicetalk_stop() { return onvif_zxy.voicetalkstop(); }

	/**
	 * Shares the multicast lock with vv_startsearch; the configuration itself runs on a worker
	 * thread and the method always returns 1.
	 */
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
		// Stops the native configuration, then releases the multicast lock even if search had
		// acquired it.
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

	/**
	 * Sound-wave modulator calls pass through; PlayInfo uses init, modulate, get buffer and delete
	 * in that order.
	 */
	public int vvsonicModulatorDelete() { return onvif_zxy.vvsonicModulatorDelete(); }

	public int vvsonicModulatorModulate(byte[] info, int isize) { return onvif_zxy.vvsonicModulatorModulate(info, isize); }

	public int vvsonicModulatorGetBuffer(byte[] obuf, int osize) { return onvif_zxy.vvsonicModulatorGetBuffer(obuf, osize); }

	

	/**
	 * Decrypts dev_user and dev_pass in place for every camera in a group and then recurses into
	 * its subgroups, so a whole tree is handled; null groups and cameras are skipped.
	 */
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

					// key is the per-request session string from get_cam_list_thread; each
					// encrypted field is replaced by its plain value.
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

					// Recursion depth equals group nesting depth.
					parse_groupitem(cur_group_item, key);
				}
			}

		} while (false);
	}

	/**
	 * Returns null when the reply or key is null or the reply parses to null; otherwise the same
	 * list re-serialised with credentials decrypted.
	 */
	private String decode_cam_list(String strJson, String key)
	{
		String str = null;
		do {
			if (strJson == null || key == null) {
				break;
			}

			Gson gson = new GsonBuilder().create();
			// Top-level cameras are decrypted here, and nested groups through parse_groupitem.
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

			// The result is new JSON produced by Gson from the parsed object, so fields the class
			// does not declare are not in the output.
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
		// Decrypts dev_user and dev_pass of every device; the inner loop is left early only when
		// the list is missing, and the object is still serialised.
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

			// Breaking out of this inner block only skips the device loop; serialisation below
			// still runs.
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
		// Like decode_cam_list, but with a flat camera list (no groups) and devid decrypted as
		// well.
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
					// The second-generation lists also encrypt the device id, so it needs
					// decrypting like the credentials.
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
		// Like decode_dev_list but also decrypts dev_id; the result feeds
		// OnDevListSPCallbackListener.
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
		// Inverse of decode_dev_list_sp for uploads: encrypts dev_id, dev_user and dev_pass with
		// c2sencrypt, which takes no session key, and returns new JSON, or null for null input.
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

					// All three fields are encrypted before the request is signed, because the
					// signature covers the MD5 of the encrypted content.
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
		// Encrypts dev_user, dev_pass and devid of each camera before upload; returns null for
		// null input or unparseable JSON.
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

	/**
	 * Returns -1 before SetAppInfo, otherwise 1 after starting the thread; the count arrives
	 * through OnC2sGetUnreadEventCountCallback.
	 */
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
	
	/**
	 * event_id is sent and signed as given; the reply JSON is passed to the listener unparsed.
	 */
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

			// count is sent as items_count and is part of the signature after event_id.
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

		// Runs on the calling thread and blocks until the reply; it does not check bInited, and
		// returns the picture PostJsonReq_bitmap gives back.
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
		// Signature input is msg, app key, timestamp, app password, MD5 of the user password and
		// the event id, joined by '|'.
		curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass + "|" + mpass + "|" + curitem.event_id);

		// 转json并发送获取图片
		Gson gson = new GsonBuilder().create();
		String jsonstr = gson.toJson(curitem);
		bm = tool_http.PostJsonReq_bitmap(jsonstr);

		return bm;
	}

	/*
	 * Client-to-server interface: callback interfaces, request methods that run in background
	 * threads, page URL building and decoding of server push messages.
	 */

	// 4. 获取摄像机报警状态
	public interface OnC2sGetCamAlertStatusCallback {
		/**
		 * status is 0 when the request fails, and no call is made when a 200 reply does not parse.
		 */
		void on_c2s_get_cam_alert_status(int result, String camid, int status);
	}

	// 5.设置摄像机报警
	public interface OnC2sSetCamAlertStatusCallback {
		/**
		 * The single-camera method reports the requested status, not one read from the reply; the
		 * multi-camera method echoes the list and status it was given.
		 */
		void on_c2s_set_cam_alert_status(int result, String camid, int status);
		void on_c2s_set_cams_alert_status(int result, ArrayList<item_cams> cams, int status);
	}

	// 6.推送回调
	public interface OnS2CPushCallback
	{

		/**
		 * Combined push listener; only the first six methods also have single-purpose listener
		 * types below.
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

	// onC2SonS2C推送的接口
	// 1.
	public interface OnS2cDevStatusCallback
	{
		void on_s2c_dev_status(String devId, int status);

	}

	// 2.
	public interface OnS2cDevListChangedCallback
	{
		void on_s2c_dev_list_changed();

	}

	// 3.
	public interface OnS2cCamListChangedCallback
	{
		void on_s2c_cam_list_changed(int camsSn);

	}

	// 4.
	public interface OnS2cEventCallback
	{
		void on_s2c_event(EventListItem item);

	}

	// 5.
	public interface OnS2cCamAlertStatusChangedCallback
	{
		void on_s2c_cam_alert_status_changed(String devid, String camid, String camname, int status);

	}

	// 6.
	public interface OnS2cEventPicUploadedCallback
	{
		void on_s2c_event_pic_uploaded(String eventId);

	}



	// 历史回放相关的接口
	public interface OnC2dPlaybackGetCapCallback {
		/**
		 * jsonData is null unless eCode is 200; it is the native output text unparsed.
		 */
		void on_c2d_PlaybackGetCap(int eCode, String jsonData);
	}

	public interface OnC2dPlaybackGetDateListCallback {
		/**
		 * item lists runs of recorded days as 1-based inclusive start and end days; null when
		 * eCode is not 200.
		 */
		void on_c2d_PlaybackGetDateList(int eCode, ArrayList<PlaybackGetDateListItem> item);
	}

	public interface OnC2dPlaybackGetMinListCallback {
		/**
		 * item lists runs of recorded minutes of the day as 1-based inclusive start and end
		 * minutes; null when eCode is not 200.
		 */
		void on_c2d_PlaybackGetMinList(int eCode, ArrayList<PlaybackGetMinListItem> item);
	}

	// 页面地址==========================================================================================
	// 签名: md5(msg|app_key|timestamp|app_pass|md5(pass)|id)
	public String c2s_get_page_event_url(String eventid, String user, String pass) {
		// Returns a page URL, not a request; the password only appears inside the key hash, never
		// in the query.
		String m_msg = "c2s.page_event";
		long m_timestamp = System.currentTimeMillis() / 1000;
		String m_app_key = mSharedData.m_appkey;
		String m_user = user;
		String m_pass = tool_md5.getMD5Str(pass);
		String m_eventid = eventid;
		// For user pass "p", key is MD5 of "c2s.page_event|K|T|S|" + MD5("p") + "|" + eventid with
		// app key K, timestamp T and app password S.
		String m_key = tool_md5.getMD5Str(m_msg + "|" + m_app_key + "|" + m_timestamp + "|" + mSharedData.m_pass
				+ "|" + m_pass + "|" + m_eventid);

		// Parameters are joined as they are, without URL encoding, and the timestamp is fixed when
		// the URL is built.
		return mSharedData.eventUrl + "?msg=" + m_msg + "&" + "timestamp=" + m_timestamp + "&" + "app_key="
				+ m_app_key + "&" + "user=" + m_user + "&" + "key=" + m_key + "&" + "event_id=" + m_eventid;
	}

	public String c2s_get_generat_parameter_url(String cam_id, String user, String pass) {
		// Same signing as the event page but with its own msg and cam_id in place of event_id; it
		// also uses eventUrl as the base.
		String m_msg = "c2s.page_modbus_parameter";
		long m_timestamp = System.currentTimeMillis() / 1000;
		String m_app_key = mSharedData.m_appkey;
		String m_user = user;
		String m_pass = tool_md5.getMD5Str(pass);
		String m_camid = cam_id;
		String m_key = tool_md5.getMD5Str(m_msg + "|" + m_app_key + "|" + m_timestamp + "|" + mSharedData.m_pass
				+ "|" + m_pass + "|" + m_camid);

		return mSharedData.eventUrl + "?msg=" + m_msg + "&" + "timestamp=" + m_timestamp + "&" + "app_key="
				+ m_app_key + "&" + "user=" + m_user + "&" + "key=" + m_key + "&" + "cam_id=" + m_camid;
	}

	public String c2s_get_generat_alarm_url(String event_id, String user, String pass) {
		// Builds the alarm page URL on the same base and signing scheme, with event_id as the last
		// signed field.
		String m_msg = "c2s.page_modbus_alarm";
		long m_timestamp = System.currentTimeMillis() / 1000;
		String m_app_key = mSharedData.m_appkey;
		String m_user = user;
		String m_pass = tool_md5.getMD5Str(pass);
		String m_eventid = event_id;
		String m_key = tool_md5.getMD5Str(m_msg + "|" + m_app_key + "|" + m_timestamp + "|" + mSharedData.m_pass
				+ "|" + m_pass + "|" + m_eventid);

		return mSharedData.eventUrl + "?msg=" + m_msg + "&" + "timestamp=" + m_timestamp + "&" + "app_key="
				+ m_app_key + "&" + "user=" + m_user + "&" + "key=" + m_key + "&" + "event_id=" + m_eventid;
	}

	// 事件与报警请求==========================================================================================
	// 1
	public int c2s_set_all_events_readed(String user, String pass) {
		// Returns -1 before SetAppInfo; otherwise 1, with the result only reported to the listener
		// when the server answers 200.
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
		// Both devId and camId are signed, dev first; the listener receives camId and the status
		// read from the reply.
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
		// The listener is told the status that was requested once the server answers 200, not a
		// value parsed from the reply.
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

	/**
	 * The camera list travels in the body but is not part of the signature, which covers only the
	 * base fields.
	 */
	public int c2s_set_cams_alert_status_fun(String user, String pass, ArrayList<item_cams> cams, int status) {
		int iRet = 1;
		if (!bInited) {
			iRet = -1;
		} else {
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
		// Entry point for push text from outside; it parses the JSON, picks the handler by the
		// "msg" field and calls the matching listeners on the caller's thread.
		try {

			JSONTokener tokener = new JSONTokener(jsonMsg);
			// 此时还未读取任何json文本，直接读取就是一个JsonObject对象。
			// 如果这个对象是集合，则会返回JsonArray对象
			JSONObject pushJson;
			try {
				// Text that is not JSON, or JSON whose top level is not an object (a cast
				// failure), is dropped silently.
				pushJson = (JSONObject) tokener.nextValue();
			} catch (Exception e) {
				return;
			}

			// getString and getInt throw JSONException when a field is missing; the catch at the
			// end logs it and no listener is called for that message.
			String msg = pushJson.getString("msg");
			// For the first six message types both the combined listener and the matching
			// single-purpose listener are called, combined first.
			if (msg.equals("s2c.dev_status")) {
				String devId = pushJson.getString("dev_id");
				int status = pushJson.getInt("status");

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
				int camsSn = pushJson.getInt("cams_sn");

				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_cam_list_changed(camsSn);
				}

				if (onS2cCamListChangedCallback != null) {
					onS2cCamListChangedCallback.on_s2c_cam_list_changed(camsSn);
				}

			} else if (msg.equals("s2c.event")) {
				JSONObject event = pushJson.getJSONObject("event");
				Gson gson = new GsonBuilder().create();
				// The nested "event" object is turned back into text and mapped onto EventListItem
				// with Gson.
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
				int status = pushJson.getInt("status");
				String dev_id = pushJson.getString("dev_id");
				String cam_id = pushJson.getString("cam_id");
				String cam_name = pushJson.getString("cam_name");

				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_cam_alert_status_changed(dev_id, cam_id, cam_name, status);
				}

				if (onS2cCamAlertStatusChangedCallback != null) {
					onS2cCamAlertStatusChangedCallback.on_s2c_cam_alert_status_changed(dev_id, cam_id, cam_name, status);
				}
			} else if (msg.equals("s2c.event_pic_uploaded")) {
				String event_id = pushJson.getString("event_id");
				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_event_pic_uploaded(event_id);
				}

				if (onS2cEventPicUploadedCallback != null) {
					onS2cEventPicUploadedCallback.on_s2c_event_pic_uploaded(event_id);
				}
			} else if (msg.equals("s2c.user_relations")) {
				// The nested event is parsed only when the combined listener exists, since no
				// single-purpose listener handles this message.
				if (onS2CPushCallback != null) {
					JSONObject event = pushJson.getJSONObject("event");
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
				// From here on, message types reach only the combined listener.
				int new_req_num = pushJson.getInt("new_req_num");
				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_req_cam_share(new_req_num);
				}
			} else if (msg.equals("s2c.disable_alert_event")) {
				String cam_id = pushJson.getString("cam_id");
				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_disable_alert_event(cam_id);
				}
			} else if (msg.equals("s2c.disable_cam_low_power")) {
				String cam_id = pushJson.getString("cam_id");
				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_disable_low_power(cam_id);
				}
			} else if (msg.equals("s2c.cam_private_status_changed")) {
				// All four fields must be present; any missing one aborts the dispatch through
				// JSONException.
				String cam_id = pushJson.getString("cam_id");
				String dev_id = pushJson.getString("dev_id");
				int chl_id = pushJson.getInt("chl_id");
				int status = pushJson.getInt("status");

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

	/**
	 * Each call starts a new PlayInfo thread; the sound keeps playing until stopPlayInfo.
	 */
	public void startPlayInfo(String info) {
		new PlayInfo(info).start();
	}

	public void stopPlayInfo() {
		// The playing thread notices the cleared flag only after its current buffer write returns.
		isPlay = false;
	}

	/**
	 * Returns "" for null input, otherwise the text with every whitespace character removed.
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// "\\s*" already matches any whitespace run, so "a b\n\tc" becomes "abc"; spaces
			// inside JSON string values are removed too, and the share signatures therefore cover
			// the compacted text.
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
			// The native call writes at most the 2048-byte buffer; common_params.len says how many
			// bytes are valid.
			byte[] out_data = new byte[2048];
			String jsondata = null;
			CCommonParams common_params = new CCommonParams();
			final int Res = onvif_zxy.playbackGetCap(m_connector, common_params, out_data);

			// jsondata is decoded with the platform default charset and stays null for any other
			// result.
			if (Res == 200) {
				jsondata = new String(out_data, 0, common_params.len);
			}

			if (onC2dPlaybackGetCapCallback != null) {
				onC2dPlaybackGetCapCallback.on_c2d_PlaybackGetCap(Res, jsondata);
			}
		}
	}

	/**
	 * Starts the query without checking bInited, since it goes to the device; always returns 1.
	 */
	public int c2d_playbackGetCap_fun(long hconnector) {
		int iRet = 1;

		new Thread(new playbackGetCap_thread(hconnector)).start();

		return iRet;
	}

	public void setOnC2dPlaybackGetCapCallback(OnC2dPlaybackGetCapCallback cb) {
		this.onC2dPlaybackGetCapCallback = cb;
	}

	/**
	 * month is passed unchanged to the native call; the reply is turned into day runs by
	 * playbackGetDateList_thread.
	 */
	public int c2d_playbackGetDateList_fun(long hconnector, int chl_id, int rec_type, String month) {
		int iRet = 1;

		new Thread(new playbackGetDateList_thread(hconnector, chl_id, rec_type, month)).start();

		return iRet;
	}

	public void setOnC2dPlaybackGetDateListCallback(OnC2dPlaybackGetDateListCallback cb) {
		this.onC2dPlaybackGetDateListCallback = cb;
	}

	/**
	 * date is passed unchanged; the reply becomes minute runs in playbackGetMinList_thread.
	 */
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

	/**
	 * Returns -1 before SetAppInfo; the list arrives through
	 * OnC2sFriendCallback.on_c2s_getfriendList.
	 */
	public int c2s_get_user_relations_fun(String user, String pass) {
		int iRet = 1;
		if (!bInited) {
			iRet = -1;
		} else {
			new Thread(new friend_getfriendList_thread(user, pass)).start();
		}

		return iRet;
	}

	/**
	 * relation_type is signed as its decimal text after relation_user.
	 */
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

	public void removeOnC2sShareCallback(OnC2sShareCallback cb) {
		if (onC2sShareCallback == cb)
			onC2sShareCallback = null;
	}

	/**
	 * The share list is serialised and its whitespace-stripped MD5 becomes part of the signature
	 * in the worker.
	 */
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

	/**
	 * cmd is signed after req_id; the listener receives the raw HTTP result and the request id.
	 */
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

	/**
	 * The owner's id and nick arrive through OnC2sRequestShareCallback.on_c2s_get_dev_owner.
	 */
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

	//客户端和设备之间的控制接口函数

	
	//外接传感器回调
	public interface OnC2dSensorCallback {
		/**
		 * Each result method gets the native result code; the list methods get null when the code
		 * is not 200.
		 */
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
	/**
	 * Reports the native result of the custom command only; no reply data is read back.
	 */
	public interface OnC2dCustomerCmdCallback {
		public void on_c2d_sendCallBack(int resCode);
	}
	public interface OnC2dEventCallback {
		public void on_c2d_getEventLogCallBack(int resCode,ArrayList<item_c2devents> events);
		/**
		 * Called from the worker thread after c2d_getEventPic_fun. path and index identify
		 * which picture the result belongs to.
		 */
		public void on_c2d_getEventPicCallBack(int resCode,String path,int index);
	}
	public interface OnC2dGetNetifCallback {
		public void on_c2d_getNetifCallBack(int resCode,c2d_netif_info netif_info);
	}
	public interface OnC2dImageMirrorCallback {
		public void on_c2d_getImageMirrorCallBack(int resCode,int mode);
		public void on_c2d_setImageMirrorCallBack(int resCode,int mode);
	}
	
    /**
     * Listener for push_init and push_uninit results.
     */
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
		// Starts the push initialisation thread and always returns 1; the outcome comes through
		// on_c2s_pushInitCallBack.
		int ret=-1; 
		new Thread(new push_init_thread(context,push_server,push_svr_port,domain,push_key,push_passwd)).start();
		ret = 1;
		return ret;		
	}
	
	
	//push_uninit线程
	private class push_uninit_thread implements Runnable{
		@Override
		public void run() {
			// Holding pushlock through the callback keeps this uninit from running during a
			// push_init_thread.
			pushlock.lock();
		    int Res = pushlib.getInstance().pushUninit();
		    if (onC2sVVPushCallback!=null){
		    	// A native result of 0 is reported as 200; any other value is passed unchanged.
		    	if (Res==0) Res = 200; 
		    	onC2sVVPushCallback.on_c2s_pushUnInitCallBack(Res);			    
			}	
		    pushlock.unlock();
		}	
	}	
	 
	/**
	 * Always returns 1 once the thread starts; the result arrives through
	 * on_c2s_pushUnInitCallBack.
	 */
	public int push_uninit() {
		int ret=-1; 
		new Thread(new push_uninit_thread()).start();
		ret = 1;
		return ret;		
	}
	/**
	 * Sends a push heartbeat synchronously on the calling thread and returns the native result.
	 */
	public int push_TouchHb() {
		return  pushlib.getInstance().pushTouchHb();
	}
	
	//cid = push id + md5(包名+MAC地址)
	public String getCid(Context context) {
		String pushId="";
		String cid="";
		// If there is no push id, pushId stays empty and the cid is just the MD5 part.
		String sid=pushlib.getID(context);
    	if(sid!=null){ 
    		pushId=sid;
    	}    
		// Reads the MAC address from the current Wi-Fi connection info, so the cid depends on what
		// the platform returns for it.
		WifiManager wifi = (WifiManager) context.getSystemService(android.content.Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String mac_str= context.getPackageName()+info.getMacAddress();
		String mac_md5=tool_md5.getMD5Str(mac_str);
		// For push id "P" the cid is "P" followed by the 32-character MD5 of package name plus MAC
		// text.
		cid = pushId+mac_md5;
	    return cid;   
	}	
			
	
	//透明通道
	public int trchlOpen(long hconnect) {	
		// Opens the transparent channel on a connector; trchlClose and trchlSend take no connector
		// argument. Data coming back arrives as native id 0x0010.
		return onvif_zxy.trchlOpen(hconnect);
	};
	public int trchlClose() {
		return onvif_zxy.trchlClose();
	};
	public int trchlSend(byte[] cmd, int cmd_len) {
		return onvif_zxy.trchlSend(cmd, cmd_len);
	};

	//外接传感器
	private class extSensorRemove_thread implements Runnable{
		/**
		 * Worker that removes one sensor and echoes the channel and sensor id to the listener.
		 */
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
			// Unpacks channel, id, name, preset and alarm flag from the sensor object; the
			// listener gets the same object back with the native result.
			int Res = onvif_zxy.extSensorSetInfo(m_connector, m_sensorinfo.chl_id,
					m_sensorinfo.sensor_id, m_sensorinfo.name, m_sensorinfo.preset, m_sensorinfo.is_alarm);
			if (onC2dSensorCallback!=null){
				onC2dSensorCallback.on_c2d_extSensorSetInfo(Res, m_sensorinfo);
			}
		}
	}
	
	public int c2d_extSensorMatch_fun(long hconnector, int chl_id) { 
		// The -1 default covers the not-initialised case; the assignment inside the if only
		// repeats it.
		int ret = -1;
		if (bInited==false) { ret=-1; } 
		else {  
			new Thread(new extSensorMatch_thread(hconnector,chl_id)).start();
			ret = 1;  
		}
		return ret;
	};
	/**
	 * sensor_type filters the native list; the parsed sensors arrive through
	 * on_c2d_extSensorGetList.
	 */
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
	
	/**
	 * The buffer is not copied: the worker reads the caller's array later, so changing it right
	 * after this call changes what is sent.
	 */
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
		// cfg is serialised to JSON on the worker thread, so changes made to it before that moment
		// are what gets sent.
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
	/**
	 * Format progress comes through native id 0x106, the final result through
	 * on_c2d_formatSdcardCallBack.
	 */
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
		// Besides the final callback, download and upgrade progress arrive through native ids
		// 0x102 to 0x105.
		int ret = -1;
		if (bInited==false) { ret=-1; } 
		else {  
			new Thread(new c2d_UpgradeFirmware_thread(hconnector,url,hash)).start();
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
	/**
	 * The native call writes the picture to path; path and index are handed back so the caller
	 * knows which picture finished.
	 */
	public int c2d_getEventPic_fun(long hconnector, int arm_enabled, String event_id, int index, String path) { 
		int ret = -1;
		if (bInited==false) { ret=-1; } 
		else {  
			new Thread(new getEventPic_thread(hconnector,arm_enabled,event_id,index,path)).start();
			ret = 1;  
		}
		return ret;
	};
	
	//录像计划
	public int c2d_setRectrlSchedule_fun(long hconnector, int chl_id, c2d_rec_schedules schedule) { 
		// The schedule is serialised on the worker thread and handed back to the listener with the
		// result.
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
		// Records from an already cached live player; returns 1 without a native call when none is
		// cached.
		String key = dev_id + chl_id;
		int ret = 1;
		if (playerHashMap.containsKey(key)) {
			int handler = playerHashMap.get(key).intValue();
			ret = onvif_zxy.playerStartRec(handler, rec_filename, rec_snapshot_filename, max_sec);
		}
		return ret;
	}
	public int playerStopRec(String dev_id, int chl_id) {
		String key = dev_id + chl_id;
		int ret = 1;
		if (playerHashMap.containsKey(key)) {
			int handler = playerHashMap.get(key).intValue();
			ret = onvif_zxy.playerStopRec(handler);
		}
		return ret;
	}
	public int playerIsRecording(String dev_id, int chl_id) {
		String key = dev_id + chl_id;
		int ret = 1;
		if (playerHashMap.containsKey(key)) {
			int handler = playerHashMap.get(key).intValue();
			ret = onvif_zxy.playerIsRecording(handler);
		}
		return ret;
	}
	
	//录像文件播放
	public int recPlayerCreate(int video_pix_format) {
		// Playback of recorded files uses its own handles, separate from both player maps.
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
		// Encodes bufferSize bytes of PCM into out; the return value is the native encoder's.
		return onvif_zxy.g711uEncode(out, pcm_buffer, bufferSize);
	}
	public int g711uDecode(byte[] out, byte[] g711u_buffer, int bufferSize) {
		return onvif_zxy.g711uDecode(out, g711u_buffer, bufferSize);
	}
	
	/**
	 * Synchronous native reboot through the connector; no bInited check.
	 */
	public int reboot(long hconnector) {
		return onvif_zxy.reboot(hconnector);
	}

	//cid公开接口(内部逻辑实现) 	
	
	public interface OnC2sGetCamShareReqCountCallback {
	    public void c2s_get_cam_share_req_count(int resCode,int count);
	}
	
	/**
	 * users travels in the body, and its whitespace-stripped JSON MD5 is part of the signature.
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
	
	/**
	 * The count arrives through OnC2sGetCamShareReqCountCallback, 0 when the request fails.
	 */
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
	
	//关闭后台提醒接口
	public void setOnC2sDisableCamAlertEventCallback(OnC2sDisableCamAlertEventCallback cb) {
		onC2sDisableCamAlertEvent = cb;
	}
	
	/**
	 * dev_id and cam_id are both signed; the listener gets the raw HTTP result with both ids.
	 */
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
		void c2s_disable_cam_alert_event(int result, String devid, String camid);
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
	
	/**
	 * The parsed firmware info is null unless the server answers 200.
	 */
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
	/**
	 * The scan result, parsed as item_wifi, arrives through on_c2d_scanWifiListCallBack.
	 */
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
	/**
	 * netif is serialised to JSON on the worker thread and sent with the connector.
	 */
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
	/**
	 * The mirror mode comes back in common_params.len, as read by getImageMirror_thread.
	 */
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
		// Passes the foreground or background state straight to the native library.
		return onvif_zxy.switchAppStatus(status);
	}
	
	//提前连接配置函数
	public int setPreConnectUUIDs(c2d_setPreConnectUUID uuidArray){ 
		//将UUID列表转成JSON
		Gson gson = new GsonBuilder().create(); 	
    	// The UUID list is serialised with Gson and given to the native side as one JSON string.
    	String jsonstr=gson.toJson(uuidArray); 
		return onvif_zxy.setPreConnectUUIDs(jsonstr);	
	}
	
	
	//时区相关	
	public void setOnC2dTimeZoneCallback(OnC2dTimeZoneCallback cb) {
		onC2dTimeZoneCallback = cb;
	}
	/**
	 * The worker passes the native return value to on_c2d_getTimeZoneCallBack as its only
	 * argument.
	 */
	public int c2d_getTimeZone_fun(long hconnector) { 
		int ret = -1;
		if (bInited==false) { ret=-1; } 
		else {  
			new Thread(new getTimeZone_thread(hconnector)).start();
			ret = 1;  
		}
		return ret;
	};		
	/**
	 * The listener gets the native result and the zone value that was requested.
	 */
	public int c2d_setTimeZone_fun(long hconnector, int time_zone) { 
		int ret = -1;
		if (bInited==false) { ret=-1; } 
		else {  
			new Thread(new setTimeZone_thread(hconnector,time_zone)).start();
			ret = 1;  
		}
		return ret;
	};	
	
	public interface OnC2sShareCallback {
		void on_c2s_get_cam_requestshare_list(int result, ArrayList<item_share_reqs> items);
		void on_c2s_get_cam_share_list(int result, ArrayList<item_sharelist> shares);
		void on_c2s_set_cam_share_list(int result);
		void on_c2s_disable_share_cam(int result, String devid, String camid);
		void on_c2s_response_cam_share(int result, String request_id);
	};
	
	public interface OnC2sRequestShareCallback {
		void on_c2s_req_dev_share(int result, String devid);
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

	public interface OnC2sSetCamPrivateStatusCallback {
		void c2s_set_cam_privateStatus(int result, String camid, int status);
	}
	
	public interface OnC2sDisableCamLowPowerCallback {
		void c2s_disable_cam_low_power(int result, String devid, String camid);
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
	
	/**
	 * Extends JPush's TagAliasCallback so one object can be passed straight to
	 * JPushInterface.setTags.
	 */
	public static interface PushInitCallback extends TagAliasCallback {
		public void gotResult(int result, String name, Set<String> alias);
	};
	
	public interface OnC2dSDCardCallback {
		void on_c2d_formatSdcardCallBack(int result);
		void on_c2d_formatSdcardProCallBack(int result);
		void on_c2d_getSdcardInfoCallBack(int result, item_sdcard_info info);
	};

	/**
	 * Worker for c2s_delete_group_fun; the result goes to on_delete_group_callback.
	 */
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
			// Only group_id follows the password hash in the signature; sn is in the body but not
			// signed.
			curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass +
									   "|" + enpass + "|" + curitem.group_id);
			
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			
			int myresult = tool_http.PostJsonReq_int(jsonstr);
			// A non-200 result is passed on as is; 200 becomes 1.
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

	/**
	 * Worker for c2s_delete_dev_fun; the signed field after the password hash is dev_id.
	 */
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
			// A non-200 result is passed on as is; 200 becomes 1.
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
		/**
		 * Fields are package-private and set once by the constructor, before the thread starts.
		 */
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
			// The raw HTTP result is reported, so success is 200 here, not 1.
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
			// Reuses the alert-event request class because the fields are the same; only msg
			// differs.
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
	

	
	/**
	 * Worker for c2d_UpgradeFirmware_fun; the blocking native upgrade may take long while progress
	 * comes through onMessageCallback.
	 */
	private class c2d_UpgradeFirmware_thread implements Runnable{
		private long m_connector;
		private String m_url;
		private String m_hash;
		
		c2d_UpgradeFirmware_thread(long hconnector, String url, String hash) {
			this.m_connector = hconnector;
			this.m_url = url;
			this.m_hash = hash;
		}

		@Override
		public void run() {
			// hash is handed to the native upgrade with the URL, and the native result goes to
			// on_c2d_UpgradeFirmwareCallBack.
			int Res = onvif_zxy.upgradeFirmware(m_connector, m_url, m_hash);
			if (onC2dUpgradeFirmwareCallback != null) {
				onC2dUpgradeFirmwareCallback.on_c2d_UpgradeFirmwareCallBack(Res);
			}
		}
	};

	//发送声波线程
	class PlayInfo extends Thread
	{
		/**
		 * Each modulator read fills at most 3840 bytes, and the write uses the count the modulator
		 * returned.
		 */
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
				// The track is sized from the minimum buffer for 44100 Hz mono 16-bit PCM,
				// multiplied by ten.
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
		
				// The modulator is set up and given the info bytes before playback starts, so the
				// first read already has sound data.
				vvsonicModulatorInit();

				ret = vvsonicModulatorModulate(info.getBytes(), info.getBytes().length);

				// Full volume on both channels, then the track starts and waits for written data.
				m_out_trk.setStereoVolume(1.0f,1.0f);
				m_out_trk.play();			//开始播放
				
				isPlay = true;           //将运行标志符置为true
				// Runs until stopPlayInfo clears isPlay; each pass pulls modulated PCM and writes
				// it to the track, which blocks while the track buffer is full.
				while(isPlay){
					//获取音频数据
					ret = vvsonicModulatorGetBuffer(outByte,3840);
					//写音频数据
					m_out_trk.write(outByte, 0,ret);
				}
				// Stop, release and modulator cleanup run in this order once the loop ends, so the
				// next PlayInfo starts from a fresh modulator.
				m_out_trk.stop();
				m_out_trk.release();
				vvsonicModulatorDelete();
		}
	}

	// Background threads that call the ONVIF library for sensors, alarms, events, images, network and
	// recording schedules, and the friend relation requests, then report results to callbacks.
	
	private class extSensorGetList_thread implements Runnable {  
	    /**
	     * Worker for c2d_extSensorGetList_fun; the native call writes its JSON into a 240 KB
	     * buffer.
	     */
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
	    	// On 200 the first common_params.len bytes are parsed as c2d_sensor_info; no listener
	    	// call happens when that parse gives null.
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
	            // Setting the local to null only drops this method's reference to the buffer.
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
	
	/**
	 * Worker for sensor pairing; a 4 KB buffer receives the matched sensor list.
	 */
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
	    	// On 200 the sensor list is parsed and sent; on any other result the listener gets
	    	// null.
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
	
	/**
	 * Worker for switching one sub-channel; all request values are echoed to the listener with the
	 * native result.
	 */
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
	
	/**
	 * Worker that names a sub-channel and sets its alarm linkage; the inputs are echoed back.
	 */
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
	
	/**
	 * Worker for the blocking native format; progress arrives separately through native id 0x106.
	 */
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
	
	/**
	 * Worker for c2d_getAlarmCfg_fun; a 2 KB buffer holds the JSON configuration.
	 */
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
	            	
	            	// Parsed as item_alarm_cfg; a null parse on a 200 result produces no callback.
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
	
	/**
	 * Worker for c2d_getEventLog_fun; the native log may fill up to a 160 KB buffer.
	 */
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
	            	
	            	// Parsed as c2d_events; only its events list is passed on, and a null parse
	            	// gives no callback.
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
	
	/**
	 * Worker for c2d_getEventPic_fun; the native call saves the picture to path.
	 */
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
	    	// Both branches call the listener the same way, so it always gets the native result,
	    	// path and index.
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
	
	/**
	 * Worker for c2d_getRectrlSchedule_fun; the 2 KB reply is parsed as c2d_rec_schedules.
	 */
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
	
		
	/**
	 * Worker for c2d_getNetif_fun; the 2 KB reply is parsed as c2d_netif_info.
	 */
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
	
	/**
	 * Worker for c2d_getImageMirror_fun; no output buffer is needed since the value comes back in
	 * common_params.
	 */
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
	
	/**
	 * Worker for adding a friend relation; the result goes to on_c2s_addfriendRelation with the
	 * inputs echoed.
	 */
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
			// The 500 start value is always replaced by the HTTP result before the callback.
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
			
			// relation_type is appended as decimal text; a null relation_user would enter the
			// signature as the text "null", as Java string concatenation does.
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
	
	/**
	 * Worker for changing a relation and its memo; the result goes to on_c2s_modifyfriendRelation.
	 */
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
			
			// memo is the last signed field, so any change to it needs a new signature; a null
			// memo is signed as "null".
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
	/**
	 * Worker for removing a relation; only relation_user follows the password hash in the
	 * signature.
	 */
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
	
	
	/**
	 * Worker for reading the friend list; the reply is parsed into c2s_get_user_relations_ret.
	 */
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
			// The list stays null unless the result is 200 and the reply parses; the listener
			// always gets the HTTP result.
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

	// Holds the callback fields and the Runnable worker classes that send requests to the cloud
	// service and the camera and then report the results back through those callbacks.


    private class get_access_url_thread implements Runnable {
        /**
         * Worker for c2s_get_access_url_fun; it posts to the URL given by the caller, not the
         * configured web URL.
         */
        private String m_user, m_svrurl;
        private Object m_usrtag;

        get_access_url_thread(String user, String svrurl, Object usrtag) {
            m_user = user;
            m_svrurl = svrurl;
            m_usrtag = usrtag;
        }

        public void run() {
            long   timestamp = System.currentTimeMillis()/1000;
            c2s_get_access_url curitem = new c2s_get_access_url();
            curitem.msg = "c2s.get_access_url";
            curitem.timestamp = timestamp;
            curitem.user = m_user;
            curitem.app_key = mSharedData.m_appkey;
            // The signature ends with the user name; no password hash is part of this request.
            curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+curitem.user);

            Gson item_gson = new GsonBuilder().create();
            String jsonstr = item_gson.toJson(curitem);

            tool_http_result_json myresult = tool_http.PostJsonReq_json_withurl(jsonstr, m_svrurl);
            // On failure all three URLs are null and res is the HTTP result; on success res is 1
            // and each URL may still be null if the reply does not parse.
            if(myresult.result != 200){
                if (m_user_callback != null)
                    m_user_callback.on_get_acesssvr_url_callback(myresult.result, null,null, null, m_usrtag);
            }else{
                String resultstr = myresult.jsonstr;
                s2c_get_access_url tmp = item_gson.fromJson(resultstr, s2c_get_access_url.class);
                String client_url = null;
                String device_url = null;
                String event_url = null;
                if (tmp != null) {
                    client_url = tmp.client_access_url;
                    device_url = tmp.client_device_url;
                    event_url = tmp.client_event_url;
                }
                if (m_user_callback != null)
                    m_user_callback.on_get_acesssvr_url_callback(1, client_url, device_url,event_url, m_usrtag);
            }
        }
    }

    /**
     * Worker for c2s_get_camlist_sn_fun; the listener gets 1 and the server's sn, or -1 when
     * missing.
     */
    private class get_camlist_sn_thread implements Runnable {
        private String m_user;
        private String m_pass;


        get_camlist_sn_thread(String user, String pass) {
            m_user = user;
            m_pass = pass;
        }

        public void run() {
            long timestamp = System.currentTimeMillis() / 1000;
            c2s_get_camlist_sn curitem = new c2s_get_camlist_sn();
            curitem.msg = "c2s.get_camlist_sn";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.user = m_user;

            String pass = tool_md5.getMD5Str(m_pass);
            curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass + "|" + pass);

            Gson item_gson = new GsonBuilder().create();
            String jsonstr = item_gson.toJson(curitem);

            tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
            short iResult = -1;
            if (myresult.result != 200) {
                if (m_camlist_change_callback != null)
                    m_camlist_change_callback.on_camlist_sn_callback(myresult.result, iResult);
            } else {
                String resultstr = myresult.jsonstr;
                s2c_get_camlist_sn tmp = item_gson.fromJson(resultstr, s2c_get_camlist_sn.class);
                if (tmp != null)
                    iResult = tmp.sn;
                if (m_camlist_change_callback != null)
                    m_camlist_change_callback.on_camlist_sn_callback(1, iResult);
            }
        }
    }


    /**
     * Worker for c2s_get_cam_list_fun; it makes a one-time session string, sends it encrypted and
     * uses it again to decrypt the reply.
     */
    private class get_cam_list_thread implements Runnable {
        private String m_user;
        private String m_pass;
        private short m_sn;

        get_cam_list_thread(String user, String pass, short cur_sn) {
            m_user = user;
            m_pass = pass;
            m_sn = cur_sn;
        }

        public void run() {
            // MD5 of a random UUID gives a fresh 32-character session string per request; it is
            // kept in this local so the same value reaches decode_cam_list.
            String uuid = tool_md5.getMD5Str(UUID.randomUUID().toString());

            long timestamp = System.currentTimeMillis() / 1000;
            c2s_get_cam_list curitem = new c2s_get_cam_list();
            curitem.msg = "c2s.get_cam_list";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.user = m_user;

            // The session string is sent encrypted as pkey_pass and is also the last signed field.
            curitem.pkey_pass = onvif_zxy.c2sencrypt(uuid);
            String pass = tool_md5.getMD5Str(m_pass);
            curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass + "|" + pass + "|" + curitem.pkey_pass);

            Gson item_gson = new GsonBuilder().create();
            String jsonstr = item_gson.toJson(curitem);

            tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
            if (myresult.result != 200) {
                if (m_camlist_callback != null)
                    m_camlist_callback.on_camlist_callback(myresult.result, null, m_sn);
            } else {
                // The list decoding runs even when no listener is set; resultstr is null if the
                // reply cannot be decoded.
                String resultstr = decode_cam_list(myresult.jsonstr, uuid);
                if (m_camlist_callback != null)
                    m_camlist_callback.on_camlist_callback(1, resultstr, m_sn);
            }
        }
    }

    /**
     * Same as get_cam_list_thread but with the second-generation msg and decode_cam_list_sp.
     */
    private class get_cam_list_sp_thread implements Runnable {
        private String m_user;
        private String m_pass;
        private short m_sn;

        get_cam_list_sp_thread(String user, String pass, short cur_sn) {
            m_user = user;
            m_pass = pass;
            m_sn = cur_sn;
        }

        public void run() {
            String uuid = tool_md5.getMD5Str(UUID.randomUUID().toString());

            long timestamp = System.currentTimeMillis() / 1000;
            c2s_get_cam_list curitem = new c2s_get_cam_list();
            curitem.msg = "c2s.get_cam_list_sp";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.user = m_user;

            curitem.pkey_pass = onvif_zxy.c2sencrypt(uuid);
            String pass = tool_md5.getMD5Str(m_pass);
            curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass + "|" + pass + "|" + curitem.pkey_pass);

            Gson item_gson = new GsonBuilder().create();
            String jsonstr = item_gson.toJson(curitem);

            tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
            if (myresult.result != 200) {
                if (m_camlistSP_callback != null)
                    m_camlistSP_callback.on_camlistSP_callback(myresult.result, null, m_sn);
            } else {
                String resultstr = decode_cam_list_sp(myresult.jsonstr, uuid);
                if (m_camlistSP_callback != null)
                    m_camlistSP_callback.on_camlistSP_callback(1, resultstr, m_sn);
            }
        }
    }



    /**
     * Worker for the new events of one camera since eventId; the reply is passed on unparsed.
     */
    private class get_cam_new_event_list_thread implements Runnable {

        private String m_user;
        private String m_pass;
        private String m_camId;
        private String m_eventId;

        get_cam_new_event_list_thread(String user, String pass, String camId, String eventId) {
            m_user = user;
            m_pass = pass;
            m_camId = camId;
            m_eventId = eventId;
        }

        public void run() {

            long   timestamp = System.currentTimeMillis()/1000;
            c2s_get_cam_new_event_list curitem = new c2s_get_cam_new_event_list();
            curitem.msg = "c2s.get_cam_new_event_list";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.user = m_user;
            curitem.cam_id = m_camId;
            curitem.event_id = m_eventId;

            String pass = tool_md5.getMD5Str(m_pass);
            // Signed order is cam_id then event_id after the password hash.
            curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+pass+"|"+curitem.cam_id + "|" + curitem.event_id);

            Gson item_gson = new GsonBuilder().create();
            String jsonstr = item_gson.toJson(curitem);

            tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
            if(myresult.result != 200){
                if (onC2sGetCamNewEventList != null)
                    onC2sGetCamNewEventList.on_c2s_get_cam_new_event_list(myresult.result, null);
            }else{
                String resultstr = myresult.jsonstr;
                if (onC2sGetCamNewEventList != null)
                    onC2sGetCamNewEventList.on_c2s_get_cam_new_event_list(myresult.result, resultstr);
            }
        }
    }

    /**
     * Worker for paging one camera's events; eventId is echoed in the userTag slot of the
     * listener.
     */
    private class get_cam_event_list_thread implements Runnable {
        private String m_user;
        private String m_pass;
        private String m_camId;
        private String m_eventId;

        private int   m_getCount;

        get_cam_event_list_thread(String user, String pass, String camId, String eventId, int getCount) {
            m_user = user;
            m_pass = pass;
            m_camId = camId;
            m_eventId = eventId;
            m_getCount = getCount;
        }

        public void run() {
            long   timestamp = System.currentTimeMillis()/1000;
            c2s_get_cam_event_list curitem = new c2s_get_cam_event_list();
            curitem.msg = "c2s.get_cam_event_list";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.user = m_user;
            curitem.cam_id = m_camId;
            curitem.event_id = m_eventId;
            curitem.items_count = m_getCount;

            String pass = tool_md5.getMD5Str(m_pass);
            // Signed order here is event_id, items_count, cam_id, unlike the body order; the
            // signature must keep this order.
            curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+pass+"|"+curitem.event_id + "|" +curitem.items_count+"|"+curitem.cam_id);

            Gson item_gson = new GsonBuilder().create();
            String jsonstr = item_gson.toJson(curitem);

            tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
            if(myresult.result != 200){
                if (onC2sGetCamEventList != null){
                    onC2sGetCamEventList.on_c2s_get_cam_event_list(myresult.result, null,m_eventId);
                }
            }else{
                String resultstr = myresult.jsonstr;
                if (onC2sGetCamEventList != null){
                    onC2sGetCamEventList.on_c2s_get_cam_event_list(myresult.result, resultstr,m_eventId);
                }
            }
        }
    }

    /**
     * Worker for c2s_get_cam_alert_status_fun; the status is read from s2c_cam_alert_status.
     */
    private class get_cam_alert_status_thread implements Runnable {

        private String m_user;
        private String m_pass;
        private String m_devId;
        private String m_camId;

        get_cam_alert_status_thread(String user, String pass, String devid,String camid) {
            m_user = user;
            m_pass = pass;
            m_devId = devid;
            m_camId = camid;
        }

        public void run() {
            long   timestamp = System.currentTimeMillis()/1000;

            c2s_get_cam_alert_status curitem = new c2s_get_cam_alert_status();
            curitem.msg = "c2s.get_cam_alert_status";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.user = m_user;
            curitem.cam_id = m_camId;
            curitem.dev_id = m_devId;

            String pass = tool_md5.getMD5Str(m_pass);
            curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+pass+"|"+curitem.dev_id + "|" +curitem.cam_id);

            Gson item_gson = new GsonBuilder().create();
            String jsonstr = item_gson.toJson(curitem);

            tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
            // Failure reports status 0 with the HTTP result; a 200 reply that does not parse
            // produces no call at all.
            if(myresult.result != 200) {
                if (onC2sGetCamAlertStatusCallback != null){
                    onC2sGetCamAlertStatusCallback.on_c2s_get_cam_alert_status(myresult.result, m_camId,0);
                }
            }else{
                String resultstr = myresult.jsonstr;
                s2c_cam_alert_status tmp = item_gson.fromJson(resultstr, s2c_cam_alert_status.class);
                if(tmp!=null) {
                    if (onC2sGetCamAlertStatusCallback != null){
                        onC2sGetCamAlertStatusCallback.on_c2s_get_cam_alert_status(myresult.result,m_camId, tmp.status);
                    }
                }
            }
        }
    }


    /**
     * Worker for c2d_getSDInfo_fun; the 2048-byte reply is parsed as item_sdcard_info.
     */
    private class getSDInfo_thread implements Runnable {
        private long m_connector;
        getSDInfo_thread(long hconnector) {
            m_connector = hconnector;
        }
        public void run() {
            byte [] out_data = new byte[2048];
            CCommonParams common_params = new CCommonParams();
            int Res = onvif_zxy.getSdcardInfo(m_connector,common_params,out_data);
            if(Res == 200){
                String jsondata = new String(out_data, 0, common_params.len);

                if(onC2dSDCardCallback!=null) {

                    item_sdcard_info info = null;
                    Gson gson = new GsonBuilder().create();
                    info = gson.fromJson(jsondata, item_sdcard_info.class);
                    // A null parse on a 200 result means the listener is not called.
                    if(info!=null)
                    {
                        onC2dSDCardCallback.on_c2d_getSdcardInfoCallBack(Res, info);
                    }
                }
            }else{
                if(onC2dSDCardCallback!=null) {
                    onC2dSDCardCallback.on_c2d_getSdcardInfoCallBack(Res, null);
                }
            }
        }
    }


    /**
     * Worker for c2d_getWifiList_fun; the 4 KB reply is parsed as item_wifi.
     */
    private class getWifiList_thread implements Runnable {
        private long m_connector;
        getWifiList_thread(long hconnector) {
            m_connector = hconnector;
        }
        public void run() {
            byte [] out_data = new byte[1024*4];
            CCommonParams common_params = new CCommonParams();
            int Res = onvif_zxy.scanWifiList(m_connector,common_params,out_data);
            if(Res == 200){
                String jsondata = new String(out_data, 0, common_params.len);
                if(onC2dSetWifiCallback!=null) {
                    item_wifi info = null;
                    Gson gson = new GsonBuilder().create();
                    info = gson.fromJson(jsondata, item_wifi.class);
                    if(info!=null)
                    {
                        onC2dSetWifiCallback.on_c2d_scanWifiListCallBack(Res, info);
                    }
                }
            }else{
                if(onC2dSetWifiCallback!=null) {
                    onC2dSetWifiCallback.on_c2d_scanWifiListCallBack(Res, null);
                }
            }
        }
    }


    /**
     * Worker for c2d_getTimeZone_fun; the native return value is the only thing reported.
     */
    private class getTimeZone_thread implements Runnable {
        private long m_connector;
        getTimeZone_thread(long hconnector) {
            m_connector = hconnector;
        }
        public void run() {
            int Res = onvif_zxy.getDevTimeZone(m_connector);
            if(onC2dTimeZoneCallback!=null){
                onC2dTimeZoneCallback.on_c2d_getTimeZoneCallBack(Res);
            }
        }
    }


    /**
     * Worker for c2s_get_dev_firmware_info_fun; info is parsed only on HTTP 200 and is null
     * otherwise.
     */
    private class get_dev_firmware_info_thread implements Runnable{
        String username;
        String m_pass;
        String devid;

        public get_dev_firmware_info_thread(String user,String pass, String devid){
            this.username = user;
            this.m_pass = pass;
            this.devid = devid;

        }

        @Override
        public void run() {
            long   timestamp = System.currentTimeMillis()/1000;
            c2s_get_dev_firmware_info curitem = new c2s_get_dev_firmware_info();
            curitem.msg = "c2s.get_dev_firmware_info";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.user =  username;
            curitem.dev_id = devid;

            String pass = tool_md5.getMD5Str(m_pass);
            curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+pass+"|"+curitem.dev_id);

            Gson item_gson = new GsonBuilder().create();
            String jsonstr = item_gson.toJson(curitem);

            tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);

            item_firmware_info info = null;

            if(myresult.result == 200){
                String resultstr = myresult.jsonstr;
                info = item_gson.fromJson(resultstr, item_firmware_info.class);
            }
            // The listener gets the raw HTTP result, the device id and the parsed info, on success
            // and failure alike.
            if(onC2sGetDevFirmwareInfoCallback!=null) {
                onC2sGetDevFirmwareInfoCallback.c2s_get_dev_firmwareInfo(myresult.result,devid, info);
            }
        }
    }
	
	//获取摄像头信息线程
	private class get_devinfo_thread implements Runnable
	{

		/**
		 * Default values are replaced by the constructor before the thread starts.
		 */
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
			// The native call fills up to 20480 bytes, with common_params.len giving the valid
			// length.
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
			
			
			// type 0 goes to the C2D listener, type 1 to the device-info listener; any other type,
			// or a missing listener, drops the result.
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

		
		/**
		 * Worker for c2s_get_email_vcode_fun; checkexist becomes 1 or 0 from the constructor's
		 * flag.
		 */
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
			
			// A "zh" locale language selects "zh_cn", anything else "en".
			String language=Locale.getDefault().getLanguage(); 
			if(language.equals("zh"))
				curitem.lang="zh_cn";
			else
				curitem.lang="en";
			
			//json格式化
			Gson gson = new GsonBuilder().create();
			String jsonstr=gson.toJson(curitem);
			
			//创建post请求，并尝试连接服务器
			int myresult=tool_http.PostJsonReq_int(jsonstr);
			
			// The raw HTTP result is reported, so success is 200.
			if(m_register_callback!=null)
				  m_register_callback.on_get_email_vcode_callback(myresult);
			
		}
		
	}
	
	/**
	 * Worker for c2s_get_pic_vcode_fun; the reply body is a picture, fetched with PostJsonReq_img.
	 */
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
			
			// On failure the listener gets the HTTP result and a null picture and the method
			// returns early.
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
	
	/**
	 * Worker for c2s_get_sms_vcode_fun; the mobile number is the only signed field after the app
	 * password.
	 */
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
		/**
		 * Worker for c2s_get_regverify_type_fun; the request is signed with the app fields only.
		 */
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
			
			// Failure reports the HTTP result and type -1, then returns.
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

		/**
		 * Worker for c2s_get_dev_list_fun; it uses a one-time session string for decryption like
		 * get_cam_list_thread.
		 */
		private String m_user=null;
		private String m_pass=null;
		private Object m_usrtag=null;
		get_dev_list_thread(String user,String pass,Object usertag)
		{
			m_user=user;
			m_pass=pass;
			m_usrtag=usertag;
		}
		@Override
		public void run() {
			
			// Fresh per request; the same value must be passed to decode_dev_list below.
			String uuid=tool_md5.getMD5Str(UUID.randomUUID().toString());
			long timestamp=System.currentTimeMillis()/1000;
			
			c2s_get_dev_list curitem = new c2s_get_dev_list();
			curitem.msg="c2s.get_dev_list";
			curitem.timestamp=timestamp;
			curitem.app_key=mSharedData.m_appkey;
			curitem.user=m_user;
			
			//生成密码摘要
			String pass=tool_md5.getMD5Str(m_pass);
			//生成密钥密文
			curitem.pkey_pass=onvif_zxy.c2sencrypt(uuid);
			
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
					m_devlist_callback.on_devlist_callback(myresult.result, null,m_usrtag);
				return;
			}
			
			// Decoding happens only when a listener is registered, and success is reported as 1.
			if(m_devlist_callback!=null)
			{
				String resultstr=decode_dev_list(myresult.jsonstr,uuid);
				
				m_devlist_callback.on_devlist_callback(1, resultstr ,m_usrtag);
			}
			
		}
		
	}
	
	//获取通过心跳服务器的摄像头列表线程
	private class get_dev_list_sp_thread implements Runnable
	{

		/**
		 * Worker for c2s_get_dev_list_sp_fun; unlike the first-generation version it reports the
		 * raw result 200 on success.
		 */
		private String m_user=null;
		private String m_pass=null;
		private Object m_usrtag=null;
		get_dev_list_sp_thread(String user,String pass,Object usertag)
		{
			m_user=user;
			m_pass=pass;
			m_usrtag=usertag;
		}
		@Override
		public void run() {
			
			String uuid=tool_md5.getMD5Str(UUID.randomUUID().toString());
			long timestamp=System.currentTimeMillis()/1000;
			
			c2s_get_dev_list curitem = new c2s_get_dev_list();
			curitem.msg="c2s.get_dev_list_sp";//通过心跳服务器的摄像头消息
			curitem.timestamp=timestamp;
			curitem.app_key=mSharedData.m_appkey;
			curitem.user=m_user;
			
			//生成密码摘要
			String pass=tool_md5.getMD5Str(m_pass);
			//生成密钥密文
			curitem.pkey_pass=onvif_zxy.c2sencrypt(uuid);
			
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
					m_devlistSP_callback.on_devlistSP_callback(myresult.result, null,m_usrtag);
				return;
			}
			
			// Decoded even when no listener is registered; the result is null if decoding fails.
			String resultstr=decode_dev_list_sp(myresult.jsonstr,uuid);
			
			if(m_devlistSP_callback!=null)
			{
				m_devlistSP_callback.on_devlistSP_callback(myresult.result, resultstr ,m_usrtag);
			}
			
		}
		
	}
	
	//获取通过心跳服务器的摄像头列表的版本号
	private class get_list_sp_sn_thread implements Runnable
	{

		/**
		 * Worker for c2s_get_list_sp_sn_fun; the caller's tag string comes back with both serial
		 * numbers.
		 */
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
			// Reuses the camera-list sn request class with the second-generation msg.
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
		/**
		 * Worker for c2s_get_event_list; event_id and items_count are signed in that order.
		 */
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
			
			// On failure msg is null; in both cases the requested event id is returned in the
			// userTag slot.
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
			/**
			 * Worker for c2s_get_new_event_list; the reply JSON is passed on unparsed.
			 */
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
			/**
			 * Worker for c2s_get_unread_event_count; the count is read from
			 * s2c_unread_event_count.
			 */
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
				
				// -1 is what a 200 reply that does not parse reports; a failed request reports 0
				// instead.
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

	// -------------------------------------------------------------------------//
	private class modifyEmailInfo_thread implements Runnable {

		/**
		 * Worker for c2s_user_modify_email_fun; the new e-mail is the last signed field.
		 */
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
			// Reports the raw HTTP result and the e-mail that was requested.
			if (m_user_callback != null) {
				m_user_callback.on_modify_email_callback(myresult, emailString);
			}
		}

	}

	// -------------------------------------------------------------------------//
	private class modifyNickInfo_thread implements Runnable {

		/**
		 * Worker for c2s_user_modify_nick_fun; the new nick is the last signed field.
		 */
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
			// Reports the raw HTTP result and the nick that was requested.
			if (m_user_callback != null) {
				m_user_callback.on_modify_nick_callback(myresult, nickString);
			}
		}

	}

    /**
     * Worker for c2s_get_usrinfo_by_mobile_thread; the request needs no user password, only the
     * mobile number in the signature.
     */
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
			// Nothing is parsed when no listener is registered.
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

		/**
		 * Worker for c2s_get_usrinfo_thread; the user name is the only signed field after the app
		 * password.
		 */
		private String user = "";

		get_usrinfo_thread(String username) {
			user = username;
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

			// The reply body is passed whatever the HTTP result, so the listener must check res
			// first.
			if (get_usrinfo_callback != null) {
				String resultstr = myresult.jsonstr;
				get_usrinfo_callback
						.on_get_usrinfo_callback(myresult.result, resultstr);
			}
		}
	};

	// -------------------------------------------------------------------------//

	private class pic_vcode_check_thread implements Runnable {

		/**
		 * Worker for c2s_pic_vcode_check_fun; only the session is signed, and vcode is added to
		 * the body after signing.
		 */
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
			// A non-200 result is passed on as is; 200 becomes 1.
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
		/**
		 * Worker for c2s_new_group_fun; group name and target parent id are both signed.
		 */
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
			// Failure reports a null group id; success reports 1 and the new id, which is "" if
			// the reply does not parse.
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
		/**
		 * Worker for c2s_move_cam_fun; camera id and target group id are signed in that order.
		 */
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
			// A non-200 result is passed on as is; 200 becomes 1.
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
		/**
		 * Worker for c2s_move_group_fun; unlike move_camera_thread, sn is part of the signature
		 * here.
		 */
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
			// Signed order after the password hash is sn, group_id, to_group_id.
			String tomd5 = curitem.msg + "|" + curitem.app_key + "|"
					+ timestamp + "|" + mSharedData.m_pass + "|" + pass + "|" + m_sn
					+ "|" + curitem.group_id + "|" + curitem.to_group_id;

			curitem.key = tool_md5.getMD5Str(tomd5);

			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);

			int myresult = tool_http.PostJsonReq_int(jsonstr);
			if (myresult != 200) {
				if (m_camlist_change_callback != null) {
					// The listener gets the moved group id, then the target group, then the old
					// parent, in that positional order.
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
		/**
		 * Worker for c2s_move_cam_new_group_fun: creates a group and moves one camera into it in
		 * one request.
		 */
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

			// Name, parent and camera id are signed in that order, using the fields as the caller
			// passed them.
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
					// The raw HTTP result is passed; the second argument is null on failure and
					// the new group id on success ("" if the reply does not parse).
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
		/**
		 * Worker for c2s_move_group_new_group_fun; old_group_parent is kept only to echo it to the
		 * listener.
		 */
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

			// Name, parent and moved group id are signed; old_group_parent is neither signed nor
			// sent.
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
					// Arguments after the result: new group id or null, the new name, the new
					// parent, the old parent, the moved group id and sn.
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
	
	private class push_init_thread implements Runnable {
		/**
		 * Worker for push_init; the context is kept to compute the cid on the worker thread.
		 */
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
			// "zh" stays "zh" and any other locale language becomes "en".
			String language = "zh";
			if(!Locale.getDefault().getLanguage().equals("zh")){
				language = "en";
			}
			// The cid is built before taking pushlock, so only the native init and its callback
			// are serialised with uninit.
			String c_id = getCid(context);
			pushlock.lock();
			Log.e("debug", "push_init     "+c_id);
			
			// The native init gets server, port, cid, user, language and the push credentials; the
			// result goes to on_c2s_pushInitCallBack unchanged.
			int Res = pushlib.getInstance().pushInit(svr_ip, svr_port, 10,c_id, user, language, push_key, push_pass, 60);
			
			if (onC2sVVPushCallback != null) {
				onC2sVVPushCallback.on_c2s_pushInitCallBack(Res);
			}

			pushlock.unlock();
		}
	}
	
	/**
	 * Worker for c2s_rename_cam_fun; camera id then new name follow the password hash in the
	 * signature.
	 */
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
			
			// A non-200 result is passed on as is; 200 becomes 1.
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
	
	/**
	 * Worker for c2s_rename_group_fun; here the name is signed before the id, the reverse of the
	 * camera rename.
	 */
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
	
	/**
	 * Worker for c2d_playbackGetDateList_fun; it turns the native per-day flag string into runs of
	 * recorded days.
	 */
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
			// The native reply JSON fills up to 2048 bytes; common_params.len gives its length.
			int Res = onvif_zxy.playbackGetDateList(m_connector, m_chl_id, m_rec_type, m_month, common_params, out_data);
			if ( Res== 200) {
				
				String jsondata = new String(out_data,0,common_params.len );
				
				out_data =null;
				
				if (onC2dPlaybackGetDateListCallback != null) {
					ArrayList<PlaybackGetDateListItem> list = new ArrayList<PlaybackGetDateListItem>();
					Gson gson = new GsonBuilder().create();
					c2d_playbackGetDateList json = gson.fromJson( jsondata, c2d_playbackGetDateList.class );
					// A null parse or a missing dateinfo on a 200 result means no listener call at
					// all.
					if (json!=null && json.dateinfo!=null) {
					// dateinfo holds one '0'/'1' flag per day; collect the runs of recorded days
					char[] date = json.dateinfo.toCharArray();
					int start_day =0;
					if (date != null && date.length>0) {
					// Always scans 31 days; days beyond the string's length count as '0', so a
					// short string still closes an open run.
					for (int i = 0; i < 31; i++) {
						char day = i < date.length ? date[i] : '0';
						// start_day is 1-based, so 0 can mean "no run open"; for "0110001" the
						// scan yields runs (2,3) and (7,7).
						if (day == '1' && start_day==0)
						{
							start_day =i+1;
						}
						if (day == '0' && start_day>0)
						{
							// The run ends on the previous day, so end_day = i, the 1-based number
							// of the last '1' day.
							int end_day = i;
							PlaybackGetDateListItem item = new PlaybackGetDateListItem();
							item.start_day = start_day;
							item.end_day = end_day;
							list.add(item);
							start_day = 0;
						}
						// A run still open after day 31 ends at 31; when day 31 is '0' the run was
						// already closed above, so nothing is added twice.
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
	
	/**
	 * Worker for c2d_playbackGetMinList_fun; it turns the per-minute flag string into runs of
	 * recorded minutes.
	 */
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
				
				if (onC2dPlaybackGetMinListCallback != null) {
					ArrayList<PlaybackGetMinListItem> list = new ArrayList<PlaybackGetMinListItem>();
					Gson gson = new GsonBuilder().create();
					c2d_playbackGetMinList  json = gson.fromJson( jsondata, c2d_playbackGetMinList.class );
					// A null parse or a missing mininfo on a 200 result gives no listener call.
					if (json!=null && json.mininfo!=null) {
					// mininfo holds one '0'/'1' flag per minute of the day; collect the recorded runs
					char[] min = json.mininfo.toCharArray();
					int start_min =0;
					// Scans all 1440 minutes of the day; for "0011100" the only run is (3,5),
					// minutes 1-based and inclusive.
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

						// A run that is still open at minute 1440 is closed there, with end_min
						// 1440.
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
	
	/**
	 * Worker for c2d_setAlarmCfg_fun; the listener gets the result and the same cfg object back.
	 */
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
			// The configuration is serialised here on the worker thread and logged before it is
			// sent.
			String jsonstr = gson.toJson(m_cfg);
			
			Log.e("DEBUG", "setAlarmConfig  "+ jsonstr);
			
			int Res = onvif_zxy.setArmConfig(m_connector,m_chl_id, jsonstr);
			
			if( onC2dAlarmCfgCallback!=null){
				onC2dAlarmCfgCallback.on_c2d_setAlarmCfgCallBack(Res, m_cfg);
			}
			
		}	
	}
	
	/**
	 * Worker for c2d_setRectrlSchedule_fun; the schedule is serialised here and echoed to the
	 * listener.
	 */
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
	
	/**
	 * Worker for c2d_setNetif_fun; the listener receives only the native result.
	 */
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
	
	/**
	 * Worker for c2d_setImageMirror_fun; the requested mode is echoed with the native result.
	 */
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
	
	/**
	 * Worker for c2d_setTimeZone_fun; the requested zone is echoed with the native result.
	 */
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
	
	/**
	 * Worker for c2s_set_all_events_readed; it signs only the base fields and the password hash.
	 */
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
			
			// The listener is called only on HTTP 200; on failure no call is made.
			if(myresult.result==200){
						
				if (onC2sSetAllEventsReaded != null) {
					onC2sSetAllEventsReaded.on_c2s_set_all_events_readed(myresult.result);
				}	
	            
			}
			 
		}			
		
	}
	
	/**
	 * Worker for c2s_set_cam_alert_status_fun; dev_id, cam_id and status are signed in that order.
	 */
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
			
			// Failure reports status 0; success reports the status that was requested, whatever
			// the reply holds.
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

	// Background request threads that send cloud calls for camera and device sharing,
	// alert and privacy settings, list updates and password changes.

    private class set_dev_list_sp_thread implements Runnable {
        /**
         * Worker for c2s_set_dev_list_sp_fun; the list is encrypted, then its MD5 is signed.
         */
        private String m_user;
        private String m_pass;
        private String m_dev_json;
        private String m_usrtag;

        set_dev_list_sp_thread(String user, String pass, String dev_json, String usrtag) {
            m_user = user;
            m_pass = pass;
            m_dev_json = dev_json;
            m_usrtag = usrtag;
        }

        public void run() {
            // encode_dev_list_sp returns null for input it cannot parse, and that null becomes the
            // content sent.
            String sendstr = encode_dev_list_sp(m_dev_json);

            long timestamp = System.currentTimeMillis() / 1000;

            c2s_set_dev_list_sp curitem = new c2s_set_dev_list_sp();
            curitem.msg = "c2s.set_dev_list_sp";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.user = m_user;
            // update_sn is always sent as 0 for device lists.
            curitem.update_sn = 0;
            curitem.content = sendstr;

            String pass = tool_md5.getMD5Str(m_pass);

            // The signature covers the MD5 of the encrypted content, not the content itself.
            String content = tool_md5.getMD5Str(curitem.content);

            curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass
                    + "|" + pass + "|" + content);

            Gson gson = new GsonBuilder().create();
            String jsonstr = gson.toJson(curitem);
            tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
            // Failure reports sn -1; success reports 1 and the server's sn, or -1 if the reply
            // does not parse.
            if (myresult.result != 200) {
                if (m_listSp_set_callback != null)
                    m_listSp_set_callback.on_set_dev_list_callback(myresult.result, (short) -1, m_usrtag);
            } else {
                short iResult = -1;

                String result_json = myresult.jsonstr;
                s2c_get_camlist_sn tmp = gson.fromJson(result_json, s2c_get_camlist_sn.class);
                if (tmp != null) {
                    iResult = tmp.sn;
                }
                if (m_listSp_set_callback != null)
                    m_listSp_set_callback.on_set_dev_list_callback(1, iResult, m_usrtag);
            }
        }
    }

    /**
     * Worker for c2s_set_cam_list_sp_fun; it reuses the device-list request class with a camera
     * msg and leaves update_sn unset.
     */
    private class set_cam_list_sp_thread implements Runnable {
        private String m_user;
        private String m_pass;
        private String m_cam_json;
        private String m_usrtag;

        set_cam_list_sp_thread(String user, String pass, String cam_json, String usrtag) {
            m_user = user;
            m_pass = pass;
            m_cam_json = cam_json;
            m_usrtag = usrtag;
        }

        public void run() {
            String sendstr = encode_cam_list_sp(m_cam_json);

            long timestamp = System.currentTimeMillis() / 1000;

            c2s_set_dev_list_sp curitem = new c2s_set_dev_list_sp();
            curitem.msg = "c2s.set_cam_list_sp";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.user = m_user;
            curitem.content = sendstr;

            String pass = tool_md5.getMD5Str(m_pass);

            curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass
                    + "|" + pass + "|" + tool_md5.getMD5Str(curitem.content));

            Gson gson = new GsonBuilder().create();
            String jsonstr = gson.toJson(curitem);
            tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
            // Success here reports the raw result 200 rather than 1, unlike
            // set_dev_list_sp_thread.
            if (myresult.result != 200) {
                if (m_listSp_set_callback != null)
                    m_listSp_set_callback.on_set_cam_list_callback(myresult.result, (short) -1, m_usrtag);
            } else {
                short iResult = -1;

                String result_json = myresult.jsonstr;
                s2c_get_camlist_sn tmp = gson.fromJson(result_json, s2c_get_camlist_sn.class);
                if (tmp != null) {
                    iResult = tmp.sn;
                }
                if (m_listSp_set_callback != null)
                    m_listSp_set_callback.on_set_cam_list_callback(myresult.result, iResult, m_usrtag);
            }
        }
    }

    /**
     * Worker for c2s_share_DisableShareCam_fun; device id then camera id are signed.
     */
    private class share_DisableShareCam_thread implements Runnable {
        String username;
        String m_pass;
        String devid;
        String camid;

        public share_DisableShareCam_thread(String user, String pass, String devid, String camid) {
            this.username = user;
            this.m_pass = pass;
            this.devid = devid;
            this.camid = camid;
        }

        public void run() {
            long timestamp = System.currentTimeMillis() / 1000;

            c2s_disable_share_cam curitem = new c2s_disable_share_cam();
            curitem.msg = "c2s.disable_share_cam";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.user = username;
            curitem.dev_id = devid;
            curitem.cam_id = camid;

            String pass = tool_md5.getMD5Str(m_pass);

            curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp
                    + "|" + mSharedData.m_pass + "|" + pass + "|" + curitem.dev_id + "|" + curitem.cam_id);

            Gson gson = new GsonBuilder().create();
            String jsonstr = gson.toJson(curitem);
            int myresult = tool_http.PostJsonReq_int(jsonstr);
            if (onC2sShareCallback != null)
                onC2sShareCallback.on_c2s_disable_share_cam(myresult, devid, camid);
        }
    }

    /**
     * Worker for c2s_share_getShareCamList_fun; it reuses the remove-relation request class since
     * the fields are the same.
     */
    private class share_getCamShareList_thread implements Runnable {
        String username;
        String m_pass;
        String relation_user;

        public share_getCamShareList_thread(String user, String pass, String relation_user) {
            this.username = user;
            this.m_pass = pass;
            this.relation_user = relation_user;
        }

        public void run() {
            long timestamp = System.currentTimeMillis() / 1000;

            c2s_remove_user_relation curitem = new c2s_remove_user_relation();
            curitem.msg = "c2s.get_cam_share_list";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.user = username;
            String pass = tool_md5.getMD5Str(m_pass);
            curitem.relation_user = relation_user;

            curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp
                    + "|" + mSharedData.m_pass + "|" + pass + "|" + curitem.relation_user);

            Gson gson = new GsonBuilder().create();
            String jsonstr = gson.toJson(curitem);
            tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
            ArrayList<item_sharelist> shareList = null;
            // The share list is null unless the result is 200 and the reply parses.
            if (myresult.result == 200) {
                String resultstr = myresult.jsonstr;

                c2s_get_cam_share_list_ret tmp = gson.fromJson(resultstr, c2s_get_cam_share_list_ret.class);
                if (tmp != null) {
                    shareList = tmp.shares;
                }
            }

            if (onC2sShareCallback != null)
                onC2sShareCallback.on_c2s_get_cam_share_list(myresult.result, shareList);
        }
    }

    /**
     * Worker for c2s_share_getDevOwner_fun; the owner's id and nick come from
     * c2s_get_dev_owner_ret.
     */
    private class share_getDevOwner_thread implements Runnable {
        String username;
        String m_pass;
        String devid;

        public share_getDevOwner_thread(String user, String pass, String devid) {
            this.username = user;
            this.m_pass = pass;
            this.devid = devid;
        }

        public void run() {
            long timestamp = System.currentTimeMillis() / 1000;

            c2s_get_dev_owner curitem = new c2s_get_dev_owner();
            curitem.msg = "c2s.get_dev_owner";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.user = username;
            String pass = tool_md5.getMD5Str(m_pass);
            curitem.dev_id = devid;

            curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp
                    + "|" + mSharedData.m_pass + "|" + pass + "|" + curitem.dev_id);

            Gson gson = new GsonBuilder().create();
            String jsonstr = gson.toJson(curitem);
            tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
            // Starting from a fresh object means the callback can read its fields even on failure.
            c2s_get_dev_owner_ret tmp = new c2s_get_dev_owner_ret();
            if (myresult.result == 200) {
                String resultstr = myresult.jsonstr;

                c2s_get_dev_owner_ret parsed = gson.fromJson(resultstr, c2s_get_dev_owner_ret.class);
                // an empty reply body keeps the empty default result
                if (parsed != null) {
                    tmp = parsed;
                }
            }

            if (onC2sRequestShareCallback != null)
                onC2sRequestShareCallback.on_c2s_get_dev_owner(myresult.result, devid, tmp.owner_id, tmp.owner_nick);
        }
    }

    /**
     * Worker for c2s_share_ResponseCamShare_fun; req_id then cmd are signed.
     */
    private class share_ReponseCamShareList_thread implements Runnable {
        String username;
        String m_pass;
        String req_id;
        int cmd;

        public share_ReponseCamShareList_thread(String user, String pass, String req_id, int cmd) {
            this.username = user;
            this.m_pass = pass;
            this.req_id = req_id;
            this.cmd = cmd;
        }

        public void run() {
            long timestamp = System.currentTimeMillis() / 1000;

            c2s_reponse_cam_share curitem = new c2s_reponse_cam_share();
            curitem.msg = "c2s.response_cam_share";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.user = username;
            curitem.req_id = req_id;
            curitem.cmd = cmd;

            String pass = tool_md5.getMD5Str(m_pass);

            curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp
                    + "|" + mSharedData.m_pass + "|" + pass + "|" + curitem.req_id + "|" + curitem.cmd);

            Gson gson = new GsonBuilder().create();
            String jsonstr = gson.toJson(curitem);
            int myresult = tool_http.PostJsonReq_int(jsonstr);
            if (onC2sShareCallback != null)
                onC2sShareCallback.on_c2s_response_cam_share(myresult, req_id);
        }
    }

    /**
     * Worker for c2s_share_getCamSharedUserList_fun; it reuses the alert-event request class for
     * its dev_id and cam_id fields.
     */
    private class share_getCamSharedUserList_thread implements Runnable {
        String username;
        String m_pass;
        String devid;
        String camid;

        public share_getCamSharedUserList_thread(String user, String pass, String devid, String camid) {
            this.username = user;
            this.m_pass = pass;
            this.devid = devid;
            this.camid = camid;
        }

        public void run() {
            long timestamp = System.currentTimeMillis() / 1000;

            c2s_disable_cam_alert_event curitem = new c2s_disable_cam_alert_event();
            curitem.msg = "c2s.get_cam_shared_userlist";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.user = username;
            curitem.dev_id = devid;
            curitem.cam_id = camid;

            String pass = tool_md5.getMD5Str(m_pass);

            curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp
                    + "|" + mSharedData.m_pass + "|" + pass + "|" + curitem.dev_id + "|" + curitem.cam_id);

            Gson gson = new GsonBuilder().create();
            String jsonstr = gson.toJson(curitem);
            tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
            ArrayList<user> users = null;
            // The user list stays null unless the result is 200 and the reply parses.
            if (myresult.result == 200) {
                String resultstr = myresult.jsonstr;

                c2s_get_cam_shared_userlist_ret tmp = gson.fromJson(resultstr, c2s_get_cam_shared_userlist_ret.class);
                if (tmp != null) {
                    users = tmp.users;
                }
            }
            if (onC2sRequestShareCallback != null)
                onC2sRequestShareCallback.on_c2s_get_cam_shared_userlist(myresult.result, users);
        }
    }

    /**
     * Worker for c2s_share_getCamShareReqCount_fun; it reuses the request-list class with a count
     * msg.
     */
    private class share_getCamShareReqCount_thread implements Runnable {
        String username;
        String m_pass;

        public share_getCamShareReqCount_thread(String user, String pass) {
            this.username = user;
            this.m_pass = pass;
        }

        public void run() {
            long timestamp = System.currentTimeMillis() / 1000;

            c2s_get_cam_share_req_list curitem = new c2s_get_cam_share_req_list();
            curitem.msg = "c2s.get_cam_share_req_count";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.user = username;
            String pass = tool_md5.getMD5Str(m_pass);

            curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp
                    + "|" + mSharedData.m_pass + "|" + pass);

            Gson gson = new GsonBuilder().create();
            String jsonstr = gson.toJson(curitem);
            tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
            // 0 is reported both on failure and when a 200 reply does not parse.
            int count = 0;
            if (myresult.result == 200) {
                String resultstr = myresult.jsonstr;

                c2s_get_cam_share_req_count_ret tmp = gson.fromJson(resultstr, c2s_get_cam_share_req_count_ret.class);
                if (tmp != null) {
                    count = tmp.share_req_count;
                }
            }

            if (onC2sGetCamShareReqCountCallback != null)
                onC2sGetCamShareReqCountCallback.c2s_get_cam_share_req_count(myresult.result, count);
        }
    }

    /**
     * Worker for c2s_set_cam_private_status_fun; dev_id, cam_id and status are signed in that
     * order.
     */
    private class set_cam_private_status_thread implements Runnable {
        String username;
        String m_pass;
        String devid;
        String camid;
        int status;

        public set_cam_private_status_thread(String user, String pass, String devid, String camid, int status) {
            this.username = user;
            this.m_pass = pass;
            this.devid = devid;
            this.camid = camid;
            this.status = status;
        }

        public void run() {
            long timestamp = System.currentTimeMillis() / 1000;

            c2s_set_cam_private_status curitem = new c2s_set_cam_private_status();
            curitem.msg = "c2s.set_cam_private_status";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.user = username;
            curitem.dev_id = devid;
            curitem.cam_id = camid;
            curitem.status = status;

            String pass = tool_md5.getMD5Str(m_pass);

            curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass
                    + "|" + pass + "|" + curitem.dev_id + "|" + curitem.cam_id + "|" + curitem.status);

            Gson gson = new GsonBuilder().create();
            String jsonstr = gson.toJson(curitem);

            int myresult = tool_http.PostJsonReq_int(jsonstr);
            // The raw HTTP result, camera id and requested status go to the listener.
            if (onC2sSetCamPrivateStatusCallback != null)
                onC2sSetCamPrivateStatusCallback.c2s_set_cam_privateStatus(myresult, camid, status);

        }
    }

    /**
     * Worker for c2s_set_cams_alert_status_fun; the camera list is sent in the body.
     */
    private class set_cams_alert_status_thread implements Runnable {
        private String m_user;
        private String m_pass;
        private ArrayList<item_cams> m_cams;
        private int m_status;

        set_cams_alert_status_thread(String user, String pass, ArrayList<item_cams> cams, int status) {
            m_user = user;
            m_pass = pass;
            m_cams = cams;
            m_status = status;
        }

        public void run() {
            long timestamp = System.currentTimeMillis() / 1000;

            c2s_set_cams_alert_status curitem = new c2s_set_cams_alert_status();
            curitem.msg = "c2s.set_cams_alert_status";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.user = m_user;
            curitem.status = m_status;
            curitem.cams = m_cams;

            String pass = tool_md5.getMD5Str(m_pass);

            // Only the base fields and the password hash are signed; the camera list and status
            // are not.
            curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass
                    + "|" + pass);

            Gson gson = new GsonBuilder().create();
            String jsonstr = gson.toJson(curitem);

            tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);

            if (onC2sSetCamAlertStatusCallback != null) {
                onC2sSetCamAlertStatusCallback.on_c2s_set_cams_alert_status(myresult.result, m_cams, m_status);
            }

        }
    }

	/*
	 * Client-to-server cloud interface. The background request threads build, sign and send
	 * cloud calls for sharing, registration, user and password handling, and Wi-Fi
	 * configuration, then report the results through callbacks.
	 */
	
	// 处理共享的线程
    private class share_getRequestCamShareList_thread implements Runnable {
    	
		/**
		 * Worker for c2s_share_getRequestCamShareList_fun; the request signs only the base fields.
		 */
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
			// The request list is null unless the result is 200 and the reply parses into
			// share_reqs.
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
    
    /**
     * Worker for c2s_share_reqDevShare_fun; memo is sent but only dev_id is signed.
     */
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
    
    /**
     * Worker for c2s_share_setShareCamList_fun; the share list's JSON digest is part of the
     * signature.
     */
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
			// A serialisation failure reports 203 to the listener and sends nothing.
			try {
				strShares = gson.toJson(curitem.shares);
			} catch (Exception e) {
				if(onC2sShareCallback != null){
					onC2sShareCallback.on_c2s_set_cam_share_list(203);
				}
				return;
			}
			// Gson writes a null list as "null"; that, an empty or a blank string all sign as an
			// empty field, otherwise the MD5 of the whitespace-stripped JSON is signed.
			if (strShares != null && !"".equals(strShares.trim())
					&& !strShares.equals("null")) {
				strShares = tool_md5.getMD5Str(replaceBlank(strShares));
			} else {
				strShares = "";
			}
			curitem.key  = tool_md5.getMD5Str(curitem.msg +"|"+ curitem.app_key +"|"+ timestamp +"|"+
					mSharedData.m_pass +"|" + pass+"|" + curitem.relation_user 
					+"|"+ strShares);
			
			// The body is serialised after the key is set, so the signed digest and the sent
			// shares come from the same list.
			String jsonstr = gson.toJson(curitem);
			int myresult = tool_http.PostJsonReq_int(jsonstr);
			if (onC2sShareCallback != null) {
				onC2sShareCallback.on_c2s_set_cam_share_list(myresult);
			}
			
		}
    }
    
    /**
     * Worker for c2s_share_setCamSharedUserList_fun; the user list's JSON digest is signed after
     * dev_id and cam_id.
     */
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
				// A serialisation failure reports 203 with a null list and sends nothing.
				strUsers = gson.toJson(curitem.users);
			} catch (Exception e) {
				if(onC2sRequestShareCallback != null){
					onC2sRequestShareCallback.on_c2s_set_cam_shared_userlist(203,null);
				}
				return;
			}
			// Same rule as for share lists: a "null", empty or blank result signs as empty,
			// otherwise the MD5 of the whitespace-stripped JSON.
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
			// The listener gets the raw HTTP result and the list it sent, not a list read from the
			// reply.
			if(null != onC2sRequestShareCallback)onC2sRequestShareCallback.on_c2s_set_cam_shared_userlist(myresult,userList);
		}
    }

	/**
	 * Worker for c2s_user_check_fun; the user name is the only signed field after the app
	 * password.
	 */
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
			// A non-200 result is passed on as is; 200 becomes 1.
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

	/**
	 * Worker for c2s_user_regist_fun; the password is hashed once in the constructor and used
	 * twice below.
	 */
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
            // The body carries the encrypted MD5 of the password, while the signature below uses
            // the plain MD5.
            curitem.pass =  onvif_zxy.c2sencrypt(m_pass_md5);
			curitem.key  = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" +
					mSharedData.m_pass + "|" + m_pass_md5);
			// nick, email, mobile, sess and vcode are set after signing because none of them is
			// signed.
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

	/**
	 * Worker for c2s_user_modify_pass_fun; both hashes are made in the constructor.
	 */
	private class user_modify_pass_thread implements Runnable {
		private String m_user = "";
		private String m_oldpass_md5 = "";
		private String m_newpass = "";
		private String m_newpass_md5 = "";

		user_modify_pass_thread (String user, String oldpass, String newpass) {
			m_user = user;
			m_oldpass_md5 = tool_md5.getMD5Str(oldpass);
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
			// The new password travels as its encrypted MD5; the signature ends with the old and
			// then the new MD5.
			curitem.pass    = onvif_zxy.c2sencrypt(m_newpass_md5);
			curitem.key     = tool_md5.getMD5Str(curitem.msg      +"|"+ curitem.app_key +"|"+ timestamp +"|"+
					mSharedData.m_pass +"|"+ m_oldpass_md5 +"|"+ m_newpass_md5);

			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			
			int myresult = tool_http.PostJsonReq_int(jsonstr);
			if ( myresult != 200) {
				if (m_user_callback != null) {
					// The plain new password is handed back so the caller can store it after a
					// change.
					m_user_callback.on_modify_pass_callback(myresult, m_newpass);
				}
			} else {
				if ( m_user_callback != null ) {
					m_user_callback.on_modify_pass_callback(1, m_newpass);
				}
			}
			
		}
	}

	/**
	 * Worker for c2s_user_resetpass_email_fun; user, sess and vcode are all signed, with no
	 * password hash.
	 */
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
	
	/**
	 * Worker for c2s_user_resetpass_emailv2_fun; only the e-mail is signed, and lang is chosen
	 * after signing.
	 */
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

			// A "zh" locale language sends "zh_cn", any other sends "en".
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
	
	/**
	 * Worker for c2s_user_resetpass_sms_fun; the new password is only known as its MD5 in the
	 * request.
	 */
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
			// The MD5 of the new password is both the body's pass field and the last signed field.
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


	/**
	 * Worker for c2s_sms_vcode_check_fun; only the mobile number is signed, and vcode is added
	 * afterwards.
	 */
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
			// Reports the raw HTTP result, so success is 200 here.
			if ( m_register_callback != null) {
				m_register_callback.on_check_sms_vcode_callback(myresult);
			}
		}
	}
}
