/*
 * Shows the user's friends and blacklist in two lists, using lists taken from the FriendArray
 * singleton. Both "add" buttons open one shared entry dialog. doingAdd (1 for friend, 2 for
 * blacklist) picks the dialog layout and is also sent as the relation type when the confirm button
 * passes its checks and calls c2s_add_user_relation_fun. Between onResume and onStop,
 * refreshCallback is registered with FriendArray. It stores the new lists it receives and posts
 * DO_REFRESH to myhandler, whose handleMessage hands those lists to both adapters.
 */
package com.vv.jiaweishi.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.adapter.AddBlackAdapter;
import com.vv.jiaweishi.adapter.FriendsAdapter;
import com.vv.jiaweishi.adapter.FriendsBlackAdapter;
import com.vv.jiaweishi.array.FriendArray;
import com.vv.jiaweishi.utils.BaseActivity;
import com.vv.jiaweishi.utils.ProgressDialogUtil;
import com.vv.jiaweishi.utils.SaveParammeter;
import com.vv.jiaweishi.utils.ToastUtils;

import java.util.ArrayList;

import vv.p2ponvif_lib.gsonclass.item_relations;
import vv.p2ponvif_libinterface.onvif_c2s_interface;

//好友列表
public class FriendsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = FriendsActivity.class.getSimpleName();
    private Activity mContext;
    private ListView friends_list, friends_blacklist;
    private FriendsAdapter fAdapter;
    private FriendsBlackAdapter bfAdapter;

    onvif_c2s_interface onvif_c2s = onvif_c2s_interface.getInstance();
    SaveParammeter sp = SaveParammeter.getInstance();

    private ArrayList<item_relations> friendsList;
    private ArrayList<item_relations> blackList;
    private final static int DO_REFRESH = 1;

    /**
     * Chooses the dialog layout in showAddDialog and is passed unchanged as the relation type of
     * the add request.
     */
    private int doingAdd = 0;//0：不增加 1：增加好友 2:增加黑名单

    FriendArray fa = FriendArray.getInstance();

    /**
     * At most one entry dialog exists at a time; its widgets are kept in fields so the confirm
     * listener reads the EditText of the dialog that is showing.
     */
    private Dialog dlg = null;
    private View view = null;
    EditText et = null;
    Button btnCancle = null;
    Button btnSure = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);
        mContext = this;
        // Starting lists come from FriendArray here; later ones arrive only through
        // refreshCallback.
        friendsList = fa.getFriendsList();
        blackList = fa.getBlackList();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with clearing the callback in onStop, so FriendArray only reaches this screen
        // while it is visible.
        fa.setDoRefreshCallback(refreshCallback);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        fa.setDoRefreshCallback(null);
        super.onStop();
    }

    private void init() {
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.text)).setText(R.string.main_menu_friends);
        findViewById(R.id.tv_add_black).setOnClickListener(this);
        findViewById(R.id.friend_add).setOnClickListener(this);
        friends_list = (ListView) findViewById(R.id.friends_list);
        friends_blacklist = (ListView) findViewById(R.id.friends_blacklist);
        fAdapter = new FriendsAdapter(mContext);
        bfAdapter = new FriendsBlackAdapter(mContext);
        friends_list.setAdapter(fAdapter);
        friends_blacklist.setAdapter(bfAdapter);

        // Both adapters start from the lists read in onCreate.
        fAdapter.setList(friendsList);
        bfAdapter.setList(blackList);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_black:
                //增加黑名单
                doAddBlack();
                break;
            case R.id.btn_left:
                finish();
                break;
            case R.id.friend_add:
                doAdd();
                break;
        }
    }

    private void doAdd() {
        // The mode must be set before showAddDialog, which reads it to choose the layout.
        doingAdd = 1;
        showAddDialog();
    }

    private void doAddBlack() {
        doingAdd = 2;
        showAddDialog();
    }

    private void showAddDialog() {
        // While a dialog is open, further calls do nothing.
        if (dlg == null) {
            if (doingAdd == 1) {
                view = View.inflate(mContext, R.layout.dlg_rename, null);
                ((TextView) view.findViewById(R.id.dlg_title)).setText(R.string.input_friend_name);

                et = (EditText) view.findViewById(R.id.rename_et);
                btnCancle = (Button) view.findViewById(R.id.rename_btn_cancle);
                btnSure = (Button) view.findViewById(R.id.rename_btn_sure);
            } else if (doingAdd == 2) {
                view = View.inflate(mContext, R.layout.dlg_add_black, null);
                et = (EditText) view.findViewById(R.id.et_user);
                btnCancle = (Button) view.findViewById(R.id.black_btn_cancle);
                btnSure = (Button) view.findViewById(R.id.black_btn_sure);
                ListView myList = (ListView) view.findViewById(R.id.black_list);

                // The blacklist dialog also lists the current friends, using the friendsList held
                // at the time the dialog is built.
                myList.setAdapter(new AddBlackAdapter(mContext, friendsList, this));
            }

            btnCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancleDialog();
                }

            });

            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Surrounding spaces are dropped, so "  bob " is checked and sent as "bob".
                    String userName = et.getText().toString().trim();
                    if (!TextUtils.isEmpty(userName)) {
                        // This check runs in both modes, so a blacklisted name is refused as a
                        // friend and also as a repeat blacklist entry.
                        if (checkIfInBlack(userName)) {
                            ToastUtils.showShort(mContext, R.string.friend_in_black);
                        } else if (sp.getStrUserName().equals(userName)) {
                            ToastUtils.showShort(mContext, R.string.can_not_add_myself);
                        } else {
                            // Mode 0 means neither button started the dialog, so nothing is sent.
                            if (doingAdd == 1 || doingAdd == 2) {
                                ProgressDialogUtil.getInstance().showDialog(mContext, mContext.getResources().getString(R.string.doing_add_friend));
                                // The progress dialog opens and the entry dialog closes before the
                                // request goes out.
                                cancleDialog();
                                // Sends the stored user name and password, the target name, and
                                // doingAdd as the relation type.
                                onvif_c2s.c2s_add_user_relation_fun(sp.getStrUserName(),
                                        sp.getStrUserPass(), userName, doingAdd);
                            }
                        }
                    } else
                        ToastUtils.showShort(mContext, R.string.friend_name_null);
                }
            });

            dlg = new Dialog(mContext, R.style.style_dlg_groupnodes);
            dlg.setContentView(view);
            dlg.setCanceledOnTouchOutside(false);
            dlg.setCancelable(false);
            dlg.show();
        }
    }

    /**
     * Setting dlg to null lets the next showAddDialog build a fresh view for whichever mode is
     * current.
     */
    public void cancleDialog() {
        if (dlg != null) {
            dlg.cancel();
            dlg = null;
        }
    }

    /**
     * Linear scan with exact, case-sensitive equals on each entry's user field; returns false when
     * the list is null or empty.
     */
    private boolean checkIfInBlack(String strUser) {
        boolean result = false;
        if (blackList != null) {
            int len = blackList.size();
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    if (blackList.get(i).user.equals(strUser)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    //数据管理回调
    Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DO_REFRESH:
                    // Pushes whatever lists the callback last stored.
                    fAdapter.setList(friendsList);
                    bfAdapter.setList(blackList);
                    break;
            }
        }
    };
    //刷新好友列表和黑名单
    FriendArray.DoRefreshCallback refreshCallback = new FriendArray.DoRefreshCallback() {
        @Override
        public void doRsfresh(ArrayList<item_relations> fList, ArrayList<item_relations> bList) {
            friendsList = fList;
            blackList = bList;
            myhandler.sendEmptyMessage(DO_REFRESH);
        }
    };

}
