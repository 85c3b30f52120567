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
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import vv.jnilib.onviflib;
import vv.p2ponvif_lib.share.CShareData;

/**
 * Process-wide facade over the native onviflib client and JPush. Native messages are routed to
 * listeners through onMessageCallback. Connect listeners are kept in a list. Every other listener
 * has a single slot, and a later setter call replaces the earlier listener.
 */
public class onvif_c2s_interface {
    private static final String TAG = onvif_c2s_interface.class.getSimpleName();

    private static onvif_c2s_interface instance = null;

    private ArrayList<OnDevConnectCallbackListener> g_connect_callback_array;

    private HashMap<String, Integer> playerHashMap = new HashMap<String, Integer>();
    private HashMap<String, Integer> replayerHashMap = new HashMap<String, Integer>();
    private static int mCmd = 0;
    private static boolean isPlay = false;

    public interface OnDebugMsgCallbackListener {
        void on_debugmsg_callback(String msg);
    }

    public interface OnDevNetIfCallbackListener {
        void on_set_dev_netif_callback(int res);
        void on_get_dev_netif_callback(int res, String netif);
    }

    public interface OnDevConnectCallbackListener {
        void on_connect_callback(int id, long tag1, int tag2);
    }

    public interface OnGetDevInfoCallbackListener {
        void on_get_devinfo_callback(int res, String devid, String devinfo);
    }

    public interface OnDeleteDevCallbackListener {
        void on_delete_dev_callback(int res, String devid, Object userTag);
    }

    public interface OnDevSetCallbackListener {
        void on_setpass_callback(int res, Object userTag);
    }

    public interface OnC2DCallbackListener {
        void on_vv_search_dev_callback(String devlist);
        void on_transparent_chl_callback(byte[] data, int len);
        void on_get_devinfo_callback(int res, String devid, String status);
        void on_bind_ip(int res, long uid);
        void on_create_connect_ip(long uid, String user, String password, Object userTag);
    }

    public interface OnRegisterTypeCallbackListener {
        void on_get_regverify_type_callback(int res, int type);
    }

    public interface OnRegisterCallbackListener {
        void on_get_sms_vcode_callback(int res);
        void on_get_email_vcode_callback(int res);
        void on_check_sms_vcode_callback(int res);
        void on_user_regist_callback(int res);
        void on_check_usr_callback(int res);
    }

    public interface OnGetUsrinfoCallback {
        void on_get_usrinfo_callback(int res, String base64str);
    }

    public interface OnGetUsrinfoByMobileCallback {
        void on_get_usrinfo_by_mobile_callback(int res, String mobile, String base64str);
    }

    public interface OnGetAndSetPicCodeCallback {
        void on_get_pic_vcode_callback(int res, String cookie, Bitmap bmp);
        void on_check_pic_vcode_callback(int res, String status);
    }

    public interface OnUserCallbackListener {
        void on_get_acesssvr_url_callback(int res, String user, String userUrl, String accessUrl, Object userTag);
        void on_modify_nick_callback(int res, String cookie);
        void on_modify_pass_callback(int res, String cookie);
        void on_modify_email_callback(int res, String cookie);
        void on_reset_pass_callback(int res, int nsendmail, String finduserid);
    }

    public interface OnCamListCallbackListener {
        void on_camlist_callback(int res, String camlist, short sn);
    }

    public interface OnCamListSPCallbackListener {
        void on_camlistSP_callback(int res, String camlist, short sn);
    }

    public interface OnDevListCallbackListener {
        void on_devlist_callback(int res, String devlist, Object userTag);
    }

    public interface OnDevListSPCallbackListener {
        void on_devlistSP_callback(int res, String devlist, Object userTag);
    }

    public interface OnSetListSPCallbackListener {
        void on_set_cam_list_callback(int res, short sn, String msg);
        void on_set_dev_list_callback(int res, short sn, String msg);
    }

    public interface OnListSPSnCallbackListener {
        void on_splist_sn_callback(int res, short sn, short op, String p_id);
    }

    public interface OnCamListChangeCallbackListener {
        void on_camlist_sn_callback(int res, short sn);
        void on_new_group_callback(int res, String group, String status, short sn, String msg);
        void on_delete_group_callback(int res, String group, String status, short sn, String msg);
        void on_rename_group_callback(int res, String group, short sn, String msg);
        void on_rename_camera_callback(int res, String camid, short sn, String msg);
        void on_move_group_callback(int res, String group, String p_id, String dst_pid, short sn, String msg);
        void on_move_camera_callback(int res, String camid, String group, short sn, String msg);
        void on_move_group_new_group_callback(int res, String group, String p_id, String dst_pid, String newgroup, String status, short sn);
        void on_move_cam_new_group_callback(int res, String camid, String dst_p_id, String group, String status, short sn);
    }

