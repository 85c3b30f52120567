/*
 * Keeps one shared, flat list of rows for a camera list: group header rows and camera rows. The
 * list is rebuilt from the server's JSON cam-list reply and patched in place by status, rename and
 * delete calls. Requests go out through the onvif_c2s_interface singleton, and its listener
 * objects, registered by setCallbak, turn each reply into a Message for myHandler. myHandler
 * updates the list, shows error toasts, asks for a fresh list after successful group or camera
 * changes, and notifies the UpdateCallback, the UpdatePrivateStatusCallback and MainActivity's
 * handler. g_sn holds the sequence number taken from each cam-list reply and is sent with the next
 * doGetCamList.
 */
package com.vv.jiaweishi.view.cams;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vv.jiaweishi.activity.MainActivity;
import com.vv.jiaweishi.activity.SetDeviceActivity;
import com.vv.jiaweishi.utils.ErrorToastUtils;
import com.vv.jiaweishi.utils.ProgressDialogUtil;
import com.vv.jiaweishi.utils.SaveParammeter;

import java.util.ArrayList;
import java.util.Iterator;

import vv.p2ponvif_lib.gsonclass.cam_item;
import vv.p2ponvif_lib.gsonclass.group_item;
import vv.p2ponvif_lib.gsonclass.s2c_get_cam_list;
import vv.p2ponvif_lib.gsonclass.stream_item;
import vv.p2ponvif_libinterface.onvif_c2s_interface;

/**
 * A singleton: getInstance creates the one instance, and the listener objects and the handler
 * below all work on that instance's m_List and g_sn.
 */
public class listview_group_array {
    private static final String TAG = listview_group_array.class.getSimpleName();
    /**
     * Static and shared with the handler, which casts it to Activity for most error toasts, so it
     * must hold an Activity whenever such a result arrives. Only the first getInstance call sets
     * it; setContext replaces it afterwards.
     */
    private static Context mContext;

    onvif_c2s_interface onvif_c2s;
    SaveParammeter sp;
    /**
     * Sequence number, sent with each change (the server refuses a stale one with 405); every
     * cam-list reply overwrites it.
     */
    private short g_sn;

    /**
     * Synthetic root group built by set_camlist_json_str from the reply's top-level id, with empty
     * cams and groups lists of its own.
     */
    private group_item groupItem;
    public static final int UPDATE_ADAPTER = 200;

