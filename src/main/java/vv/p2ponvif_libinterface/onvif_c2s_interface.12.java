package vv.p2ponvif_libinterface;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.ArrayList;
import vv.jnilib.onviflib;
import vv.p2ponvif_lib.gsonclass.c2s_disable_cam_alert_event;
import vv.p2ponvif_lib.gsonclass.c2s_disable_share_cam;
import vv.p2ponvif_lib.gsonclass.c2s_get_cam_share_list_ret;
import vv.p2ponvif_lib.gsonclass.c2s_get_cam_share_req_count_ret;
import vv.p2ponvif_lib.gsonclass.c2s_get_cam_share_req_list;
import vv.p2ponvif_lib.gsonclass.c2s_get_cam_shared_userlist_ret;
import vv.p2ponvif_lib.gsonclass.c2s_get_dev_owner;
import vv.p2ponvif_lib.gsonclass.c2s_get_dev_owner_ret;
import vv.p2ponvif_lib.gsonclass.c2s_remove_user_relation;
import vv.p2ponvif_lib.gsonclass.c2s_reponse_cam_share;
import vv.p2ponvif_lib.gsonclass.c2s_set_cam_private_status;
import vv.p2ponvif_lib.gsonclass.c2s_set_cams_alert_status;
import vv.p2ponvif_lib.gsonclass.c2s_set_dev_list_sp;
import vv.p2ponvif_lib.gsonclass.item_cams;
import vv.p2ponvif_lib.gsonclass.item_sharelist;
import vv.p2ponvif_lib.gsonclass.s2c_get_camlist_sn;
import vv.p2ponvif_lib.gsonclass.user;
import vv.p2ponvif_lib.share.CShareData;
import vv.p2ponvif_lib.tool.tool_http;
import vv.p2ponvif_lib.tool.tool_http_result_json;
import vv.p2ponvif_lib.tool.tool_md5;

// Background request threads that send cloud calls for camera and device sharing,
// alert and privacy settings, list updates and password changes.
public class onvif_c2s_interface {
    private OnSetListSPCallbackListener m_listSp_set_callback = null;


    private OnDevSetCallbackListener m_dev_set_callback = null;
    CShareData mSharedData = CShareData.getInstance();


    private onviflib onvif_zxy = onviflib.getInstance();

    private class set_dev_list_sp_thread implements Runnable {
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
            String sendstr = encode_dev_list_sp(m_dev_json);

            long timestamp = System.currentTimeMillis() / 1000;

            c2s_set_dev_list_sp curitem = new c2s_set_dev_list_sp();
            curitem.msg = "c2s.set_dev_list_sp";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.user = m_user;
            curitem.update_sn = 0;
            curitem.content = sendstr;

            String pass = tool_md5.getMD5Str(m_pass);

            String content = tool_md5.getMD5Str(curitem.content);

            curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass
                    + "|" + pass + "|" + content);

            Gson gson = new GsonBuilder().create();
            String jsonstr = gson.toJson(curitem);
            tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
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

    private class set_pass_thread implements Runnable {
        private long m_connector;
        private String m_dev_user;
        private String m_dev_pass;
        private String m_dev_newpass;
        private Object m_usr_tag;

        set_pass_thread(long hconnector, String dev_user, String dev_pass, String new_pass, Object usr_tag) {
            m_connector = hconnector;
            m_dev_user = dev_user;
            m_dev_pass = dev_pass;
            m_dev_newpass = new_pass;
            m_usr_tag = usr_tag;
        }

        public void run() {
            int Res = onvif_zxy.cliSetpass(m_connector, m_dev_user, m_dev_pass, m_dev_newpass);

            if (m_dev_set_callback != null)
                m_dev_set_callback.on_setpass_callback(Res, m_usr_tag);
        }
    }

    private OnC2sSetCamAlertStatusCallback onC2sSetCamAlertStatusCallback = null;
    private OnC2sShareCallback onC2sShareCallback = null;
    private OnC2sRequestShareCallback onC2sRequestShareCallback = null;
    private OnC2sGetCamShareReqCountCallback onC2sGetCamShareReqCountCallback = null;
    private OnC2sSetCamPrivateStatusCallback onC2sSetCamPrivateStatusCallback = null;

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
            if (onC2sSetCamPrivateStatusCallback != null)
                onC2sSetCamPrivateStatusCallback.c2s_set_cam_privateStatus(myresult, camid, status);

        }
    }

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

}
