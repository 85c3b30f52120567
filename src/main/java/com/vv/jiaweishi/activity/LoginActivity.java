/*
 * Runs the sign-in screen. It loads the default server addresses from resources into preferences
 * and into the shared onvif_c2s client. Then, on a button press or at start-up with saved
 * credentials, it chains asynchronous requests: a phone-number entry is first resolved to an
 * account name, an access-server request returns the addresses used from then on, and finally the
 * camera list is fetched with the name and password. Library callbacks hand results back through
 * runOnUiThread or as Message objects to myHandler, so UI changes happen on the main thread.
 * Credentials are saved and the main screen opened only after the camera list arrives.
 */
package com.vv.jiaweishi.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.utils.BaseActivity;
import com.vv.jiaweishi.utils.ErrorToastUtils;
import com.vv.jiaweishi.utils.NetWorkInfo;
import com.vv.jiaweishi.utils.ProgressDialogUtil;
import com.vv.jiaweishi.utils.SaveParammeter;
import com.vv.jiaweishi.utils.StringUtils;
import com.vv.jiaweishi.utils.ToastUtils;
import com.vv.jiaweishi.view.cams.listview_group_array;
import com.vvpush.PushService;

import vv.p2ponvif_libinterface.onvif_c2s_interface;

/**
 * Acts as the click listener for the three buttons wired in init, and its fields carry the login
 * state between the steps of the request chain.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = LoginActivity.class.getSimpleName();

    private Activity mContext;

    private SaveParammeter sp;

    private LinearLayout login_layout;
    private EditText login_edt_name;
    private EditText login_edt_password;
    private TextView versionText;

    /**
     * Loaded from resources in onCreate and passed unchanged to every SetAppInfo call.
     */
    private String app_key = null;
    private String app_pass = null;

    /**
     * These start as resource defaults and are replaced by the addresses returned from the
     * access-server request, so a later attempt on the same screen passes the returned vv_url to
     * c2s_get_access_url_fun.
     */
    private String vv_url = null;
    private String boundUrl = null;
    private String eventUrl = null;

    /**
     * Never changed here; they go to SetAppInfo and are written to preferences once an access
     * request succeeds.
     */
    private String p2p_svr = "p2p.camserver.example";
    private int p2p_port = 8000;
    private String p2p_secret = "";

    /**
     * Filled by checkUserInfo from the fields; for a phone login myUsername is then replaced by
     * the account name the server returns, so it can differ from what was typed.
     */
    private String myUsername = null;
    private String myPassword = null;

    /**
     * Process-wide client instance; listeners set on it stay in place until removed in onDestroy.
     */
    onvif_c2s_interface onvif_c2s = onvif_c2s_interface.getInstance();
    listview_group_array listviewGroupArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mContext = this;
        sp = SaveParammeter.getInstance(mContext);

        vv_url = getResources().getString(R.string.vv_url);
        boundUrl = getResources().getString(R.string.bound_url);
        eventUrl = getResources().getString(R.string.event_url);
        app_key = getResources().getString(R.string.app_key);
        app_pass = getResources().getString(R.string.app_pass);

        // Defaults go to preferences and the client before any login; a successful access request
        // overwrites both.
        sp.setWebUrl(vv_url);
        sp.setBoundUrl(boundUrl);
        sp.setEventUrl(eventUrl);
        onvif_c2s.SetAppInfo(vv_url, app_key, app_pass, boundUrl, p2p_svr, p2p_port, p2p_secret, eventUrl);
        listviewGroupArray = listview_group_array.getInstance(mContext);
        init();

        // The name field shows the saved login text, which is what the user typed, such as a phone
        // number, not the stored account name; a phone login stores the resolved name under
        // getStrUserName.
        myUsername = sp.getStrUserName();
        myPassword = sp.getStrUserPass();
        login_edt_name.setText(sp.getStrLoginText());
        login_edt_password.setText(myPassword);

        // Both values are stored only after a successful camera list, so auto-login runs only
        // after an earlier success; doLogin re-reads the fields, so a phone number goes through
        // the lookup again.
        if (!TextUtils.isEmpty(myUsername) && !TextUtils.isEmpty(myPassword)) {
            // The replies may come before onStart, so this screen's callbacks are in place first.
            onvif_c2s.setOnGetUsrinfoByMobileCallback(onGetUsrinfoByMobileCallback);
            onvif_c2s.setOnCamListCallback(mCamlistCallback);
            onvif_c2s.setOnResetPassCallback(userCallback);
            doLogin();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registered again on every start, so they are in place whenever the screen returns; the
        // register-type listener is set only here.
        onvif_c2s.setOnGetUsrinfoByMobileCallback(onGetUsrinfoByMobileCallback);
        onvif_c2s.setOnRegisterTypeCallback(mRegisterTypeCallback);
        onvif_c2s.setOnCamListCallback(mCamlistCallback);
        onvif_c2s.setOnResetPassCallback(userCallback);

        Intent startIntent = new Intent(this, PushService.class);

        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Called on every start; if the service is already running it gets another start command
        // rather than a second instance.
        startService(startIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only this screen's own listeners go: the main screen has set its camera list listener by now.
        onvif_c2s.removeOnGetUsrinfoByMobileCallback(onGetUsrinfoByMobileCallback);
        onvif_c2s.removeOnRegisterTypeCallback(mRegisterTypeCallback);
        onvif_c2s.removeOnCamListCallback(mCamlistCallback);
        onvif_c2s.removeOnResetPassCallback(userCallback);
    }

    /**
     * Throws PackageManager.NameNotFoundException if the lookup fails; init catches it and leaves
     * the version label as laid out.
     */
    private String getVersionName() throws Exception {
        PackageManager packageManager = getPackageManager();

        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);

        return packInfo.versionName;
    }

    private void init() {
        login_layout = (LinearLayout) findViewById(R.id.login_layout);

        login_edt_name = (EditText) findViewById(R.id.login_edt_name);
        login_edt_password = (EditText) findViewById(R.id.login_edt_password);

        versionText = (TextView) findViewById(R.id.login_version);
        try {
            versionText.setText("V" + getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any touch on the layout hides the keyboard; ACTION_UP calls performClick for
        // accessibility, and returning false lets the event carry on to normal handling.
        login_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) mContext
                        .getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(login_edt_password
                        .getWindowToken(), 0);
                switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    v.performClick();
                    break;
                default:
                    break;
                }
                return false;
            }
        });

        findViewById(R.id.login_login).setOnClickListener(this);
        findViewById(R.id.login_forget_password).setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);
    }

    /**
     * Proceeds only when both fields are filled; with no network it returns without a dialog or
     * message. The login text is saved before the request, so it is kept even if login fails.
     */
    private void doLogin() {

        if (checkUserInfo()) {
            if (NetWorkInfo.getInstance(mContext).IsNetAvailable()) {
                ProgressDialogUtil.getInstance().showDialog(mContext, mContext.getResources().getString(R.string.doing_login), false);
                sp.setStrLoginText(myUsername);
                // A phone number goes to c2s_get_usrinfo_by_mobile_thread, whose callback then
                // makes the access request; any other name skips that lookup.
                if(StringUtils.checkPhoneNumber(myUsername)){
                    onvif_c2s.c2s_get_usrinfo_by_mobile_thread(myUsername);
                } else {
                    onvif_c2s.c2s_get_access_url_fun(myUsername, vv_url, null);
                }
            }

        }
    }

    /**
     * Fills myUsername and myPassword as a side effect: the name is trimmed and lower-cased, so "
     * Bob " becomes "bob", and the password is only trimmed. The password is read only when the
     * name is non-empty, and a toast names the first empty field.
     */
    private boolean checkUserInfo() {
        boolean res = false;

        myUsername = login_edt_name.getText().toString().trim().toLowerCase();
        if (TextUtils.isEmpty(myUsername)) {
            ToastUtils.showShort(mContext, R.string.username_null);
        } else {
            myPassword = login_edt_password.getText().toString().trim();
            if (TextUtils.isEmpty(myPassword)) {
                ToastUtils.showShort(mContext, R.string.password_null);
            } else {
                res = true;
            }
        }

        return res;
    }

    private void doRegister() {
        mContext.startActivity(new Intent(mContext, RegisterActivity.class));
    }

    private void doForgotPass() {
        Intent intent = new Intent(mContext, ForgotPassActivity.class);
        // Passes the trimmed text as typed, not lower-cased as checkUserInfo does.
        intent.putExtra("username", login_edt_name.getText().toString().trim());
        mContext.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.login_login:
            doLogin();
            break;
        case R.id.login_forget_password:
            doForgotPass();
            break;
        case R.id.login_register:
            doRegister();
            break;
        default:
            break;
        }
    }

    /**
     * Only the access-server reply is acted on; the other user callbacks are empty.
     */
    onvif_c2s_interface.OnUserCallbackListener userCallback = new onvif_c2s_interface.OnUserCallbackListener() {

        @Override
        public void on_reset_pass_callback(int nResult, int type, String tag) {

        }

        @Override
        public void on_modify_pass_callback(int nResult, String newpass) {
        }

        @Override
        public void on_modify_nick_callback(int nResult, String newnick) {

        }

        @Override
        public void on_get_acesssvr_url_callback(int nResult, String sAccessUrl, String sBoundUrl,
                String sEventUrl, Object userTag)
        {
            // A result of 1 means success. The returned addresses replace the defaults in the
            // fields, preferences and client before the camera list request is sent, so that
            // request uses them.
            if(nResult == 1) {
                vv_url = sAccessUrl;
                boundUrl = sBoundUrl;
                eventUrl = sEventUrl;
                sp.setWebUrl(vv_url);
                sp.setBoundUrl(boundUrl);
                sp.setEventUrl(eventUrl);
                sp.setP2pPort(p2p_port);
                sp.setP2pServer(p2p_svr);
                sp.setP2pSecret(p2p_secret);

                onvif_c2s.SetAppInfo(vv_url, app_key, app_pass, boundUrl, p2p_svr, p2p_port, p2p_secret, eventUrl);

                // 访问地址获取成功, 获取用户具有权限的摄像机列表
                onvif_c2s.c2s_get_cam_list_fun(myUsername,  myPassword, (short) -1);
            } else {

                // Failure goes through myHandler, so the progress dialog is closed and the error
                // toast shown on the main thread.
                Message m = Message.obtain();
                m.what = GET_ACESS_URL;
                m.arg1 = nResult;
                myHandler.sendMessage(m);
            }

        }

        @Override
        public void on_modify_email_callback(int nResult, String newemail) {
        }
    };

    /**
     * Message codes for myHandler; they only need to differ from each other.
     */
    private static final int GET_ACESS_URL = 21;

    onvif_c2s_interface.OnCamListCallbackListener mCamlistCallback = new onvif_c2s_interface.OnCamListCallbackListener() {

        @Override
        public void on_camlist_callback(int nResult, String sCamList, short serial) {

            // The list string rides in obj, and the handler reads it only when nResult is 1.
            Message message = Message.obtain();
            message.what = GET_CAMLIST;
            message.arg1 = nResult;
            message.obj = sCamList;
            myHandler.sendMessage(message);
        }
    };

    private static final int GET_CAMLIST = 22;

    onvif_c2s_interface.OnRegisterTypeCallbackListener mRegisterTypeCallback = new onvif_c2s_interface.OnRegisterTypeCallbackListener() {
        @Override
        public void on_get_regverify_type_callback(int nResult, int type) {
            // myHandler has no case for GET_REGISTER_TYPE, so this message only closes the
            // progress dialog.
            Message m = Message.obtain();
            m.what = GET_REGISTER_TYPE;
            m.arg1 = nResult;
            m.arg2 = type;
            myHandler.sendMessage(m);
        }
    };

    private static final int GET_REGISTER_TYPE = 23;

    onvif_c2s_interface.OnGetUsrinfoByMobileCallback onGetUsrinfoByMobileCallback = new onvif_c2s_interface.OnGetUsrinfoByMobileCallback() {
        @Override
        public void on_get_usrinfo_by_mobile_callback(final int res, final String username,
                String email) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A result of 200 means the phone number matched an account. The returned name
                    // replaces myUsername and is used for the access request, the camera list and
                    // the saved credentials. Any other code closes the dialog here, because no
                    // handler message follows.
                    if (res == 200) {
                        myUsername = username;
                        onvif_c2s.c2s_get_access_url_fun(myUsername, vv_url, null);
                    } else {
                        ProgressDialogUtil.getInstance().cancleDialog();
                        ErrorToastUtils.StartGetUserInfoMobileError(mContext, res);
                    }
                }
            });
        }
    };

    /**
     * Created in a field initializer on the main thread, so it binds to the main Looper and every
     * message is handled there.
     */
    private Handler myHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            // Every message closes the dialog, whatever its code, because each one ends its login
            // attempt either way.
            ProgressDialogUtil.getInstance().cancleDialog();

            int result =0;
            switch(msg.what){
            case GET_ACESS_URL:
                int gResult = msg.arg1;
                if(gResult != 1){
                    ErrorToastUtils.getCamList(mContext, gResult);
                }
                break;
            case GET_CAMLIST:
                result = msg.arg1;
                if(result==1){
                    //刷新摄像机列表
                    listviewGroupArray.set_camlist_json_str((String)msg.obj);
                    // Credentials are saved only here, after a successful camera list, and this is
                    // what allows the auto-login in onCreate.
                    sp.setStrUserName(myUsername);
                    sp.setStrUserPass(myPassword);

                    Intent intent = new Intent(mContext, MainActivity.class);
                    // finish removes the login screen, so going back does not return to it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }else{
                    // Any result other than 1 is reported through doLoginError, and the user stays
                    // on this screen to try again.
                    ErrorToastUtils.doLoginError(mContext, result);
                }
                break;
            }
        }

    };


}