    public interface OnC2sGetUnreadEventCountCallback { // c2s
        void on_c2s_get_unread_event_count_callback(int res, int count);
    }

    public interface OnC2sGetNewEventListCallback { // c2s
        void on_c2s_get_new_event_list(int res, String msg);
    }

    public interface OnC2sGetEventListCallback { // c2s
        void on_c2s_get_event_list(int res, String msg, Object userTag);
    }

    public interface OnC2sSetAllEventsReadedCallback { // c2s
        void on_c2s_set_all_events_readed(int res);
    }

    public interface OnC2sGetCamNewEventListCallback { // c2s
        void on_c2s_get_cam_new_event_list(int res, String msg);
    }

    public interface OnC2sGetCamEventListCallback { // c2s
        void on_c2s_get_cam_event_list(int res, String msg, Object userTag);
    }

    protected static final String ONVIF_MULTICAST_ADDR = "239.255.255.255";
    protected static final int ONVIF_MULTICAST_PORT = 60321;
    protected static AudioTrack m_out_trk = null;
    protected static int m_out_buf_size = 0;
    private WifiManager.MulticastLock multicastLock;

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


    private boolean bInited = false;
    CShareData mSharedData = CShareData.getInstance();

    private onviflib onvif_zxy = onviflib.getInstance();
    private boolean bJniInited = false;

    private Lock pushlock = new ReentrantLock();

    private OnC2sGetUnreadEventCountCallback onC2sGetUnreadCount = null;
    private OnC2sGetNewEventListCallback onC2sGetNewEventList = null;
    private OnC2sGetEventListCallback onC2sGetEventList = null;
    private OnC2sSetAllEventsReadedCallback onC2sSetAllEventsReaded = null;
    private OnC2sGetCamNewEventListCallback onC2sGetCamNewEventList = null;
    private OnC2sGetCamEventListCallback onC2sGetCamEventList = null;
    private OnC2sGetCamAlertStatusCallback onC2sGetCamAlertStatusCallback = null;
    private OnC2sSetCamAlertStatusCallback onC2sSetCamAlertStatusCallback = null;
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

    public onvif_c2s_interface() {
        init();
    }

    private void init() {
        // bJniInited belongs to the instance. Every new onvif_c2s_interface, not only the one from
        // getInstance, calls onvifinit and registers onMessageCallback again.
        if (!bJniInited) {
            onvif_zxy.onvifinit();
            onvif_zxy.setOnMessageCallback(onMessageCallback);
            g_connect_callback_array = new ArrayList<OnDevConnectCallbackListener>();
            bJniInited = true;
        }
    }

    public void release() {
        // bJniInited is not cleared here, so init will not run again on this instance after
        // release.
        onvif_zxy.onvifuninit();
    }

    public long createConnectDH(String cid,int timeout,String str_p2p_pass) {
        String str_pass = "";
        // A null P2P password is sent to the native call as an empty string.
        if (str_p2p_pass != null)
            str_pass = str_p2p_pass;
        return onvif_zxy.createConnectDH(cid,timeout,str_pass);
    }

    public long createConnect(String cid, String user, String pass) {
        return onvif_zxy.createConnect(cid, user, pass);
    }

    public long releaseConnect(long connector) {
        return onvif_zxy.releaseConnect(connector);
    }

    // A PTZ command is only sent when it differs from the last one sent
    public int ptzCtrl(long connector, int ch, int op, int param1, int param2) {
        // Only param1 is compared, and mCmd is static. Repeating the same param1 with a different
        // op, connector or channel is therefore skipped, and the call returns 0 without reaching
        // the native library.
        int ret = 0;
        if (mCmd != param1) {
            mCmd = param1;
            ret = onvif_zxy.ptzCtrl(connector, ch, op, param1, param2);
        }
        return ret;
    }



    // 获取实例
    public static synchronized onvif_c2s_interface getInstance() {
        if (instance == null) {
            instance = new onvif_c2s_interface();
        }
        return instance;
    }


    public void init_push(Context context, String deviceName, PushInitCallback initCallback) {
        //初始化Push
        JPushInterface.setDebugMode(true);
        JPushInterface.init(context);
        if (!TextUtils.isEmpty(deviceName)) {
            // Tags are split on commas. The LinkedHashSet drops duplicates and keeps first-seen
            // order, so "a,b,a" gives {a, b}. split keeps inner empty tokens, so "a,,b" also sends
            // an empty tag. A null or empty deviceName skips tagging entirely.
            String sArray[] = deviceName.split(",");
            Set<String> tagSet = new LinkedHashSet<String>();
            for (String sTagItme : sArray) {
                tagSet.add(sTagItme);
            }
            // initCallback is handed to JPush with the tag set and is not called when tagging is
            // skipped.
            JPushInterface.setTags(context, tagSet, initCallback);
        }
    }