    /**
     * Message.what codes used only by myHandler; each listener below posts one of them with the
     * server result code in arg1.
     */
    private static final int NEW_GROUP_CALLBACK = 31;//新建分组
    private static final int GET_CAMLIST_CALLBACK = 32;
    private static final int DELETE_GROUP = 33;//删除分组
    private static final int MOVE_CAM = 34;//移动摄像头
    private static final int CHANGE_GROUP_NAME = 35;//更改分组名称
    private static final int RENAME_CAM = 36;//修改摄像头名字
    private static final int SET_PRIVATE_STATUS = 37;
    /**
     * Handler() with no Looper binds to the Looper of the thread that creates this object, so
     * every list change and callback below runs on that thread, whichever thread the library
     * replies on. A result of 1 means success in every branch except SET_PRIVATE_STATUS, which
     * checks for 200.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final int nResult = msg.arg1;
            switch (msg.what) {
                case NEW_GROUP_CALLBACK://创建分组
                    // On success no row is edited locally; a fresh cam-list request is sent
                    // instead, and the rebuilt list arrives later through GET_CAMLIST_CALLBACK.
                    // The delete, move and rename-group branches follow the same pattern.
                    if (nResult == 1) {
                        doGetCamList();
                    } else {
                        ErrorToastUtils.createNewGroup((Activity) mContext,nResult);
                    }
                    break;
                case GET_CAMLIST_CALLBACK://获取摄像头列表回调
                    // A failed reply leaves the old rows untouched, and only the dialog is closed
                    // further down. Parsing also rewrites g_sn from the JSON's own sn field, after
                    // the listener has already stored pre_sn.
                    if (nResult == 1) {
                        String sJson = (String) msg.obj;
                        set_camlist_json_str(sJson);
                        if (updateCallback != null) {
                            // Reached only inside the success branch, so UpdateCallback.doUpdate
                            // always receives 1.
                            updateCallback.doUpdate(nResult);
                        }
                        if (MainActivity.mainHandler != null) {
                            MainActivity.mainHandler.sendEmptyMessage(MainActivity.DO_REFRESH);
                        }
                    }
                    break;
                case DELETE_GROUP://删除分组
                    if (nResult == 1) {
                        doGetCamList();
                    } else {
                        // A 410 result both requests a fresh list and shows the error toast.
                        if (nResult == 410) {//反馈不存在，刷新列表
                            doGetCamList();
                        }
                        ErrorToastUtils.deleteGroup((Activity) mContext,nResult);
                    }
                    break;
                case MOVE_CAM://移动摄像头
                    if (nResult == 1) {
                        doGetCamList();
                    } else {
                        ErrorToastUtils.moveCam((Activity) mContext,nResult);
                    }
                    break;
                case CHANGE_GROUP_NAME://更改分组名称
                    if (nResult == 1) {
                        doGetCamList();
                    } else {
                        ErrorToastUtils.changeGroupName((Activity) mContext,nResult);
                    }
                    break;
                case RENAME_CAM://修改摄像头名称
                    if (nResult == 1) {
                        // This is the only success branch that closes the dialog itself. renameCam
                        // then patches the row using the camid and name that the listener packed
                        // into the Bundle.
                        ProgressDialogUtil.getInstance().cancleDialog();
                        Bundle b = msg.getData();
                        if (b != null) {
                            renameCam(b.getString("camid"), b.getString("camname"));
                        }
                    } else {
                        ErrorToastUtils.changeCamName(mContext, nResult);
                    }
                    break;
                case SET_PRIVATE_STATUS://设置摄像头隐私模式
                    // Here 200, not 1, marks success. arg2 carries the new status and obj the
                    // camera id, both as set by setCamPrivateStatusCallback.
                    if (nResult == 200) {
                        String camid = (String) msg.obj;
                        int pri_type = msg.arg2;
                        setSetPrivateStatus(camid, pri_type);
                    }
                    break;
            }
            // Closes the dialog for every result other than 1, including the 200 success of
            // SET_PRIVATE_STATUS. For a result of 1 the dialog stays open, except in the
            // RENAME_CAM branch.
            if (nResult != 1) {
                ProgressDialogUtil.getInstance().cancleDialog();
            }
        }
    };
    /**
     * A single listener slot: setUpdateCallback replaces any earlier listener, and null turns
     * notifications off.
     */
    private UpdateCallback updateCallback = null;
    /**
     * Each reply answers this client's own request and is forwarded even when the list (and g_sn)
     * changed meanwhile, so its toast shows and its progress dialog closes.
     */
    onvif_c2s_interface.OnCamListChangeCallbackListener camListChangedCallback = new onvif_c2s_interface.OnCamListChangeCallbackListener() {

        @Override
        public void on_rename_group_callback(int nResult, String groupid, short pre_sn, String usertag) {
            {
                Message m = Message.obtain();
                m.what = CHANGE_GROUP_NAME;
                m.arg1 = nResult;
                myHandler.sendMessage(m);
            }
        }

        @Override
        public void on_rename_camera_callback(int nResult, String cameraid, short pre_sn, String usertag) {
            Log.i(TAG, "on_new_group_callback   nResult=" + nResult + "    pre_sn=" + pre_sn + "     getsn=" + getG_sn());
            {
                Message m = Message.obtain();
                m.what = RENAME_CAM;
                m.arg1 = nResult;
                Bundle b = new Bundle();
                b.putString("camid", cameraid);
                b.putString("camname", usertag);
                m.setData(b);
                myHandler.sendMessage(m);
            }
        }

        @Override
        public void on_new_group_callback(int nResult, String group_id, String parentid, short pre_sn, String usrtag) {
            Log.i(TAG, "on_new_group_callback   nResult=" + nResult + "    pre_sn=" + pre_sn + "     getsn=" + getG_sn());
            {
                Message m = Message.obtain();
                m.what = NEW_GROUP_CALLBACK;
                m.arg1 = nResult;
                myHandler.sendMessage(m);
            }
        }

        // Left empty, so a group move posts no message and gets no toast, refresh or dialog close
        // from this class; on_camlist_sn_callback and the two move-to-new-group callbacks below
        // are handled the same way.
        @Override
        public void on_move_group_callback(int nResult, String groupid, String oldparentid, String newparentid, short pre_sn, String usertag) {
        }


        @Override
        public void on_move_camera_callback(int nResult, String cameraid, String newgroupid, short pre_sn, String usertag) {
            Log.i(TAG, "on_move_camera_callback     nResult=" + nResult + "    pre_sn=" + pre_sn + "     getsn=" + getG_sn());
            {
                Message m = Message.obtain();
                m.what = MOVE_CAM;
                m.arg1 = nResult;
                myHandler.sendMessage(m);
            }
        }

        @Override
        public void on_delete_group_callback(int nResult, String groupid, String parid, short pre_sn, String usertag) {
            Log.i(TAG, "on_delete_group_callback     nResult=" + nResult + "    pre_sn=" + pre_sn + "     getsn=" + getG_sn());
            {
                Message m = Message.obtain();
                m.what = DELETE_GROUP;
                m.arg1 = nResult;
                myHandler.sendMessage(m);

            }
        }

        @Override
        public void on_camlist_sn_callback(int nResult, short pre_sn) {

        }

        @Override
        public void on_move_cam_new_group_callback(int nResult, String cameraid, String oldgroupid, String newgroupid, String usertag, short pre_sn) {

        }

        @Override
        public void on_move_group_new_group_callback(int nResult, String groupid, String oldparentid, String newparentid, String newgroupid, String usertag, short pre_sn) {

        }
    };
    onvif_c2s_interface.OnCamListCallbackListener mCamlistCallback = new onvif_c2s_interface.OnCamListCallbackListener() {

        @Override
        public void on_camlist_callback(int nResult, String json, short pre_sn) {
            // the json holds device credentials, so it is not logged
            Log.i(TAG, "on_camlist_callback   arg0=" + nResult + "     arg2=" + pre_sn + "     getsn=" + getG_sn());
            // g_sn takes pre_sn before nResult is checked, so a failed reply updates it as well.
            setG_sn(pre_sn);
            Message m = Message.obtain();
            m.what = GET_CAMLIST_CALLBACK;
            m.arg1 = nResult;
            // The JSON string travels in obj, and it is parsed only when the handler runs the
            // message.
            m.obj = json;
            myHandler.sendMessage(m);
        }
    };
    onvif_c2s_interface.OnC2sSetCamPrivateStatusCallback setCamPrivateStatusCallback = new onvif_c2s_interface.OnC2sSetCamPrivateStatusCallback() {

        @Override
        public void c2s_set_cam_privateStatus(int nResult, String camid, int status) {
            Log.i(TAG, "c2s_set_cam_privateStatus   nResult=" + nResult + "    camid=" + camid + "    status=" + status);
            Message message = Message.obtain();
            message.what = SET_PRIVATE_STATUS;
            message.arg1 = nResult;
            message.arg2 = status;
            message.obj = camid;
            myHandler.sendMessage(message);
        }
    };
    private UpdatePrivateStatusCallback updatePrivateStatusCallback = null;
    private ArrayList<listview_group_item> m_List;
    private static listview_group_array instance = null;

