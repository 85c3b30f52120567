/*
 * Drives a multi-step password recovery screen that swaps five step layouts in and out of one
 * container. Step 1 takes a user name or phone number plus a picture code. The user record is
 * fetched, by mobile first when the input is a phone number, and then the picture code is checked.
 * Step 2 offers email or SMS recovery. The SMS path sends a code (step 4, with a 60-second resend
 * countdown), checks it, then sets a new password (step 5). Server results arrive through
 * listeners set on the shared onvif_c2s singleton and are mostly forwarded as numbered messages to
 * ResetHanlder, which makes the UI changes.
 */
package com.vv.jiaweishi.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vv.jiaweishi.R;
import com.vv.jiaweishi.utils.BaseActivity;
import com.vv.jiaweishi.utils.ErrorToastUtils;
import com.vv.jiaweishi.utils.ProgressDialogUtil;
import com.vv.jiaweishi.utils.StringUtils;

import java.util.UUID;
import java.util.regex.Pattern;

import vv.p2ponvif_lib.gsonclass.c2s_get_usrinfo_item;
import vv.p2ponvif_libinterface.onvif_c2s_interface;

/**
 * 用于账户的找回密码
 */
public class ForgotPassActivity extends BaseActivity {
	private Activity mContext;
	private static final String TAG = ForgotPassActivity.class.getSimpleName();
	private Button reset_btn_back, reset_btn_next;
	private EditText reset_et_username, reset_et_verification_code;
	private ImageView reset_img, img_showpassword;
	/**
	 * Process-wide singleton: the listeners below are set on it in onCreate and taken off in
	 * onDestroy.
	 */
	onvif_c2s_interface onvif_c2s = onvif_c2s_interface.getInstance();
	/**
	 * uuid is the picture-code session id, used when requesting, checking and email-resetting;
	 * vcode is the picture code typed in step 1; username is the account name sent to the server.
	 */
	private String uuid, vcode, username;
	private String vv_url;
	private LinearLayout findpassword_layout, findpassword_email,
			findpassword_phone;
	private TextView findpassword_phone_text, findpassword_email_text;
	private EditText findpassword_edt_phone_verification;
	private Button findpassword_phone_resend, findpassword_phone_sure,
			findpassword_phone_complete;
	private EditText findpassword_edt_newpassword, findpassword_edt_surepassword;
	/**
	 * Filled from JSON by onGetUsrinfoCallback; steps 2, 4 and 5 read its mobile and email, so
	 * they are reached only after a successful lookup.
	 */
	private c2s_get_usrinfo_item usrinfo;
	private boolean isShowPassword = false;
	/**
	 * Created lazily and shared by step 4 entry and the resend button, so both drive one
	 * countdown.
	 */
	private MyCount mc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		mContext = this;
		vv_url = getResources().getString(R.string.vv_url);
		// Must run before the intent and locale handling below, because step 1 binds
		// reset_et_username and reset_img.
		init();
		// First session id; getVCode replaces it on each tap of the code image.
		uuid = UUID.randomUUID().toString();
		onvif_c2s.setOnGetUsrinfoByMobileCallback(onGetUsrinfoByMobileCallback);
		onvif_c2s.setOnGetAndCheckPicCodeCallback(mGetAndCheckPicCodeCallback);
		onvif_c2s.setOnResetPassCallback(onuserCallback);
		onvif_c2s.setOnGetUsrinfoCallback(onGetUsrinfoCallback);
		onvif_c2s.setOnRegisterCallback(mRegisterGetPicCodeCallback);
		Intent intent = getIntent();
		if (null != intent) {
			reset_et_username.setText(intent.getStringExtra("username"));
		}
		// 国内需要换图片
		if (getResources().getConfiguration().locale.getCountry()
				.equals("CN")) {
			// Only the CN locale changes the image; other locales keep the one from the layout.
			reset_img.setImageResource(R.drawable.png_get_code);
		}

	}

	void init() {
		reset_btn_back = (Button) findViewById(R.id.reset_btn_back);
		reset_btn_back.setOnClickListener(findPasswordOnclick);
		set_findpassword_view(1);
	}

	/**
	 * 启动手机的密码
	 */
	private void startNewPass() {

		String r_pass = findpassword_edt_newpassword.getText().toString()
				.trim();
		String confirmPass = findpassword_edt_surepassword.getText().toString()
				.trim();
		// Both entries must pass the format rule before they are compared, e.g. "abc123" and
		// "abc124" get password_error2, while "abc" gets password_error.
		if (checkPassword(r_pass) && checkPassword(confirmPass)) {
			if (r_pass.equals(confirmPass)) {
				// phone_vcode is the SMS code that step 4 had accepted, sent again with the new
				// password.
				onvif_c2s.c2s_user_resetpass_sms_fun(usrinfo.mobile,
						phone_vcode, r_pass);
			} else {
				Toast.makeText(mContext, R.string.password_error2,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(mContext, R.string.password_error,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 检测密码的合法性
	 */
	public static boolean checkPassword(String password) {
		// E.g. "ab12!" (5 chars) fails here, "ab12!x" (6 chars) reaches the pattern; there is no
		// upper length limit.
		if (password.length() < 6) {
			return false;
		}
		try {
			// Allows ASCII letters, digits and the listed symbols; the trailing '-' is a literal,
			// and any other character such as a space makes the match fail.
			Pattern regex = Pattern.compile("^[a-zA-Z0-9/?%+/#@!&=_-]*$");
			return regex.matcher(password).matches();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 显示密码
	 */
	private void showPassword() {
		// isShowPassword starts false, so the first tap reveals both fields and shows switch_on.
		if (isShowPassword) {
			img_showpassword.setImageResource(R.drawable.switch_off);
			findpassword_edt_newpassword
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
			findpassword_edt_surepassword
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
		} else {
			img_showpassword.setImageResource(R.drawable.switch_on);
			findpassword_edt_newpassword
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
			findpassword_edt_surepassword
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		}
		isShowPassword = !isShowPassword;
		findpassword_edt_newpassword.postInvalidate();
		findpassword_edt_surepassword.postInvalidate();
	}

	// 下一步
	private void DoNext() {
		username = reset_et_username.getText().toString().trim();
		if (username != null && !"".equals(username)) {
			// 根据用户名是不是手机号码采取相应的方式获取用户信息
			if (StringUtils.checkPhoneNumber(username)) {
				onvif_c2s.c2s_get_usrinfo_by_mobile_thread(username);
			} else {
				onvif_c2s.c2s_get_usrinfo_thread(username);
			}

		} else {
			showToast(getResources().getString(R.string.username_null));
		}
	}

	// 发往邮箱找回重置密码
	private void DoEmailReset() {
		// Sends the name resolved in DoNext with the session id and picture code that were checked
		// in message 500.
		onvif_c2s.c2s_user_resetpass_email_fun(username, uuid, vcode);
	}

	// 获取短信验证码并进入短信验证界面
	private void DoPhoneReset() {
		onvif_c2s.c2s_get_sms_vcode_fun(false, usrinfo.mobile);
		// Moves to step 4 and starts the countdown at once; the send result is not used, since
		// on_get_sms_vcode_callback is empty.
		set_findpassword_view(4);
	}

	private void DoPhoneReset2() {
		phone_vcode = findpassword_edt_phone_verification.getText().toString()
				.trim();
		// The outcome comes back through on_check_sms_vcode_callback as message 401 or 403.
		onvif_c2s.c2s_sms_vcode_check_fun(usrinfo.mobile, phone_vcode);
	}

	/**
	 * Set in step 4 and read again in step 5.
	 */
	String phone_vcode;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only this screen's own listeners go: the login screen under it has set its own again.
		onvif_c2s.removeOnGetUsrinfoByMobileCallback(onGetUsrinfoByMobileCallback);
		onvif_c2s.removeOnGetAndCheckPicCodeCallback(mGetAndCheckPicCodeCallback);
		onvif_c2s.removeOnResetPassCallback(onuserCallback);
		onvif_c2s.removeOnGetUsrinfoCallback(onGetUsrinfoCallback);
		onvif_c2s.removeOnRegisterCallback(mRegisterGetPicCodeCallback);
		if (mc != null) {
			// Stops further ticks that would write to the resend button after the screen is gone.
			mc.cancel();
		}
	};

	/**
	 * 设置相应的界面
	 */
	private void set_findpassword_view(int idx) {
		LayoutInflater inflater = LayoutInflater.from(this);
		findpassword_layout = (LinearLayout) findViewById(R.id.findpassword_layout);
		// Only one step is shown at a time; fields bound by earlier steps keep references to views
		// that are now detached.
		findpassword_layout.removeAllViews();
		View view;
		switch (idx) {
		case 1:
			view = inflater.inflate(R.layout.view_find_password_1, null);
			findpassword_layout.addView(view);
			reset_et_username = (EditText) findpassword_layout
					.findViewById(R.id.findpassword_edit_user);
			reset_et_verification_code = (EditText) findpassword_layout
					.findViewById(R.id.findpassword_edit_verification);
			reset_img = (ImageView) findpassword_layout
					.findViewById(R.id.findpassword_pced);
			reset_img.setOnClickListener(findPasswordOnclick);
			reset_btn_next = (Button) findpassword_layout
					.findViewById(R.id.findpassword_next);
			reset_btn_next.setOnClickListener(findPasswordOnclick);
			break;
		case 2:
			view = inflater.inflate(R.layout.view_find_password_2, null);
			findpassword_layout.addView(view);
			findpassword_email = (LinearLayout) findpassword_layout
					.findViewById(R.id.findpassword_emal);
			findpassword_phone = (LinearLayout) findpassword_layout
					.findViewById(R.id.findpassword_phone);
			findpassword_email.setOnClickListener(findPasswordOnclick);
			findpassword_phone.setOnClickListener(findPasswordOnclick);
			findpassword_phone_text = (TextView) findpassword_layout
					.findViewById(R.id.findpassword_phonenumber);
			findpassword_email_text = (TextView) findpassword_layout
					.findViewById(R.id.findpassword_emailtext);
			// Needs usrinfo, which is set before message 400 leads here.
			findpassword_phone_text.setText(usrinfo.mobile);

			// With no email on the account the email option is disabled, and the return skips
			// filling its text.
			if (usrinfo.email.equals("")) {
				findpassword_email.setEnabled(false);
				return;
			}
			findpassword_email_text.setText(usrinfo.email);
			break;
		case 3:
			view = inflater.inflate(R.layout.view_find_password_3, null);
			findpassword_layout.addView(view);
			break;
		case 4:
			view = inflater.inflate(R.layout.view_find_password_4, null);
			findpassword_layout.addView(view);
			findpassword_edt_phone_verification = (EditText) findpassword_layout
					.findViewById(R.id.findpassword_edt_phone_verification);
			findpassword_phone_resend = (Button) findpassword_layout
					.findViewById(R.id.findpassword_phone_resend);
			findpassword_phone_sure = (Button) findpassword_layout
					.findViewById(R.id.findpassword_phone_sure);
			findpassword_phone_resend.setOnClickListener(findPasswordOnclick);
			findpassword_phone_sure.setOnClickListener(findPasswordOnclick);
			// Reusing the instance means a second start resets the same 60 s countdown instead of
			// adding a timer.
			if (mc == null) {
				mc = new MyCount(60000, 1000);
			}
			mc.start();
			break;
		case 5:
			view = inflater.inflate(R.layout.view_find_password_5, null);
			findpassword_layout.addView(view);
			findpassword_edt_newpassword = (EditText) findpassword_layout
					.findViewById(R.id.findpassword_edt_newpassword);
			findpassword_edt_surepassword = (EditText) findpassword_layout
					.findViewById(R.id.findpassword_edt_surepassword);
			findpassword_phone_complete = (Button) findpassword_layout
					.findViewById(R.id.findpassword_phone_complete);
			img_showpassword = (ImageView) findpassword_layout
					.findViewById(R.id.findpassword_showpassword);
			findpassword_phone_complete.setOnClickListener(findPasswordOnclick);
			img_showpassword.setOnClickListener(findPasswordOnclick);
			break;
		default:
			break;
		}
	}

	private void showToast(String strToast) {
		Toast.makeText(mContext, strToast, Toast.LENGTH_SHORT).show();
	}

	private void getVCode() {
		uuid = UUID.randomUUID().toString();
		onvif_c2s.c2s_get_pic_vcode_fun(uuid);
	}

	/**
	 * One listener serves every step and dispatches on view id; only ids in the current step's
	 * layout can fire.
	 */
	View.OnClickListener findPasswordOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.reset_btn_back:
				finish();
				break;
			case R.id.findpassword_pced:
				getVCode();
				break;
			case R.id.findpassword_next:
				DoNext();
				break;
			case R.id.findpassword_phone:
				DoPhoneReset();
				break;
			case R.id.findpassword_emal:
				DoEmailReset();
				break;
			case R.id.findpassword_phone_resend:
				// Resends without DoPhoneReset, so the layout stays on step 4 and only the
				// countdown restarts.
				onvif_c2s.c2s_get_sms_vcode_fun(false, usrinfo.mobile);
				if (mc == null) {
					mc = new MyCount(60000, 1000);
				}
				mc.start();
				break;
			case R.id.findpassword_phone_sure:
				DoPhoneReset2();
				break;
			case R.id.findpassword_showpassword:
				showPassword();
				break;
			case R.id.findpassword_phone_complete:
				startNewPass();
				break;
			}

		}
	};

	// 计时器
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Label shows whole seconds left, e.g. 59500 ms gives "(59)秒"; the button stays
			// disabled until onFinish.
			findpassword_phone_resend.setEnabled(false);
			findpassword_phone_resend.setText(mContext
					.getString(R.string.find_password_resend)
					+ "("
					+ millisUntilFinished / 1000 + ")秒");
		}

		@Override
		public void onFinish() {
			findpassword_phone_resend.setEnabled(true);
			findpassword_phone_resend.setText(mContext
					.getString(R.string.find_password_resend));
		}
	}

	/**
	 * Created on the main thread, so listener callbacks from other threads are turned into UI work
	 * here. Codes: 200 reset result, 300 picture code, 400 picture check, 401/403 SMS check, 500
	 * user info loaded, 3007 and 3008 failures.
	 */
	private Handler ResetHanlder = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				int iresult = msg.arg1;
				int type = msg.arg2;
				Log.e("DEBUG", "reset pass ret " + iresult);
				if (iresult == 1) {
					showToast(getResources().getString(R.string.reset_ok));
					// Type 1 closes the screen; any other type shows step 3.
					if (type == 1) {
						finish();
					} else {
						set_findpassword_view(3);
					}

				} else {
					showToast(getResources().getString(R.string.reset_fail));

				}
				break;
			case 300:
				// arg1 of 1 carries a Bitmap in obj; otherwise a locale-matched placeholder image
				// is restored.
				if (msg.arg1 == 1) {
					reset_img.setImageBitmap((Bitmap) msg.obj);
				} else {
					showToast(getResources().getString(R.string.get_code_fail));
					if (getResources().getConfiguration().locale.getCountry()
							.equals("CN")) {
						reset_img.setImageResource(R.drawable.png_get_code);
					} else {
						reset_img.setImageResource(R.drawable.png_get_code_en);
					}
				}
				break;
			case 400:
				if (msg.arg1 == 1) {
					set_findpassword_view(2);
				} else {
					showToast(getResources().getString(
							R.string.reset_code_error));
				}
				break;
			case 401:
				// The SMS code was accepted, so the resend countdown is stopped before leaving
				// step 4.
				if (mc != null) {
					mc.cancel();
				}
				set_findpassword_view(5);
				break;
			case 403:
				showToast(getResources().getString(R.string.register_403));
				break;
			case 500:
				// After user info loads, the picture code is checked only if exactly 4 characters
				// were typed; other lengths do nothing with no message.
				vcode = reset_et_verification_code.getText().toString().trim();
				if (vcode.length() == 4) {
					onvif_c2s.c2s_pic_vcode_check_fun(uuid, vcode);
				}
				break;
			case 3007:
				showToast(getResources().getString(R.string.visit_faild));
				break;
			case 3008:
				showToast(getResources().getString(R.string.can_not_user));
				break;
			}
		};
	};

	private String boundUrl;
	private String eventUrl;
	onvif_c2s_interface.OnGetAndSetPicCodeCallback mGetAndCheckPicCodeCallback = new onvif_c2s_interface.OnGetAndSetPicCodeCallback() {
		@Override
		public void on_check_pic_vcode_callback(int nResult, String sess) {
			Log.i("info", "reset   check_pic  nResult=" + nResult + "    sess="
					+ sess);
			Message m = new Message();
			m.what = 400;
			m.arg1 = nResult;
			ResetHanlder.sendMessage(m);
		}

		@Override
		public void on_get_pic_vcode_callback(int nResult, String sess,
				Bitmap bitmap) {
			Log.i("info", "reset    sess=" + sess + "     nResult=" + nResult);
			// Results for an older session id are dropped, so only the image from the latest tap
			// is shown.
			if (uuid.equals(sess)) {
				Message m = new Message();
				m.what = 300;
				m.arg1 = nResult;
				m.obj = bitmap;
				ResetHanlder.sendMessage(m);
			}
		}
	};
	private String userName = "";
	private String userName2 = "";
	onvif_c2s_interface.OnUserCallbackListener onuserCallback = new onvif_c2s_interface.OnUserCallbackListener() {

		@Override
		public void on_reset_pass_callback(int nResult, int type, String tag) {

			Message m = new Message();
			m.what = 200;
			m.arg1 = nResult;
			m.arg2 = type;
			ResetHanlder.sendMessage(m);
		}

		@Override
		public void on_modify_pass_callback(int nResult, String newpass) {

		}

		@Override
		public void on_get_acesssvr_url_callback(int nResult, String cli_url,
				String dev_url, String event_url, Object usertag) {
			Log.i(TAG, "result=" + nResult + "     vvurl=" + cli_url
					+ "     boundurl=" + boundUrl + "     ebenturl=" + event_url
					+ "      usertag=" + usertag);
			// On success the returned URLs replace the stored ones, are passed to SetAppInfo, and
			// a fresh picture code is requested under a new session id.
			if (nResult == 1) {
				// The user tag is expected to be a String; any other type throws
				// ClassCastException.
				userName2 = (String) usertag;
				vv_url = cli_url;
				boundUrl = dev_url;
				eventUrl = event_url;
				onvif_c2s.SetAppInfo(vv_url, getString(R.string.app_key),
						getString(R.string.app_pass), boundUrl, p2p_svr,
						p2p_port, p2p_secret, eventUrl);
				uuid = UUID.randomUUID().toString();

				onvif_c2s.c2s_get_pic_vcode_fun(uuid);
			} else {
				ResetHanlder.sendEmptyMessage(3007);
			}
		}

		@Override
		public void on_modify_email_callback(int nResult, String email) {

		}

		@Override
		public void on_modify_nick_callback(int nResult, String nick) {

		}

	};

	onvif_c2s_interface.OnGetUsrinfoCallback onGetUsrinfoCallback = new onvif_c2s_interface.OnGetUsrinfoCallback() {
		@Override
		public void on_get_usrinfo_callback(int nResult, String json) {
			// Here success is 200, while the picture-code listener treats 1 as success.
			if (nResult == 200) {
				Gson gson = new GsonBuilder().create();
				usrinfo = new c2s_get_usrinfo_item();
				usrinfo = gson.fromJson(json, c2s_get_usrinfo_item.class);
				Message m = new Message();
				m.what = 500;
				ResetHanlder.sendMessage(m);

			} else {
				Message m = new Message();
				m.what = 3008;
				ResetHanlder.sendMessage(m);
			}
		}
	};
	onvif_c2s_interface.OnRegisterCallbackListener mRegisterGetPicCodeCallback = new onvif_c2s_interface.OnRegisterCallbackListener() {

		@Override
		public void on_get_email_vcode_callback(int nResult) {

		}

		@Override
		public void on_check_usr_callback(int nResult) {

		}

		@Override
		public void on_user_regist_callback(int nResult) {

		}

		@Override
		public void on_get_sms_vcode_callback(int nResult) {

		}

		@Override
		public void on_check_sms_vcode_callback(int nResult) {
			// 200 leads to step 5 through message 401; any other result shows register_403.
			if (nResult == 200) {
				Message m = new Message();
				m.what = 401;
				ResetHanlder.sendMessage(m);
			} else {
				Message m = new Message();
				m.what = 403;
				ResetHanlder.sendMessage(m);
			}
		}
	};
	/**
	 * Read only by SetAppInfo in on_get_acesssvr_url_callback; field initializers run at
	 * construction, so they are set before any callback fires.
	 */
	private String p2p_svr = "relay.p2p-service.example";
	private int p2p_port = 8000;
	private String p2p_secret = "";
	onvif_c2s_interface.OnGetUsrinfoByMobileCallback onGetUsrinfoByMobileCallback = new onvif_c2s_interface.OnGetUsrinfoByMobileCallback() {
		@Override
		public void on_get_usrinfo_by_mobile_callback(final int res,
				final String name, final String email) {

			// Runs on the UI thread because it can cancel the progress dialog and show error
			// toasts.
			runOnUiThread(new Runnable() {
				public void run() {
					if (res == 200) {
						// Replaces the typed phone number with the account name, which the
						// user-info lookup and a later email reset then use.
						username = name;
						onvif_c2s
								.c2s_get_usrinfo_thread(ForgotPassActivity.this.username);
					} else {
						ProgressDialogUtil.getInstance().cancleDialog();
						// 失败
						ErrorToastUtils.StartGetUserInfoMobileError(mContext,
								res);
					}
				}
			});

		}
	};

}