    public void stop_push(Context context) {
        JPushInterface.stopPush(context);
    }

    public void resume_push(Context context) {
        JPushInterface.resumePush(context);
    }

    public boolean isPushStopped(Context context) {
        return JPushInterface.isPushStopped(context);
    }
    public boolean SetAppInfo(String webUrl, String appkey, String pass,
    		String boundUrl, String p2p_addr, int p2p_port, String p2p_secret, String eventUrl) {
        boolean bRet = false;
        // Only these four are required. eventUrl, p2p_addr and p2p_secret may be null and are
        // stored as given.
        if (webUrl != null && appkey != null && pass != null && boundUrl != null) {
        	mSharedData.webUrl = webUrl;
            mSharedData.m_appkey = appkey;
            mSharedData.m_pass = pass;
            mSharedData.boundUrl = boundUrl;
            mSharedData.eventUrl = eventUrl;
            mSharedData.str_p2p_svr = p2p_addr;
            mSharedData.m_p2p_port = p2p_port;
            mSharedData.str_p2p_secret = p2p_secret;
            // The native client is initialized only on the first successful call. Later calls
            // update mSharedData but do not pass the new P2P address, port or secret to the
            // library. A failed call clears bInited, so the next successful call initializes the
            // native client again.
            if(!bInited)
            	onvif_zxy.cliinitex(mSharedData.str_p2p_svr, mSharedData.m_p2p_port,
            			mSharedData.str_p2p_secret);
            bInited  = true;
            bRet = true;
        } else {
            bInited = false;
        }
        return bRet;
    }

