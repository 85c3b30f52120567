/*
 * Runs a sign-up screen that registers an account by phone number or email with a verification
 * code, and can then set a password on the same screen. Clicks check the input and call the shared
 * onvif_c2s_interface singleton. Registration and code results come back through
 * mRegisterGetPicCodeCallback, which puts the result code in arg1 of a Message for
 * regActyivity_ordinary_handler, so toasts and dialogs run on the main thread. isPhone picks the
 * validator, the request and the wording of the 418 message. After a successful registration, a
 * BottomDialog can swap register_layout for repass_layout, whose password change reports back
 * through userCallback.
 */
package com.vv.jiaweishi.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.utils.BaseActivity;
import com.vv.jiaweishi.utils.BottomDialog;
import com.vv.jiaweishi.utils.ProgressDialogUtil;
import com.vv.jiaweishi.utils.StringUtils;
import com.vv.jiaweishi.utils.ToastUtils;

import java.util.UUID;

import vv.p2ponvif_libinterface.onvif_c2s_interface;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {

	// 输入栏
	private EditText userEdit;
	/**
	 * Holds the verification code. Its text goes into two positions of the registration request
	 * and is the second argument of the password change.
	 */
	private EditText codeEdit;

	private TextView getCodeButton;
	private RelativeLayout doneButton;
	private Button reg1_back;
	private TextView choiceButton;
	private TextView hintText;
	private LinearLayout register_layout;

	/**
	 * Created on the first code request that passes validation and reused after that; onDestroy
	 * cancels it.
	 */
	private MyCount mc;

	private LinearLayout repass_layout;
	private RelativeLayout repass_done = null;
	private EditText repass_password = null;

	private ImageView repass_showpass = null;
	/**
	 * True while repass_password shows plain text; starts false to match the hidden text.
	 */
	private boolean isShowPassword = false;

	/**
	 * True in phone mode, false in email mode. Only choiceRegisterType flips it.
	 */
	private boolean isPhone = true;
	private BottomDialog dialog;

	/**
	 * One random value per activity instance, set in onCreate and sent with every registration
	 * request from this screen.
	 */
	private String uuid;

	// 获取单例
	private onvif_c2s_interface onvif_c2s = onvif_c2s_interface.getInstance();
	
	/*
	 *  Handler 消息类型，arg1 = 返回状态码
	 *					1:注册返回
	 *					2:获取验证码返回
	 *					3:检查用户
	 *					4:检查验证码返回
	 */
	public final int  user_regist_callback    			= 1, 
					  get_vcode_callback    			= 2,
					  check_usr_callback				= 3,
					  check_sms_vcode_callback			= 4;

	/**
	 * The activity itself, so the anonymous listeners and the handler can pass it to toasts and
	 * dialogs.
	 */
	private Context mContext = this;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register);

		init();

		uuid = UUID.randomUUID().toString();
		
		/*  注册回调  */
		onvif_c2s.setOnRegisterCallback(mRegisterGetPicCodeCallback);
		
		/*  重置密码回调  */
		onvif_c2s.setOnResetPassCallback(userCallback);
	}

	@Override
	protected void onDestroy() {
		// Only this screen's own listeners go: the login screen under it has set its own again.
		onvif_c2s.removeOnRegisterCallback(mRegisterGetPicCodeCallback);
		onvif_c2s.removeOnResetPassCallback(userCallback);
		// Stays null if no code was ever requested. Cancelling stops onTick from touching the
		// button after the screen is gone.
		if (mc != null) {
			mc.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		userEdit = (EditText) findViewById(R.id.register_user);
		codeEdit = (EditText) findViewById(R.id.register_verification_code);

		getCodeButton = (TextView) findViewById(R.id.register_get_code);
		choiceButton = (TextView) findViewById(R.id.register_choice);

		hintText = (TextView) findViewById(R.id.register_hint1);

		doneButton = (RelativeLayout) findViewById(R.id.register_done);

		reg1_back = (Button) findViewById(R.id.reg1_back);

		register_layout = (LinearLayout) findViewById(R.id.register_layout);
		repass_layout = (LinearLayout) findViewById(R.id.repass_layout);
		// Only the first listener of the success dialog swaps these two layouts.
		register_layout.setVisibility(View.VISIBLE);
		repass_layout.setVisibility(View.GONE);

		repass_done = (RelativeLayout) findViewById(R.id.repass_done);
		repass_done.setOnClickListener(onClickListener);

		repass_password = (EditText) findViewById(R.id.repass_password);

		repass_showpass = (ImageView) findViewById(R.id.repass_showpass);
		repass_showpass.setOnClickListener(onClickListener);

		reg1_back.setOnClickListener(onClickListener);

		doneButton.setOnClickListener(onClickListener);
		choiceButton.setOnClickListener(onClickListener);
		getCodeButton.setOnClickListener(onClickListener);
	}

	/**
	 * 修改密码明文与密文显示
	 */
	private void showPassword() {
		// Example: the flag starts false, so the first click shows the text and sets the
		// png_dispass icon; the second click hides it again.
		if (isShowPassword) {
			repass_showpass.setImageResource(R.drawable.png_showpass);
			repass_password.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		} else {
			repass_showpass.setImageResource(R.drawable.png_dispass);
			repass_password
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		}

		isShowPassword = !isShowPassword;
		repass_password.postInvalidate();
	}

	/**
	 * 选择注册方式
	 */
	private void choiceRegisterType() {
		// 切换成email注册
		if (isPhone) {
			isPhone = false;
			userEdit.setHint(R.string.enter_email);
			hintText.setText(R.string.register_email_hint);
			choiceButton.setText(R.string.register_choice_phone);
		} else {
			// 切换成phone注册
			isPhone = true;
			userEdit.setHint(R.string.enter_phonenumber);
			hintText.setText(R.string.register_phone_hint);
			choiceButton.setText(R.string.register_choice_email);
		}
	}

	// 点击事件响应
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.reg1_back:
				finish();
				break;

			// email/phone 申请验证码
			case R.id.register_get_code:
				// getCode returns -1 when the input fails validation and nothing was sent, so the
				// countdown does not start. Calling start on a running timer restarts it from 60
				// s.
				if (getCode() != -1) {
					if (mc == null) {
						mc = new MyCount(60000, 1000);
					}
					mc.start();
				}
				break;

			// 注册
			case R.id.register_done:
				startRegister();
				break;

			// phone/email 注册方式选择
			case R.id.register_choice:
				choiceRegisterType();
				break;

			// 显示/隐藏密码 
			case R.id.repass_showpass:
				showPassword();
				break;

			// 重设密码结束
			case R.id.repass_done:
				String pass = repass_password.getText().toString().trim();
				String r_name = userEdit.getText().toString().trim();
				String r_pass = codeEdit.getText().toString().trim();

				// If the password fails this check, nothing is sent and no message is shown here.
				if (StringUtils.checkPassword(pass)) {
					// The account text and the verification code text are passed as the first two
					// arguments.
					changePass(r_name, r_pass, pass);
				}
				break;
			}
		}
	};

	/* 回调接口  */
	/*    注册回调     */
	onvif_c2s_interface.OnRegisterCallbackListener mRegisterGetPicCodeCallback = new onvif_c2s_interface.OnRegisterCallbackListener() {

		/* 注册回调 */
		@Override
		public void on_user_regist_callback(int nResult) {
			
			Log.i("info", "RegisterActivity_user_register   nresult="+nResult );

			// what selects the branch in the handler and arg1 carries nResult. Sending a Message
			// moves the result onto the handler's thread.
			Message m = new Message();
			m.what = user_regist_callback;
			m.arg1 = nResult;
			regActyivity_ordinary_handler.sendMessage(m);
		}

		/*	获取验证码  */
		@Override
		public void on_get_sms_vcode_callback(int nResult) {

			Log.e("DEBUG", "on_get_sms_vcode_callback " + nResult);

			Message m = new Message();
			m.what = get_vcode_callback;
			m.arg1 = nResult;
			regActyivity_ordinary_handler.sendMessage(m);
		}

		/* 获取验证码  */
		@Override
		public void on_get_email_vcode_callback(int nResult) {

			Log.e("DEBUG", "on_get_email_vcode_callback " + nResult);

			Message m = new Message();
			// Email and SMS results share get_vcode_callback, so the handler treats them the same;
			// only the 418 text depends on isPhone.
			m.what = get_vcode_callback;
			m.arg1 = nResult;
			regActyivity_ordinary_handler.sendMessage(m);
		}

		/* 检查用户 */
		@Override
		public void on_check_usr_callback(int nResult) {
			
			// Only logged; no message is posted, so the handler never sees this result.
			Log.i("info", "RegisterActivity_check_user   nresult="+nResult );
		}

		/*  检查 用户的验证码是否正确*/
		@Override
		public void on_check_sms_vcode_callback(int nResult) {

			Message m = new Message();
			m.what = check_sms_vcode_callback;
			m.arg1 = nResult;
			regActyivity_ordinary_handler.sendMessage(m);
		}

	};


	/* 重设密码回调 */
	onvif_c2s_interface.OnUserCallbackListener userCallback = new onvif_c2s_interface.OnUserCallbackListener() {

		@Override	
		public void on_reset_pass_callback(int nResult, int type,String tag) {

		}
		

		@Override
		public void on_get_acesssvr_url_callback(int nResult, String cli_url,String dev_url, String event_url, Object usertag) {
		}

		
		@Override
		public void on_modify_pass_callback(final int nResult, String newpass) {

			// The progress dialog is closed before the Runnable is posted, not inside it. Result 1
			// closes the screen; any other code is appended to the failure text.
			ProgressDialogUtil.getInstance().cancleDialog();

			Log.i("info", "on_modify_pass_callback    nResult=" + nResult);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (nResult == 1) {
						finish();
					} else {
						ToastUtils.show(mContext, getString(R.string.userinfo_repass_faild) + nResult);
					}

				}
			});

		}

		@Override
		public void on_modify_nick_callback(int nResult, String newnick) {
			
		}

		@Override
		public void on_modify_email_callback(int nResult, String newemail) {
			
		}
	};
	
	
	/* 处理返回数据信息
	 *     handler
	 *     arg1: 	返回状态码
	 */
	private Handler regActyivity_ordinary_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Each case reads the result code from arg1. Registration treats 1 as success, while
			// the code request and code check treat 200 as success.
			int nResult = msg.arg1;
			switch (msg.what) {

			case user_regist_callback:

				/*  注册成功 */
				if (nResult == 1) {

					// The fields are read again at callback time, so edits made after sending show
					// up in the dialog.
					String r_name = userEdit.getText().toString().trim();
					String r_pass = codeEdit.getText().toString().trim();

					// The five pieces are joined in the same order as texts below, so the running
					// offsets line up with the joined string.
					CharSequence titleString = getString(R.string.register_succ_hint1)
							+ r_name
							+ getString(R.string.register_succ_hint2)
							+ r_pass + getString(R.string.register_succ_hint3);
					SpannableString ss = new SpannableString(titleString);

					// 设置要对某段字符串设置前景色CharacterStyle的样式
					String[] texts = new String[] {
							getString(R.string.register_succ_hint1), r_name, getString(R.string.register_succ_hint2), r_pass,
							getString(R.string.register_succ_hint3) };

					int[] colors = new int[] {
							getResources().getColor(R.color.text_gray),
							getResources().getColor(R.color.blue_green),
							getResources().getColor(R.color.text_gray),
							getResources().getColor(R.color.blue_green),
							getResources().getColor(R.color.text_gray), };
					// Example: if hint1 has 5 characters and the name "13800000000" has 11, the
					// name span covers [5,16) and the next piece starts at 16.
					int begin = 0;
					int textlength = 0;
					for (int i = 0; i < texts.length; i++) {
						textlength = texts[i].length();
						ss.setSpan(new ForegroundColorSpan(colors[i]), begin,
								begin + textlength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// Indexes 1 and 3 are the account and the code: they get 68 px text, and
						// the fixed hint pieces get 40 px.
						if (i == 1 || i == 3) {
							ss.setSpan(new AbsoluteSizeSpan(68), begin, begin
									+ textlength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							ss.setSpan(new AbsoluteSizeSpan(40), begin, begin
									+ textlength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}

						begin += textlength;
					}
					// The first listener shows the password-reset form in place of the register
					// form. The second shows a toast and closes the screen. Both cancel the
					// dialog.
					dialog = new BottomDialog(mContext, ss, getString(R.string.reset_pass),
							getString(R.string.register_done), new View.OnClickListener() {
								public void onClick(View v) {

									repass_layout.setVisibility(View.VISIBLE);
									register_layout.setVisibility(View.GONE);

									dialog.cancel();
								}
							}, new View.OnClickListener() {
								public void onClick(View v) {
									Toast.makeText(mContext, R.string.register_1,
											Toast.LENGTH_SHORT).show();

									dialog.cancel();
									finish();
								}
							}, false);

					dialog.show();
				}

				else if (nResult == 402) {
					Toast.makeText(mContext, R.string.register_402,
							Toast.LENGTH_SHORT).show();

				} else if (nResult == 403) {
					Toast.makeText(mContext, R.string.register_403,
							Toast.LENGTH_SHORT).show();

				} else if (nResult == 400) {
					Toast.makeText(mContext, R.string.register_400,
							Toast.LENGTH_SHORT).show();

				} else if (nResult == 411) {
					Toast.makeText(mContext, R.string.register_411,
							Toast.LENGTH_SHORT).show();

				} else if (nResult == 418) {
					if (isPhone) {
						Toast.makeText(mContext, R.string.register_418,
								Toast.LENGTH_SHORT).show();

					} else {
						Toast.makeText(mContext, R.string.register_418_2,
								Toast.LENGTH_SHORT).show();
					}

				} else if (nResult == 203) {

					Toast.makeText(mContext, R.string.register_203,
							Toast.LENGTH_SHORT).show();
				} else {

					// Codes not handled above show a fixed prefix followed by the number.
					Toast.makeText(mContext, "\u6ce8\u518c\u5931\u8d25:" + nResult, Toast.LENGTH_SHORT)
							.show();
				}
				break;

			// 获取验证码
			case get_vcode_callback:

				// Success shows nothing. Any code other than 400 or 418 falls back to the
				// register_203 text.
				if (nResult == 200) {
					// 成功时不提示
				} else if (nResult == 400) {

					Toast.makeText(mContext, R.string.register_400,
							Toast.LENGTH_SHORT).show();
				} else if (nResult == 418) {
					if (isPhone) {
						Toast.makeText(mContext, R.string.register_418,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, R.string.register_418_2,
								Toast.LENGTH_SHORT).show();
					}
				} else {

					Toast.makeText(mContext, R.string.register_203,
							Toast.LENGTH_SHORT).show();
				}
				break;

			// 校验验证码
			case check_sms_vcode_callback:

				if (nResult == 200) {
					// 成功时不提示
				} else if (nResult == 400) {

					Toast.makeText(mContext, R.string.register_400,
							Toast.LENGTH_SHORT).show();
				} else if (nResult == 402) {
					// 402 shows a fixed literal instead of a string resource. Other unknown codes
					// fall back to register_203.
					Toast.makeText(mContext, "\u9a8c\u8bc1\u5931\u8d25", Toast.LENGTH_SHORT).show();
				} else {

					Toast.makeText(mContext, R.string.register_203,
							Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};

	
	
	/*
	 * 获取验证码
	 */
	private int getCode() {
		// Returns 0 once a request has been sent and -1 when the input is rejected. The first
		// argument of both requests is always true here.
		if (isPhone) {
			String r_phonenumber = userEdit.getText().toString().trim();
			if (!StringUtils.checkPhoneNumber(r_phonenumber)) {
				Toast.makeText(mContext, R.string.phone_error, Toast.LENGTH_SHORT).show();
				return -1;
			}

			onvif_c2s.c2s_get_sms_vcode_fun(true, r_phonenumber);

		} else {
			String email = userEdit.getText().toString().trim();
			if (!StringUtils.checkEmail(email)) {
				Toast.makeText(mContext, R.string.email_error, Toast.LENGTH_SHORT).show();
				return -1;
			}
			onvif_c2s.c2s_get_email_vcode_fun(true, email);
		}
		return 0;
	}

	/*
	 * 验证并 注册请求
	 */
	private void startRegister() {
		String r_name = userEdit.getText().toString().trim();
		String r_pass = codeEdit.getText().toString().trim();

		// Exactly one of these two gets the account; the other stays empty.
		String r_phone = "";
		String r_email = "";

		// After validation, the request sends, in order: the account, the code text, the account,
		// the email, the phone, uuid and the code text again. No wait dialog is shown, and the
		// result arrives in on_user_regist_callback.
		if (isPhone) {
			if (!StringUtils.checkPhoneNumber(r_name)) {
				Toast.makeText(mContext, R.string.phone_error, Toast.LENGTH_SHORT).show();
				return;
			}
			r_phone = r_name;

		} else {
			if (!StringUtils.checkEmail(r_name)) {
				Toast.makeText(mContext, R.string.email_error, Toast.LENGTH_SHORT).show();
				return;
			}
			r_email = r_name;
		}
		/** 注册请求*/
		onvif_c2s.c2s_user_regist_fun(r_name, r_pass, r_name , r_email,	r_phone,   uuid, r_pass);
	}

	/**
	 *  修改密码
	 */
	private void changePass(String user, String oldpass, String newpass) {

		// The dialog stays up until on_modify_pass_callback cancels it.
		ProgressDialogUtil.getInstance().showDialog(mContext, getString(R.string.doing));

		onvif_c2s.c2s_user_modify_pass_fun(user, oldpass, newpass);
	}

	/**
	 * 计时发送验证码时间
	 */
	class MyCount extends CountDownTimer {

		/**
		 * Built with 60000 ms and a 1000 ms tick in onClick.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Enables the button again and restores its label once the minute has passed.
			getCodeButton.setEnabled(true);
			getCodeButton.setText(mContext.getString(R.string.register_get));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Keeps the button disabled during the countdown so no new code can be requested.
			getCodeButton.setEnabled(false);
			// Integer division shows whole seconds. Example: 59400 ms left shows "59".
			getCodeButton.setText(millisUntilFinished / 1000 + "");
		}
	}

}