    /**
     * Listeners are not registered here; setCallbak has to run before any reply is routed into
     * myHandler.
     */
    private listview_group_array() {
        onvif_c2s = onvif_c2s_interface.getInstance();
        sp = SaveParammeter.getInstance();
        g_sn = 0;
        groupItem = null;
        m_List = new ArrayList<listview_group_item>();
        m_List.clear();
    }

    /**
     * Hands the three listener fields to the interface singleton; until this has been called,
     * replies do not reach this instance.
     */
    public void setCallbak() {
        onvif_c2s.setOnCamListChangeCallback(camListChangedCallback);
        onvif_c2s.setOnCamListCallback(mCamlistCallback);
        onvif_c2s.setOnC2sSetCamPrivateStatusCallback(setCamPrivateStatusCallback);
    }

    /**
     * synchronized, so two threads calling at once cannot create two instances. The context
     * argument is stored only when the instance is first created, and later calls ignore it.
     */
    public static synchronized listview_group_array getInstance(Context context) {
        if (null == instance) {
            mContext = context;
            instance = new listview_group_array();
        }
        return instance;
    }

    /**
     * Removes rows only; groupItem and g_sn keep their values.
     */
    public void clear() {
        if (m_List != null) {
            m_List.clear();
        }
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public short getG_sn() {
        return g_sn;
    }

    public void setG_sn(short g_sn) {
        this.g_sn = g_sn;
    }

    public group_item getGroupItem() {
        return groupItem;
    }

    public void setGroupItem(group_item groupItem) {
        this.groupItem = groupItem;
    }

    /**
     * ArrayList.remove(Object) compares with equals, which listview_group_item does not override,
     * so only this exact object is removed, and only its first occurrence.
     */
    public void removeitem(listview_group_item item) {
        if (item != null) {
            m_List.remove(item);
        }
    }

    /**
     * Returns the live list, not a copy, so callers and later parses see each other's changes.
     */
    public ArrayList<listview_group_item> getList() {
        if (m_List != null) {
            return m_List;
        } else {
            return null;
        }

    }

    /************************ parse camlist json ********************/
    public void set_camlist_json_str(String data) {
        // Rows are cleared before parsing. Gson returns null for null or empty input, which leaves
        // the list empty and g_sn unchanged; malformed JSON throws JsonSyntaxException out of this
        // method after the clear.
        clear();
        group_item cur_group_item;
        cam_item cur_cam_item;
        Gson gson = new GsonBuilder().create();
        s2c_get_cam_list g_camlist_class = gson.fromJson(data, s2c_get_cam_list.class);
        if (null == g_camlist_class) {
            return;
        }
        setG_sn(g_camlist_class.sn);
        group_item m_root_item = new group_item();
        m_root_item.id = g_camlist_class.id;
        m_root_item.name = "未分组";
        m_root_item.type = 0;
        m_root_item.cams = new ArrayList<cam_item>();
        m_root_item.groups = new ArrayList<group_item>();
        setGroupItem(m_root_item);
        ArrayList<group_item> tmparray_group = g_camlist_class.groups;
        if (tmparray_group != null) {
            // The root header row is added only when the reply has at least one group, and it
            // comes before those groups. Its cams and groups lists are empty, so it contributes
            // just the header.
            if (tmparray_group.size() > 0) {
                parse_groupitem(getGroupItem());
            }

            //---------------------------------------------group
            Iterator<group_item> it = tmparray_group.iterator();
            while (it.hasNext()) {
                cur_group_item = it.next();
                if (cur_group_item == null) continue;
                parse_groupitem(cur_group_item);
            }
        }
        // Top-level cams are appended after every group's rows, each with the reply's root id as
        // parent. Example: group G1 holding c1, plus top-level cam c0, gives rows [root header, G1
        // header, c1, c0]; with no groups the rows are just [c0].
        ArrayList<cam_item> tmparray = g_camlist_class.cams;
        if (tmparray != null) {
            //---------------------------------------------channel
            Iterator<cam_item> it = tmparray.iterator();
            while (it.hasNext()) {
                cur_cam_item = it.next();
                if (cur_cam_item == null) continue;
                self_add_cam_item(cur_cam_item, g_camlist_class.id);
            }
        }
    }

    /**
     * Adds one header row followed by this group's own cams, then its sub-groups the same way.
     */
    private void parse_groupitem(group_item item) {
        if (null == item)
            return;
        cam_item cur_cam_item;
        // Group rows always get an empty parentid, however deep the group is nested, while cam
        // rows keep their group's id as parent.
        this.addItem_group(item.id, item.name, item.type, "", item.shared);
        //--------------------------------------------------channel
        ArrayList<cam_item> tmparray_channel = item.cams;
        if (tmparray_channel != null) {
            Iterator<cam_item> it = tmparray_channel.iterator();
            while (it.hasNext()) {
                cur_cam_item = it.next();
                if (cur_cam_item == null) continue;
                self_add_cam_item(cur_cam_item, item.id);
            }
        }
        if (item.groups != null) { // sub-groups follow, each as its own header with its cams
            for (group_item sub : item.groups) {
                parse_groupitem(sub);
            }
        }
    }

    private void addItem_group(String id, String title, int type, String parentid, boolean shared) {
        listview_group_item item = new listview_group_item(0, id, title, type, parentid, shared);
        m_List.add(item);
    }

    private void self_add_cam_item(cam_item cur_cam_item, String parent_id) {
        String pic_sn = null;
        // An empty pic_sn is stored as null, so picid is either null or non-empty.
        if (cur_cam_item.pic_sn != null) {
            if (cur_cam_item.pic_sn.length() > 0)
                pic_sn = cur_cam_item.pic_sn;
        }
        this.addItem_cam(cur_cam_item.id, cur_cam_item.name, cur_cam_item.type,
                cur_cam_item.devid, cur_cam_item.chlid, pic_sn,
                cur_cam_item.dev_user, cur_cam_item.dev_pass, cur_cam_item.streams,
                parent_id, cur_cam_item.shared, cur_cam_item.state, cur_cam_item.alert_status,
                cur_cam_item.ptz, cur_cam_item.voicetalk_type, cur_cam_item.play_type,
                cur_cam_item.alert_event, cur_cam_item.sensor_num, cur_cam_item.sensor_low_power, cur_cam_item.private_status);
    }

    private void addItem_cam(String id, String title, int type, String devid, int chlid, String picid, String devuser, String devpass, ArrayList<stream_item> streamarray, String parentid, boolean shared, int state, int alert_status, int ptz, int talk_type, int play_type, int alert_ecent, int sensorNum, int lowPer, int privateStatus) {
        listview_group_item item = new listview_group_item(1, id, title, type, parentid, shared);
        item.ifPhoto = false;
        // Copies the stream list so the row does not share the parsed object's list. The ArrayList
        // copy constructor throws NullPointerException on null, so every cam in the reply must
        // carry a streams array.
        ArrayList<stream_item> cur_array = new ArrayList<stream_item>(streamarray);
        item.set_caminfo(devid, chlid, picid, devuser, devpass, cur_array, state, alert_status, ptz, talk_type, play_type, alert_ecent, sensorNum, lowPer, privateStatus);
        m_List.add(item);
    }

    /**
     * Sets state on every row whose devid matches, not just the first. Group rows have no devid
     * and are skipped.
     */
    public void setOnlineStatue(String devid, int status) {
        if (TextUtils.isEmpty(devid)) {
            return;
        }
        int mSize = m_List.size();
        if (mSize <= 0) {
            return;
        }
        for (int i = 0; i < mSize; i++) {
            listview_group_item lgi = m_List.get(i);
            if (TextUtils.isEmpty(lgi.devid)) {
                continue;
            }
            if (lgi.devid.equals(devid)) {
                lgi.state = status;
            }
        }
    }

    /**
     * 设置指定设备的摄像头的报警状态
     *
     * @param devId  设备id
     * @param camId  摄像头id
     * @param status 报警状态
     */
    public void setAlarmStatue(String devId, String camId, int status) {
        if (TextUtils.isEmpty(devId) || TextUtils.isEmpty(camId)) {
            return;
        }
        int size = m_List.size();
        if (size <= 0) {
            return;
        }
        for (int i = 0; i < size; i++) {
            listview_group_item lgi = m_List.get(i);
            // Both the device id and the camera id must match; every matching row is updated.
            if (TextUtils.isEmpty(lgi.devid) || TextUtils.isEmpty(lgi.id)) {
                continue;
            }
            if (lgi.devid.equals(devId) && lgi.id.equals(camId)) {
                lgi.alert_status = status;
            }
        }
    }

    /**
     * 从列表中删除此摄像头
     */
    public void deleteShareCam(String camid) {
        // Removes only the first row, of either kind, whose id matches, then returns at once;
        // returning also keeps the fixed size bound valid after the removal.
        if (TextUtils.isEmpty(camid)) {
            return;
        }
        int size = m_List.size();
        if (size <= 0) {
            return;
        }
        for (int i = 0; i < size; i++) {
            listview_group_item lgi = m_List.get(i);
            if (TextUtils.isEmpty(lgi.id)) {
                continue;
            }
            if (TextUtils.equals(lgi.id, camid)) {
                m_List.remove(lgi);
                return;
            }
        }
    }

    /**
     * 传入设备ID，清空列表中这个设备下的所有摄像头
     */
    public void deleteByDevid(String devid) {
        if (TextUtils.isEmpty(devid)) {
            return;
        }
        int size = m_List.size();
        if (size <= 0) {
            return;
        }
        // Example with rows [A:d1, B:d1, C:d2] and devid d1: at i=0 A is removed and size becomes
        // 2. i steps back, so B, now at index 0, is removed next, which leaves [C].
        for (int i = 0; i < size; i++) {
            listview_group_item lgi = m_List.get(i);
            if (TextUtils.isEmpty(lgi.devid)) {
                continue;
            }
            if (lgi.devid.equals(devid)) {
                m_List.remove(lgi);
                size = m_List.size();
                // re-check the element that moved into this index
                i--;
            }
        }
    }

    /**
     * Patches only the local row, and the handler does not read the boolean result. On a match it
     * also forwards the camid and name to SetDeviceActivity's handler in a message with what set
     * to 43.
     */
    private boolean renameCam(String camid, String camname) {
        if (TextUtils.isEmpty(camid) || TextUtils.isEmpty(camname)) {
            return false;
        }
        int size = m_List.size();
        if (size <= 0) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            listview_group_item lgi = m_List.get(i);
            if (TextUtils.isEmpty(lgi.id)) {
                continue;
            }
            if (lgi.id.equals(camid)) {
                lgi.name = camname;
                Message m = Message.obtain();
                m.what = 43;
                Bundle b = new Bundle();
                b.putString("camid", camid);
                b.putString("camname", camname);
                m.setData(b);
                SetDeviceActivity.myHandler.sendMessage(m);
                return true;
            }
        }
        return false;
    }