    // onvif_zxy之新建IP连接
    public long CreateConnectIP(String ip, String user, String password, Object userTag) {
        final String m_devip = ip;
        final String m_devuser = user;
        final String m_devpass = password;
        final Object m_userTag = userTag;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The handle from the native call is delivered only through on_create_connect_ip
                // on this worker thread. The 0 returned to the caller is not a connection handle.
                long m_handler = onvif_zxy.createConnectIP(m_devip, m_devuser, m_devpass);
                m_c2d_callback.on_create_connect_ip(m_handler, m_devuser, m_devpass, m_userTag);
            }
        }).start();
        return 0;
    }

    public int Bind(final long connector, final String svraddr, final String devName, final String devUser, final String devPass, final String bindUser, final String bindPass, final int mode) {
        final String m_svraddr = svraddr;
        final String m_devName = devName;
        final long m_hconnector = connector;
        final String m_devPass = devPass;
        final String m_devUser = devUser;
        final String m_binduser = bindUser;
        final String m_bindpass = bindPass;
        final int m_onvifport = mode;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The bind result reaches the caller only through on_bind_ip, together with the
                // connector, on this worker thread. The method itself always returns 0.
                int nResult = onvif_zxy.bind(m_hconnector, m_svraddr, m_devName, m_devUser, m_devPass, m_binduser, m_bindpass, m_onvifport);
                m_c2d_callback.on_bind_ip(nResult, m_hconnector);
            }
        }).start();
        return 0;
    }

    public int Bind_Lang(final long connector, final String svraddr, final String devName, final String devUser, final String devPass, final String bindUser, final String bindPass, final int mode) {
        final String m_svraddr = svraddr;
        final String m_devName = devName;
        final long m_hconnector = connector;
        final String m_devPass = devPass;
        final String m_devUser = devUser;
        final String m_binduser = bindUser;
        final String m_bindpass = bindPass;
        final int m_onvifport = mode;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String strLang;
                // Any default language other than Chinese is sent to the device as "en". Regional
                // variants of Chinese all map to "zh".
                if (!Locale.getDefault().getLanguage().equals("zh")) {
                    strLang = "en";
                } else {
                    strLang = "zh";
                }
                int nResult = onvif_zxy.bindLang(m_hconnector, m_svraddr, m_devName, m_devUser, m_devPass, m_binduser, m_bindpass, m_onvifport, strLang);
                m_c2d_callback.on_bind_ip(nResult, m_hconnector);
            }
        }).start();
        return 0;
    }

    /**
     * Passing null to any of these setters clears the slot. The dispatcher checks for null before
     * calling the netif, debug, search, transparent-channel, upgrade and SD card listeners.
     */
    public void setOnDevNetIfCallback(OnDevNetIfCallbackListener callback) {
        m_dev_netif_callback = callback;
    }

    public void setOnDebugMsgCallback(OnDebugMsgCallbackListener callback) {
        m_debug_msg_callback = callback;
    }

    /**
     * Connect listeners accumulate. Adding the same listener twice makes it receive each message
     * twice until it is removed.
     */
    public void setOndevConnectCallback(OnDevConnectCallbackListener callback) {
        g_connect_callback_array.add(callback);
    }

    /**
     * ArrayList.remove drops only the first matching entry.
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

    public void setOnRegisterCallback(OnRegisterCallbackListener callback) {
        m_register_callback  = callback;
    }

    public void setOnGetUsrinfoCallback(OnGetUsrinfoCallback callback) {
        get_usrinfo_callback  = callback;
    }

    public void setOnGetAndCheckPicCodeCallback(OnGetAndSetPicCodeCallback callback) {
        m_getAndCheckPic_callback  = callback;
    }

    /**
     * This one listener receives every OnUserCallbackListener event, not only password resets.
     */
    public void setOnResetPassCallback(OnUserCallbackListener callback) {
        m_user_callback  = callback;
    }

    public void setOnCamListCallback(OnCamListCallbackListener callback) {
        m_camlist_callback  = callback;
    }

    // Dispatches native library messages to the registered listeners by message id
    private onviflib.OnMessageCallbackListener onMessageCallback = new onviflib.OnMessageCallbackListener() {
        @Override
        public void on_message_callback(int id, int tag1, int tag2, byte[] info, int info_len) {
            // Ids 0x100 and 0x0FF both reach every connect listener with the id passed through, so
            // listeners tell the two apart by id. Delivery waits 30 ms first. An interrupt during
            // that wait drops the message for all listeners.
            if (id == 0x100 && g_connect_callback_array.size()>0) {
                try {
                    Thread.sleep(30);
                    // tag1 arrives as an int and is widened to the long tag1 of
                    // on_connect_callback.
                    for(OnDevConnectCallbackListener curCallBack:g_connect_callback_array){
                        if (curCallBack != null)
                            curCallBack.on_connect_callback(id, tag1, tag2);
                    }
                } catch (InterruptedException e) {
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
                // info is decoded without a null check here, unlike the 0x0003 and 0x0001
                // branches.
                String m_str = null;
                try {
                    m_str = new String(info, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if(m_debug_msg_callback != null)
                    m_debug_msg_callback.on_debugmsg_callback(m_str);
            }else if(id == 0x0003){
                String m_str = null;
                // With no payload, the listener receives a null netif string together with the
                // result in tag1.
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
                Log.i("info","onMessageCallback, id=0x004, res="+tag1);
                if(m_dev_netif_callback != null)
                    m_dev_netif_callback.on_set_dev_netif_callback(tag1);
            } else if(id == 0x0001) {
                String devlist = null;
                if(info != null) {
                    try {
                        devlist = new String(info, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // With no search listener, the device list is only printed and then dropped.
                if(m_c2d_callback != null)
                    m_c2d_callback.on_vv_search_dev_callback(devlist);
                else
                    System.out.println("search_thread to on_search_dev_callback--1");
            } else if(id == 0x0010) {
                // The raw payload and its length are passed through undecoded. The listener must
                // read only info_len bytes.
                if(m_c2d_callback != null)
                    m_c2d_callback.on_transparent_chl_callback(info, info_len);
            } else if(id == 0x102){
                // For 0x102, 0x104 and 0x106, tag1 carries the progress value passed to the
                // listener.
                if(onC2dUpgradeFirmwareCallback != null)
                    onC2dUpgradeFirmwareCallback.on_c2d_DownloadProgressCallBack(tag1);
            } else if(id == 0x103){
                // Download completion is always reported as 200, whatever tag1 holds.
                if(onC2dUpgradeFirmwareCallback != null)
                    onC2dUpgradeFirmwareCallback.on_c2d_DownloadResultCallBack(200);
            } else if(id == 0x104){
                if(onC2dUpgradeFirmwareCallback != null)
                    onC2dUpgradeFirmwareCallback.on_c2d_UpgradeProgressCallBack(tag1);
            } else if(id == 0x105){
                // Upgrade completion is likewise always reported as 200, whatever tag1 holds.
                if(onC2dUpgradeFirmwareCallback != null)
                    onC2dUpgradeFirmwareCallback.on_c2d_UpgradeFirmwareCallBack(200);
            } else if (id == 0x106) {
                if(onC2dSDCardCallback != null)
                    onC2dSDCardCallback.on_c2d_formatSdcardProCallBack(tag1);
            }
        }
    };
}
