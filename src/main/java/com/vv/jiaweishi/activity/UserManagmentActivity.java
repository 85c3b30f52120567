/*
 * Shows the signed-in account's user name, nickname, email, phone and id, and lets the user change
 * the nickname, email or password through modal dialogs. The profile fetch and each change request
 * go through the onvif_c2s singleton. Its listener callbacks are registered in onResume and
 * removed in onDestroy. The callbacks pack their result code and returned value into Message
 * objects and post them to myHandler, which fills the text views, stores a new password in
 * SaveParammeter and shows toasts. The field doing records which row was tapped, so
 * showChangeDialog can build the matching dialog, and dlg holds the one dialog that may be open at
 * a time.
 */
package com.vv.jiaweishi.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vv.jiaweishi.R;
import com.vv.jiaweishi.utils.BaseActivity;
import com.vv.jiaweishi.utils.ErrorToastUtils;
import com.vv.jiaweishi.utils.ProgressDialogUtil;
import com.vv.jiaweishi.utils.SaveParammeter;
import com.vv.jiaweishi.utils.StringUtils;
import com.vv.jiaweishi.utils.ToastUtils;

import vv.p2ponvif_lib.gsonclass.c2s_get_usrinfo_item;
import vv.p2ponvif_libinterface.onvif_c2s_interface;
import vv.p2ponvif_libinterface.onvif_c2s_interface.OnGetUsrinfoCallback;
import vv.p2ponvif_libinterface.onvif_c2s_interface.OnUserCallbackListener;

public class UserManagmentActivity extends BaseActivity implements OnClickListener {
	private Activity mContext;
	private static final String TAG = UserManagmentActivity.class.getSimpleName();

	private TextView nickText, emailText, nameText, phoneText;

	/**
	 * Holds 0 until a row is tapped, then one of the CHANGE_ values; it is not reset when a dialog
	 * closes, so it keeps the last choice.
	 */
	private int doing = 0;
	/**
	 * CHANGE_ values are stored only in doing, while GET_USERINFO and the MODIFI_ values are the
	 * Message.what codes that myHandler switches on.
	 */
	private static final int CHANGE_NICK = 1;
	private static final int CHANGE_MAIL = 2;
	private static final int CHANGE_PASS = 3;
	private static final int GET_USERINFO = 0;
	private static final int MODIFI_PASS = 4;
	private static final int MODIFI_NICK = 5;
	private static final int MODIFI_MAIL = 6;
	/**
	 * Filled from the fetched JSON before a GET_USERINFO message with code 200 is posted;
	 * myHandler reads it only in that case.
	 */
	private c2s_get_usrinfo_item usrinfo;

	onvif_c2s_interface onvif_c2s = onvif_c2s_interface.getInstance();
	SaveParammeter sp = SaveParammeter.getInstance();

	Dialog dlg = null;
	View view = null;