    /**
     * 传入设备ID，设置这个设备下所有摄像头的密码
     */
    public void setCamPass(String devid, String strPass) {
        // Writes dev_pass on every row of that device. An empty password is ignored, and no
        // request is sent from here.
        if (TextUtils.isEmpty(devid) || TextUtils.isEmpty(strPass)) {
            return;
        }
        int size = m_List.size();
        if (size <= 0) {
            return;
        }
        for (int i = 0; i < size; i++) {
            listview_group_item lgi = m_List.get(i);
            if (TextUtils.isEmpty(lgi.devid)) {
                continue;
            }
            if (lgi.devid.equals(devid)) {
                lgi.dev_pass = strPass;
            }
        }
    }

    /**
     * Sends the current g_sn. The reply resets g_sn, and later changes are sent with that new
     * value.
     */
    public void doGetCamList() {
        // Sends the stored username, password and g_sn together. The reply comes back through
        // mCamlistCallback and, on success, rebuilds m_List.
        Log.i(TAG, "doGetCamList    name=" + sp.getStrUserName() + "     sn=" + getG_sn());
        onvif_c2s.c2s_get_cam_list_fun(sp.getStrUserName(), sp.getStrUserPass(), getG_sn());
    }

    /**
     * 获取摄像头的名字
     */
    public String getCamName(String camId) {
        // Returns the name of the first row with that id, whether group or cam. "" covers empty
        // input, no match and an empty name alike.
        if (TextUtils.isEmpty(camId) || m_List == null) {
            return "";
        }
        for (listview_group_item lgi : m_List) {
            if (TextUtils.isEmpty(lgi.id)) {
                continue;
            }
            if (TextUtils.equals(lgi.id, camId)) {
                return lgi.name;
            }
        }
        return "";
    }

