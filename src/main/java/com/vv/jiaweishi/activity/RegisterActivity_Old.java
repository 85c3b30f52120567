/*
 * Registers a user account through the shared onvif_c2s_interface singleton. The form is checked
 * locally, then the library's registration and SMS-code calls are made, and their results come
 * back through an OnRegisterCallbackListener. Each callback wraps its result code in a Message and
 * posts it to a Handler, so every Toast and finish() happens on the UI thread. The listener is
 * attached in onCreate and removed in onDestroy. A 60-second CountDownTimer disables the code
 * button between requests.
 */
package com.vv.jiaweishi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.utils.BaseActivity;
import com.vv.jiaweishi.utils.StringUtils;

import java.util.UUID;

import vv.p2ponvif_libinterface.onvif_c2s_interface;

public class RegisterActivity_Old extends BaseActivity {

    private static final String TAG = RegisterActivity_Old.class.getSimpleName();
    private Activity mContext;
    private Button btn_get_verification, btn_sure, btn_back, btn_cancel;
    private EditText et_username, et_email, et_password, et_surepassword, et_verification, et_phone;
    /**
     * A random identifier made once in onCreate and sent with every registration request from this
     * screen instance.
     */
    private String uuid;
    private boolean isShowPassword = false;
    /**
     * Values for Message.what. The Handler's switch tells the callbacks apart by these, so each
     * must stay distinct.
     */
    public final int user_regist_callback = 1;
    public final int get_sms_vcode_callback = 2;
    public final int check_usr_callback = 3;
    public final int check_sms_vcode_callback = 4;
    public final int change_vcode_btn_text = 5;
    /**
     * Created on the first valid code request and reused after that; calling start() on the same
     * instance restarts the countdown from the full time.
     */
    private MyCount mc;
    private ImageView img_showpassword;