	EditText etInfo, etOld, etNew, etAgain;//dlg
	/**
	 * Last texts read from the password dialog, overwritten on each confirm press.
	 */
	String strOld = "", strNew = "", strAgain = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_managment);
		mContext = this;
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listeners are set before the request is sent so the reply reaches this screen; the
		// profile is fetched again on every resume, keyed by the stored user name.
		onvif_c2s.setOnResetPassCallback(cb);
		onvif_c2s.setOnGetUsrinfoCallback(onGetUsrinfoCallback);
		onvif_c2s.c2s_get_usrinfo_thread(sp.getStrUserName());
	}

	private void init() {
		findViewById(R.id.btn_left).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_right).setVisibility(View.GONE);
		((TextView) findViewById(R.id.text)).setText(R.string.account_managment);
		findViewById(R.id.rl_nick).setOnClickListener(this);
		findViewById(R.id.rl_mail).setOnClickListener(this);
		findViewById(R.id.rl_change_pass).setOnClickListener(this);

		nameText = (TextView) findViewById(R.id.user_name_text);
		nameText.setText(sp.getStrUserName());
		nickText = (TextView) findViewById(R.id.user_nickname_text);
		emailText = (TextView) findViewById(R.id.user_email_text);
		phoneText = (TextView) findViewById(R.id.user_phone_text);
		((TextView) findViewById(R.id.user_id_text)).setText(onvif_c2s.getCid(mContext));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing both listeners stops the singleton from calling into this finished screen.
		onvif_c2s.removeOnResetPassCallback(cb);
		onvif_c2s.removeOnGetUsrinfoCallback(onGetUsrinfoCallback);
	}

	/**
	 * Built while the activity is constructed, so messages run on the main thread and the view
	 * updates happen there, whichever thread the callbacks used.
	 */
	private Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_USERINFO:
				// 200 means the fetch succeeded; any other code only shows the can_not_user toast
				// and leaves the fields unchanged.
				if (msg.arg1 == 200) {
					nickText.setText(usrinfo.nick);
					emailText.setText(usrinfo.email);
					phoneText.setText(usrinfo.mobile);
				} else {
					ToastUtils.showShort(mContext, R.string.can_not_user);
				}

				break;
			case MODIFI_PASS:
				// Every modify case first closes the progress dialog shown when the request was
				// sent, on success and on failure alike.
				ProgressDialogUtil.getInstance().cancleDialog();
				int mResult = msg.arg1;
				// A password change counts as success on 1, whereas nick and mail use 200. The new
				// password replaces the stored one, so later nick and mail requests, which send
				// sp.getStrUserPass(), use it. Other codes go to ErrorToastUtils.modifyPass to
				// pick a message.
				if (mResult == 1) {
					String strP = (String) msg.obj;
					if (!TextUtils.isEmpty(strP)) {
						sp.setStrUserPass(strP);
						ToastUtils.showShort(mContext, R.string.chang_ok);
					}
				} else {
					ErrorToastUtils.modifyPass(mContext, mResult);
				}
				break;
			case MODIFI_NICK:
				ProgressDialogUtil.getInstance().cancleDialog();
				mResult = msg.arg1;
				if (mResult == 200) {
					String strP = (String) msg.obj;
					// An empty returned nick changes nothing and shows no toast, even with code
					// 200.
					if (!TextUtils.isEmpty(strP)) {
						nickText.setText(strP);
						ToastUtils.showShort(mContext, R.string.chang_ok);
					}
				} else {
					ErrorToastUtils.modifyNick(mContext, mResult);
				}
				break;
			case MODIFI_MAIL:
				ProgressDialogUtil.getInstance().cancleDialog();
				mResult = msg.arg1;
				if (mResult == 200) {
					String strP = (String) msg.obj;
					if (!TextUtils.isEmpty(strP)) {
						emailText.setText(strP);
						ToastUtils.showShort(mContext, R.string.chang_ok);
					}
				} else {
					ErrorToastUtils.modifyEmail(mContext, mResult);
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Only the three modify callbacks act; each passes its result code as arg1 and the returned
	 * string as obj to myHandler.
	 */
	OnUserCallbackListener cb = new OnUserCallbackListener() {

		@Override
		public void on_reset_pass_callback(int result, int extra, String tag) {
		}

		@Override
		public void on_modify_pass_callback(int result, String strPass) {
			// Message.obtain takes a message from the shared pool instead of allocating one.
			Message m = Message.obtain();
			m.what = MODIFI_PASS;
			m.arg1 = result;
			m.obj = strPass;
			myHandler.sendMessage(m);
		}

		@Override
		public void on_get_acesssvr_url_callback(int result, String svr_url, String dev_url, String event_url, Object usertag) {
		}

		@Override
		public void on_modify_email_callback(int result, String email) {
			Message m = Message.obtain();
			m.what = MODIFI_MAIL;
			m.arg1 = result;
			m.obj = email;
			myHandler.sendMessage(m);
		}

		@Override
		public void on_modify_nick_callback(int result, String nick) {
			Message m = Message.obtain();
			m.what = MODIFI_NICK;
			m.arg1 = result;
			m.obj = nick;
			myHandler.sendMessage(m);
		}

	};

	OnGetUsrinfoCallback onGetUsrinfoCallback = new OnGetUsrinfoCallback() {

		@Override
		public void on_get_usrinfo_callback(int nResult, String json) {
			// The JSON is parsed into usrinfo only on 200, before posting, so the handler reads a
			// filled object. The empty object made first is replaced by the fromJson result. Both
			// branches post the same GET_USERINFO message carrying the code.
			if (nResult == 200) {
				Gson gson = new GsonBuilder().create();
				usrinfo = new c2s_get_usrinfo_item();
				usrinfo = gson.fromJson(json, c2s_get_usrinfo_item.class);
				Message m = new Message();
				m.what = GET_USERINFO;
				m.arg1 = nResult;
				myHandler.sendMessage(m);
			} else {
				Message m = new Message();
				m.what = GET_USERINFO;
				m.arg1 = nResult;
				myHandler.sendMessage(m);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_nick:
			doing = CHANGE_NICK;
			break;
		case R.id.rl_mail:
			doing = CHANGE_MAIL;
			break;
		case R.id.rl_change_pass:
			doing = CHANGE_PASS;
			break;
		}
		// A tap on any other id leaves doing as it was, so a dialog shows once any row has been
		// tapped.
		if (doing != 0) {
			showChangeDialog();
		}
	}

	private void showChangeDialog() {
		// While dlg is non-null, further taps do nothing. The dialog ignores back presses and
		// outside touches, so only its buttons, through cancleDialog, can clear dlg.
		if (null == dlg) {
			if ((CHANGE_MAIL == doing) || (CHANGE_NICK == doing)) {
				showNickMail();
			} else if (CHANGE_PASS == doing) {
				showPass();
			}
			dlg = new Dialog(mContext, R.style.style_dlg_groupnodes);
			dlg.setContentView(view);
			dlg.setCanceledOnTouchOutside(false);
			dlg.setCancelable(false);
			dlg.show();
		}

	}

	/**
	 * Both confirm actions send the stored user name and password with the trimmed text, so "  Bob
	 * " is sent as "Bob"; empty text only shows a toast and keeps the dialog open.
	 */
	private void showNickMail() {
		view = View.inflate(mContext, R.layout.dlg_rename, null);
		etInfo = (EditText) view.findViewById(R.id.rename_et);

		if (CHANGE_NICK == doing) {
			((TextView) view.findViewById(R.id.dlg_title)).setText(R.string.input_nick);
			view.findViewById(R.id.rename_btn_sure).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String strInfo = etInfo.getText().toString().trim();
					if (TextUtils.isEmpty(strInfo)) {
						ToastUtils.showShort(mContext, R.string.nick_null);
					} else {
						ProgressDialogUtil.getInstance().showDialog(mContext, mContext.getResources().getString(R.string.doing_change_nick));
						onvif_c2s.c2s_user_modify_nick_fun(sp.getStrUserName(), sp.getStrUserPass(), strInfo);
						// The dialog closes as soon as the request is sent; the outcome arrives
						// later as a MODIFI_NICK message.
						cancleDialog();
					}
				}
			});
		} else if (CHANGE_MAIL == doing) {
			((TextView) view.findViewById(R.id.dlg_title)).setText(R.string.input_mail);
			view.findViewById(R.id.rename_btn_sure).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String strInfo = etInfo.getText().toString().trim();
					if (TextUtils.isEmpty(strInfo)) {
						ToastUtils.showShort(mContext, R.string.mail_null);
					} else {
						ProgressDialogUtil.getInstance().showDialog(mContext, mContext.getResources().getString(R.string.doing_change_email));
						onvif_c2s.c2s_user_modify_email_fun(sp.getStrUserName(), sp.getStrUserPass(), strInfo);
						cancleDialog();
					}
				}
			});
		}
		view.findViewById(R.id.rename_btn_cancle).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cancleDialog();
			}
		});
	}

	/**
	 * Confirm checks, in this order: old, new and repeated passwords are non-empty, both new
	 * entries pass checkPassword, then they match. Only then is the request sent, with the old
	 * password as typed rather than the stored one.
	 */
	private void showPass() {
		view = View.inflate(mContext, R.layout.dlg_change_pass, null);
		etOld = (EditText) view.findViewById(R.id.change_et_old);
		etNew = (EditText) view.findViewById(R.id.change_et_new);
		etAgain = (EditText) view.findViewById(R.id.change_et_again);

		view.findViewById(R.id.change_btn_cancle).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cancleDialog();
			}
		});
		view.findViewById(R.id.change_btn_sure).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				strOld = etOld.getText().toString().trim();
				if (TextUtils.isEmpty(strOld)) {
					ToastUtils.showShort(mContext, R.string.pass_null);
				} else {
					strNew = etNew.getText().toString().trim();
					if (TextUtils.isEmpty(strNew)) {
						ToastUtils.showShort(mContext, R.string.pass_null);
					} else {
						strAgain = etAgain.getText().toString().trim();
						if (TextUtils.isEmpty(strAgain)) {
							ToastUtils.showShort(mContext, R.string.pass_null);
						} else if (StringUtils.checkPassword(strNew) && StringUtils.checkPassword(strAgain)) {
							if (TextUtils.equals(strNew, strAgain)) {
								// Unlike the nick and mail dialogs, this one closes before the
								// progress dialog is shown.
								cancleDialog();
								ProgressDialogUtil.getInstance().showDialog(mContext, mContext.getResources().getString(R.string.doing_change_pass));
								onvif_c2s.c2s_user_modify_pass_fun(sp.getStrUserName(), strOld, strNew);
							} else {
								ToastUtils.showShort(mContext, R.string.twice_differene);
							}
						} else {
							ToastUtils.show(mContext, R.string.pass_to_short);
						}
					}
				}
			}
		});

	}

	/**
	 * Clearing dlg lets the next tap inflate a fresh view and dialog; it does nothing when no
	 * dialog is open.
	 */
	private void cancleDialog() {
		if (null != dlg) {
			dlg.cancel();
			dlg = null;
		}
	}
}
