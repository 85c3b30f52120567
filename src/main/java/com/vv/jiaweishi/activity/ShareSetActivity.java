/*
 * Lets the user choose which of their cameras are shared with one friend. The friend arrives in
 * the launching intent as a serialized item_relations under "item". When a friend is present,
 * onCreate shows a progress dialog and asks the server for that friend's current share list, and
 * the reply fills ShareSetAdapter. The confirm button sends the adapter's edited list back to the
 * server. Both replies reach onC2sShareCallback, which only wraps the result code and data in a
 * Message for myHandler, so the dialog, adapter and toast work runs on the handler's thread rather
 * than on the callback's thread.
 */
package com.vv.jiaweishi.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.adapter.ShareSetAdapter;
import com.vv.jiaweishi.utils.BaseActivity;
import com.vv.jiaweishi.utils.ErrorToastUtils;
import com.vv.jiaweishi.utils.ProgressDialogUtil;
import com.vv.jiaweishi.utils.SaveParammeter;
import com.vv.jiaweishi.utils.ToastUtils;

import java.util.ArrayList;

import vv.p2ponvif_lib.gsonclass.item_relations;
import vv.p2ponvif_lib.gsonclass.item_share_reqs;
import vv.p2ponvif_lib.gsonclass.item_sharelist;
import vv.p2ponvif_libinterface.onvif_c2s_interface;

/**
 * This Class is to set share screens to friend.怎么授权给好友看摄像机列表
 * 
 */
public class ShareSetActivity extends BaseActivity implements
		View.OnClickListener {
	private final static String TAG = ShareSetActivity.class.getSimpleName();
	private ShareSetAdapter adapter;
	private Activity mContext;
	/**
	 * Message codes that tell myHandler which server reply it is handling; GET_CAM carries the
	 * list in obj, SET_CAM only the result code.
	 */
	private final static int GET_CAM = 1;
	private final static int SET_CAM = 2;

	onvif_c2s_interface onvif_c2s = onvif_c2s_interface.getInstance();
	SaveParammeter sp = SaveParammeter.getInstance();
	/**
	 * The friend being configured. While it is null, no list is fetched, nothing is saved and the
	 * title line is left as the layout has it.
	 */
	private item_relations ir = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_screens);
		mContext = this;

		Intent intent = this.getIntent();
		if (intent != null) {
			ir = (item_relations) intent.getSerializableExtra("item");
		}

		// init must run before the request below, because the GET_CAM reply writes into the
		// adapter that init creates.
		init();

		if (ir != null) {
			ProgressDialogUtil
					.getInstance()
					.showDialog(
							this,
							mContext.getResources()
									.getString(R.string.doing_get_share_list));
			// The reply comes through onC2sShareCallback and is handed to myHandler as GET_CAM. It may
			// come before onResume, so the callback is set before the request.
			onvif_c2s.setOnC2sShareCallback(onC2sShareCallback);
			onvif_c2s.c2s_share_getShareCamList_fun(sp.getStrUserName(),
					sp.getStrUserPass(), ir.user);
		}
	}

	private void init() {
		findViewById(R.id.btn_left).setOnClickListener(this);
		Button rightBtn = (Button) findViewById(R.id.btn_right);
		rightBtn.setOnClickListener(this);
		rightBtn.setText(R.string.sure_text);
		rightBtn.setTextColor(Color.WHITE);
		rightBtn.setBackgroundColor(Color.TRANSPARENT);

		((TextView) findViewById(R.id.text)).setText(mContext.getResources()
				.getText(R.string.share_set));
		// The label ends with the friend's user name followed by a closing parenthesis.
		if (ir != null) {
			((TextView) findViewById(R.id.tv_top)).setText(mContext
					.getResources().getString(R.string.share_give_friend)
					+ ir.user + ")");
		}
		adapter = new ShareSetAdapter(mContext);
		((ListView) findViewById(R.id.screens_list)).setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered again on every resume, so replies return to this screen even after another
		// screen has set its own share callback on the shared interface while this one was hidden.
		onvif_c2s.setOnC2sShareCallback(onC2sShareCallback);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here means a reply that arrives after the screen is gone no longer posts
		// to this activity's handler.
		onvif_c2s.removeOnC2sShareCallback(onC2sShareCallback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			// The adapter's current choices are what get saved. If doSetShare finds no friend or a
			// null list, it sends nothing and shows no dialog.
			doSetShare(adapter.getShareList());
			break;
		}
	}

	private void doSetShare(ArrayList<item_sharelist> list) {
		if (ir != null && list != null) {
			ProgressDialogUtil
					.getInstance()
					.showDialog(
							this,
							mContext.getResources().getString(
									R.string.doing_set_share_list));
			onvif_c2s.c2s_share_setShareCamList_fun(sp.getStrUserName(),
					sp.getStrUserPass(), ir.user, list);
		}
	}

	/**
	 * Receives messages from onC2sShareCallback so that UI updates are made outside the library's
	 * callback.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is cancelled for every message, success or failure, so a failed request
			// does not leave it on screen.
			ProgressDialogUtil.getInstance().cancleDialog();
			int nResult = msg.arg1;
			switch (msg.what) {
			case GET_CAM:
				// 200 is the only success code. On any other GET_CAM result the list is left
				// unchanged and no error is shown.
				if (nResult == 200) {
					adapter.setCamShareStatus((ArrayList<item_sharelist>) msg.obj);
				}
				break;
			case SET_CAM:
				if (nResult == 200) {
					ToastUtils.showShort(mContext, R.string.save_ok);
				} else {
					// Any code other than 200 is turned into a user message by
					// ErrorToastUtils.FriendsError.
					ErrorToastUtils.FriendsError(mContext, nResult);
				}
				break;
			}
		}
	};

	/**
	 * Only the get-list and set-list replies are forwarded. The other callbacks are left empty
	 * because this screen never makes those requests.
	 */
	onvif_c2s_interface.OnC2sShareCallback onC2sShareCallback = new onvif_c2s_interface.OnC2sShareCallback() {
		@Override
		public void on_c2s_set_cam_share_list(int nResult) {
			Message m = Message.obtain();
			m.what = SET_CAM;
			m.arg1 = nResult;
			myHandler.sendMessage(m);
		}

		@Override
		public void on_c2s_response_cam_share(int nResult, String req_id) {
		}

		@Override
		public void on_c2s_get_cam_share_list(int nResult,
				ArrayList<item_sharelist> list) {
			Message m = Message.obtain();
			m.what = GET_CAM;
			m.arg1 = nResult;
			m.obj = list;
			myHandler.sendMessage(m);
		}

		@Override
		public void on_c2s_disable_share_cam(int nResult, String cam_uuid,
				String to_user) {
		}

		@Override
		public void on_c2s_get_cam_requestshare_list(int nResult,
				ArrayList<item_share_reqs> requestShareList) {
		}
	};
}