    //设置摄像头的隐私模式的反馈
    public void setSetPrivateStatus(String camid, int status) {
        // Only the first matching row is updated, and only then are the listener and MainActivity
        // notified; when no row matches, nothing is notified.
        if (TextUtils.isEmpty(camid) || m_List == null) {
            return;
        }
        for (listview_group_item lgi : m_List) {
            if (TextUtils.equals(lgi.id, camid)) {
                lgi.privateStatus = status;
                if (updatePrivateStatusCallback != null) {
                    updatePrivateStatusCallback.doUpdate(camid, status);
                }
                if (MainActivity.mainHandler != null) {
                    MainActivity.mainHandler.sendEmptyMessage(MainActivity.DO_REFRESH);
                }
                return;
            }

        }
    }

    public void setUpdateCallback(UpdateCallback cb) {
        updateCallback = cb;
    }

    /**
     * Called from the handler only after a successful cam-list parse.
     */
    public interface UpdateCallback {
        public void doUpdate(int result);
    }

    public void setUpdatePrivateStatusCallback(UpdatePrivateStatusCallback cb) {
        updatePrivateStatusCallback = cb;
    }

    /**
     * Called once for each private-status reply whose camera id matches a row, with the status
     * taken from arg2.
     */
    public interface UpdatePrivateStatusCallback {
        public void doUpdate(String cameraid, int status);
    }
}