    /**
     * A process-wide singleton, so the listener set on it stays attached until it is removed in
     * onDestroy.
     */
    private onvif_c2s_interface onvif_c2s = onvif_c2s_interface.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);
        mContext = this;
        uuid = UUID.randomUUID().toString();
        init();
        // Set after init() so the views the Handler touches already exist when any result arrives.
        onvif_c2s.setOnRegisterCallback(mRegisterGetPicCodeCallback);
    }

    private void init() {
        et_username = (EditText) findViewById(R.id.register_edt_name);
        et_password = (EditText) findViewById(R.id.register_edt_password);
        et_surepassword = (EditText) findViewById(R.id.register_edt_sure_password);
        et_email = (EditText) findViewById(R.id.register_edt_email);
        et_phone = (EditText) findViewById(R.id.register_edt_phone);
        et_verification = (EditText) findViewById(R.id.register_edt_authentication);
        btn_get_verification = (Button) findViewById(R.id.register_get_authentication);
        btn_sure = (Button) findViewById(R.id.register_ok);
        btn_cancel = (Button) findViewById(R.id.register_cancel);
        btn_back = (Button) findViewById(R.id.register_back);
        img_showpassword = (ImageView) findViewById(R.id.register_showpassword);
        btn_get_verification.setOnClickListener(registerOnclick);
        btn_sure.setOnClickListener(registerOnclick);
        btn_cancel.setOnClickListener(registerOnclick);
        btn_back.setOnClickListener(registerOnclick);
        img_showpassword.setOnClickListener(registerOnclick);
    }

    /**
     * 获取验证码
     *
     * @return -1 if the phone number is invalid, otherwise 0
     */
    private int get_authentication() {
        // 0 means the SMS request was sent. -1 means the phone number failed
        // StringUtils.checkPhoneNumber and nothing was sent. The click handler uses this to decide
        // whether to start the countdown.
        int result = 0;
        String r_phonenumber = et_phone.getText().toString().trim();
        if (!StringUtils.checkPhoneNumber(r_phonenumber)) {
            Toast.makeText(mContext, R.string.phone_error,
                    Toast.LENGTH_SHORT).show();
            result = -1;
        } else {
            onvif_c2s.c2s_get_sms_vcode_fun(true, r_phonenumber);
        }
        return result;
    }

    /**
     * 是否可见密码
     */
    private void showPassword() {
        // isShowPassword holds the state from before this click, so a visible password gets masked
        // and a masked one gets revealed; both password fields always switch together.
        if (isShowPassword) {
            img_showpassword.setImageResource(R.drawable.switch_off);
            et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            et_surepassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            img_showpassword.setImageResource(R.drawable.switch_on);
            et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            et_surepassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Flipped only after the views change, because the branch above reads the old value.
        isShowPassword = !isShowPassword;
        // Asks for a redraw so the new transformation shows at once.
        et_password.postInvalidate();
        et_surepassword.postInvalidate();
    }


    View.OnClickListener registerOnclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.register_get_authentication:
                    // The countdown starts as soon as the phone check passes and the request goes
                    // out. The server's answer arrives later through on_get_sms_vcode_callback and
                    // does not affect the timer.
                    int result = get_authentication();
                    if (result != -1) {
                        if (mc == null) {
                            // 60000 ms in total with a tick every 1000 ms, which gives about one
                            // label update per second for a minute.
                            mc = new MyCount(60000, 1000);
                        }
                        mc.start();
                    }
                    break;
                case R.id.register_ok:
                    startRegister();// 开始注册
                    break;
                case R.id.register_cancel:
                case R.id.register_back:
                    finish();
                    break;
                case R.id.register_showpassword:
                    showPassword();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 开始注册
     */
    private void startRegister() {
        // The name is trimmed and lower-cased before checking and sending, so " Alice" is sent as
        // "alice".
        String r_name = et_username.getText().toString().trim().toLowerCase();
        String r_mailbox = et_email.getText().toString().trim();
        String r_pass = et_password.getText().toString().trim();
        String r_opass = et_surepassword.getText().toString().trim();
        String r_phonenumber = et_phone.getText().toString().trim();
        String r_verification = et_verification.getText().toString().trim();
        // Checks run in order and stop at the first failure, which shows just one Toast; the
        // request is sent only when every check passes. Both passwords are compared after
        // trimming, so a trailing space alone does not cause a mismatch.
        if (!StringUtils.checkUsername(r_name)) {
            Toast.makeText(mContext, R.string.username_error,
                    Toast.LENGTH_SHORT).show();
        } else if (!StringUtils.checkEmail(r_mailbox)) {
            Toast.makeText(mContext, R.string.email_error,
                    Toast.LENGTH_SHORT).show();
        } else if (!StringUtils.checkPassword(r_pass)
                || !StringUtils.checkPassword(r_opass)) {
            Toast.makeText(mContext, R.string.password_error,
                    Toast.LENGTH_SHORT).show();
        } else if (!r_pass.equals(r_opass)) {
            Toast.makeText(mContext, R.string.password_error2,
                    Toast.LENGTH_SHORT).show();
        } else if (!StringUtils.checkPhoneNumber(r_phonenumber)) {
            Toast.makeText(mContext, R.string.phone_error,
                    Toast.LENGTH_SHORT).show();
        } else {
            // The outcome arrives later through on_user_regist_callback, not as a return value of
            // this call.
            onvif_c2s.c2s_user_regist_fun(r_name, r_pass, r_name, r_mailbox,
                    r_phonenumber, uuid, r_verification);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listener stops the singleton from posting results for this finished
        // screen. Cancelling the timer stops onTick from updating its button.
        onvif_c2s.removeOnRegisterCallback(mRegisterGetPicCodeCallback);
        if (mc != null) {
            mc.cancel();
        }
    }

    /**
     * 获取验证信息倒计时
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Runs once the full time has passed, re-enabling the button and restoring its usual
            // label.
            btn_get_verification.setEnabled(true);
            btn_get_verification.setText(mContext
                    .getString(R.string.register_get_authentication));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled on every tick, which blocks repeat requests during the
            // countdown.
            btn_get_verification.setEnabled(false);
            // Shows whole seconds left by integer division, e.g. 45300 ms left gives "重新获取(45)秒".
            btn_get_verification
                    .setText("重新获取(" + (millisUntilFinished / 1000) + ")秒");
        }
    }

    /**
     * CALL进行注册
     */
    onvif_c2s_interface.OnRegisterCallbackListener mRegisterGetPicCodeCallback = new onvif_c2s_interface.OnRegisterCallbackListener() {

        @Override
        public void on_user_regist_callback(int nResult) {
            Log.i("info", "RegisterActivity_user_register   nresult="
                    + nResult);
            // The result is handed to the Handler instead of being shown here, so the UI work runs
            // on the Handler's thread whatever thread the library calls back on.
            Message m = new Message();
            m.what = user_regist_callback;
            m.arg1 = nResult;
            regActyivity_ordinary_handler.sendMessage(m);
        }

        @Override
        public void on_get_sms_vcode_callback(int nResult) {
            Log.e("DEBUG", "on_get_sms_vcode_callback "+nResult);
            Message m = new Message();
            m.what = get_sms_vcode_callback;
            m.arg1 = nResult;
            regActyivity_ordinary_handler.sendMessage(m);
        }

        // Email-code results are ignored and produce no message.
        @Override
        public void on_get_email_vcode_callback(int nResult) {
        }

        // Only logged; nothing is posted to the Handler for user checks.
        @Override
        public void on_check_usr_callback(int nResult) {
            Log.i("info", "RegisterActivity_check_user   nresult="
                    + nResult);
        }

        @Override
        public void on_check_sms_vcode_callback(int nResult) {
            Message m = new Message();
            m.what = check_sms_vcode_callback;
            m.arg1 = nResult;
            regActyivity_ordinary_handler.sendMessage(m);
        }

    };

    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates the
     * activity, which is the UI thread, so handleMessage can show Toasts and change views.
     */
    private Handler regActyivity_ordinary_handler = new Handler() {
        public void handleMessage(Message msg) {
            // arg1 carries the library's result code for every callback type; what a code means
            // depends on msg.what.
            int nResult = msg.arg1;
            switch (msg.what) {
                case user_regist_callback:
                    // Only 1 closes the screen, after showing register_1. The codes 402, 403, 400,
                    // 411 and 418 each map to their own string, and any other code falls back to
                    // register_203.
                    if (nResult == 1) {
                        Toast.makeText(mContext,
                                R.string.register_1, Toast.LENGTH_SHORT)
                                .show();
                        finish();
                    } else if (nResult == 402) {
                        Toast.makeText(mContext,
                                R.string.register_402, Toast.LENGTH_SHORT)
                                .show();
                    } else if (nResult == 403) {
                        Toast.makeText(mContext,
                                R.string.register_403, Toast.LENGTH_SHORT)
                                .show();
                    } else if (nResult == 400) {
                        Toast.makeText(mContext,
                                R.string.register_400, Toast.LENGTH_SHORT)
                                .show();
                    } else if (nResult == 411) {
                        Toast.makeText(mContext,
                                R.string.register_411, Toast.LENGTH_SHORT)
                                .show();
                    } else if (nResult == 418) {
                        Toast.makeText(mContext,
                                R.string.register_418, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(mContext,
                                R.string.register_203, Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                case get_sms_vcode_callback:
                    // Here 200, not 1, shows the success text. 400 and 418 reuse the registration
                    // strings, and anything else shows register_203.
                    if (nResult == 200) {//当点getsmevcode时
                        Toast.makeText(mContext,
                                "获取短信验证码成功", Toast.LENGTH_SHORT).show();
                    } else if (nResult == 400) {
                        Toast.makeText(mContext,
                                R.string.register_400, Toast.LENGTH_SHORT)
                                .show();
                    } else if (nResult == 418) {
                        Toast.makeText(mContext,
                                R.string.register_418, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(mContext,
                                R.string.register_203, Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                case check_sms_vcode_callback:
                    // A 200 is accepted with no message; only other codes produce a Toast.
                    if (nResult == 200) {
                        // success needs no message
                    } else if (nResult == 400) {
                        Toast.makeText(mContext,
                                R.string.register_400, Toast.LENGTH_SHORT)
                                .show();
                    } else if (nResult == 402) {
                        Toast.makeText(mContext,
                                "验证失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext,
                                R.string.register_203, Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                case change_vcode_btn_text:
                    // Expects a String in msg.obj; any other object type would throw
                    // ClassCastException here.
                    btn_get_verification.setText((String) msg.obj);
                    break;
            }
        }
    };

}
