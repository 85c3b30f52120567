package vv.p2ponvif_libinterface;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.UUID;
import vv.android.libonvif.CCommonParams;
import vv.jnilib.onviflib;
import vv.p2ponvif_lib.gsonclass.c2s_get_access_url;
import vv.p2ponvif_lib.gsonclass.c2s_get_cam_alert_status;
import vv.p2ponvif_lib.gsonclass.c2s_get_cam_event_list;
import vv.p2ponvif_lib.gsonclass.c2s_get_cam_list;
import vv.p2ponvif_lib.gsonclass.c2s_get_cam_new_event_list;
import vv.p2ponvif_lib.gsonclass.c2s_get_camlist_sn;
import vv.p2ponvif_lib.gsonclass.c2s_get_dev_firmware_info;
import vv.p2ponvif_lib.gsonclass.item_firmware_info;
import vv.p2ponvif_lib.gsonclass.item_sdcard_info;
import vv.p2ponvif_lib.gsonclass.item_wifi;
import vv.p2ponvif_lib.gsonclass.s2c_cam_alert_status;
import vv.p2ponvif_lib.gsonclass.s2c_get_access_url;
import vv.p2ponvif_lib.gsonclass.s2c_get_camlist_sn;
import vv.p2ponvif_lib.share.CShareData;
import vv.p2ponvif_lib.tool.tool_http;
import vv.p2ponvif_lib.tool.tool_http_result_json;
import vv.p2ponvif_lib.tool.tool_md5;

// Holds the callback fields and the Runnable worker classes that send requests to the cloud
// service and the camera and then report the results back through those callbacks.
public class onvif_c2s_interface {

    private OnUserCallbackListener m_user_callback = null;

    private OnCamListCallbackListener m_camlist_callback = null;
    private OnCamListSPCallbackListener m_camlistSP_callback = null;

    private OnCamListChangeCallbackListener m_camlist_change_callback = null;

    CShareData mSharedData = CShareData.getInstance();

    private onviflib onvif_zxy = onviflib.getInstance();

    private OnC2sGetCamNewEventListCallback onC2sGetCamNewEventList = null;
    private OnC2sGetCamEventListCallback onC2sGetCamEventList = null;
    private OnC2sGetCamAlertStatusCallback onC2sGetCamAlertStatusCallback = null;
    private OnC2dSDCardCallback onC2dSDCardCallback = null;
    private OnC2sGetDevFirmwareInfoCallback onC2sGetDevFirmwareInfoCallback = null;

    private OnC2dSetWifiCallback onC2dSetWifiCallback = null;

    private OnC2dTimeZoneCallback onC2dTimeZoneCallback = null;


    private class get_access_url_thread implements Runnable {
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
            curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+curitem.user);

            Gson item_gson = new GsonBuilder().create();
            String jsonstr = item_gson.toJson(curitem);

            tool_http_result_json myresult = tool_http.PostJsonReq_json_withurl(jsonstr, m_svrurl);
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
            String uuid = tool_md5.getMD5Str(UUID.randomUUID().toString());

            long timestamp = System.currentTimeMillis() / 1000;
            c2s_get_cam_list curitem = new c2s_get_cam_list();
            curitem.msg = "c2s.get_cam_list";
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
                if (m_camlist_callback != null)
                    m_camlist_callback.on_camlist_callback(myresult.result, null, m_sn);
            } else {
                String resultstr = decode_cam_list(myresult.jsonstr, uuid);
                if (m_camlist_callback != null)
                    m_camlist_callback.on_camlist_callback(1, resultstr, m_sn);
            }
        }
    }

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
                String jsondata = new String(out_data, 0, (int)common_params.len);

                if(onC2dSDCardCallback!=null) {

                    item_sdcard_info info = null;
                    Gson gson = new GsonBuilder().create();
                    info = gson.fromJson(jsondata, item_sdcard_info.class);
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
                String jsondata = new String(out_data, 0, (int)common_params.len);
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
            if(onC2sGetDevFirmwareInfoCallback!=null) {
                onC2sGetDevFirmwareInfoCallback.c2s_get_dev_firmwareInfo(myresult.result,devid, info);
            }
        }
    }
}
